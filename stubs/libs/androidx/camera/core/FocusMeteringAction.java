/*
 * Stand-in for CameraX's FocusMeteringAction (androidx.camera.core), which no registry here serves. There is no
 * camera here: zxing-lite links to this and the stand-in camera never delivers a frame.
 */
package androidx.camera.core;

public class FocusMeteringAction {

    public static class Builder {

        public Builder(MeteringPoint point) {
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction();
        }
    }
}
