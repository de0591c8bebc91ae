/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle), which no registry here
 * serves. There is no camera here: binding gives a plain stand-in camera that never delivers a frame,
 * has no flash and stays at zoom 1.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return done(INSTANCE);
    }

    private static <V> ListenableFuture<V> done(V value) {
        ResolvableFuture<V> future = ResolvableFuture.create();
        future.set(value);
        return future;
    }

    /**
     * The lifecycle owner, selector and use cases are ignored and each call gives a new NoCamera;
     * CameraX binds the use cases to the owner's lifecycle.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        return new NoCamera();
    }

    /**
     * Does nothing here, since nothing was bound.
     */
    public void unbindAll() {
    }

    private static final class NoCamera implements Camera, CameraInfo, CameraControl, ZoomState {
        private final MutableLiveData<ZoomState> mZoom = new MutableLiveData<>(this);
        private final MutableLiveData<Integer> mTorch = new MutableLiveData<>(0);

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return mZoom;
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return mTorch;
        }

        @Override
        public boolean hasFlashUnit() {
            return false;
        }

        /**
         * The torch state stays 0 whatever is asked, unlike a CameraX camera with a flash.
         */
        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            return done(null);
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            return done(null);
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            return done(null);
        }

        @Override
        public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
            return done(null);
        }

        @Override
        public float getZoomRatio() {
            return 1f;
        }

        @Override
        public float getMaxZoomRatio() {
            return 1f;
        }

        @Override
        public float getMinZoomRatio() {
            return 1f;
        }

        @Override
        public float getLinearZoom() {
            return 0f;
        }
    }
}
