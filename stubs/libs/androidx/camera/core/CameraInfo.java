/*
 * Stand-in for CameraX's CameraInfo (androidx.camera.core), which no registry here serves. There is no
 * camera here: zxing-lite links to this and the stand-in camera never delivers a frame.
 */
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {

    LiveData<ZoomState> getZoomState();

    /** 0 off, 1 on. */
    LiveData<Integer> getTorchState();

    boolean hasFlashUnit();
}
