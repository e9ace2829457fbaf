package com.microsoft.clarity.e0;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): CameraSelector. */
public final class u {
    private final int lensFacing;

    private u(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    /** CameraSelector.Builder */
    public static final class a {
        private int lensFacing = -1;

        /** requireLensFacing */
        public a b(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        /** build */
        public u a() {
            return new u(lensFacing);
        }
    }
}
