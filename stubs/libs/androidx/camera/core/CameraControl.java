/*
 * Stand-in for CameraX's CameraControl (androidx.camera.core), which no registry here serves. There is no
 * camera here: zxing-lite links to this and the stand-in camera never delivers a frame.
 */
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {

    ListenableFuture<Void> enableTorch(boolean torch);

    ListenableFuture<Void> setZoomRatio(float ratio);

    ListenableFuture<Void> setLinearZoom(float linearZoom);

    ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action);
}
