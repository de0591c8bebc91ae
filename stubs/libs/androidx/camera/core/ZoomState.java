/*
 * Stand-in for CameraX's ZoomState (androidx.camera.core), which no registry here serves. There is no
 * camera here: zxing-lite links to this and the stand-in camera never delivers a frame.
 */
package androidx.camera.core;

public interface ZoomState {

    float getZoomRatio();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    float getLinearZoom();
}
