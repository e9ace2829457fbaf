package androidx.camera.core;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): FocusMeteringAction. */
public final class FocusMeteringAction {
    private final MeteringPoint point;

    private FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public static final class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
