package androidx.camera.core;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): CameraSelector. */
public final class CameraSelector {
    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private int lensFacing = -1;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
