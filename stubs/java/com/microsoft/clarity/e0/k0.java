package com.microsoft.clarity.e0;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): FocusMeteringAction. */
public final class k0 {
    private final m1 point;

    private k0(m1 point) {
        this.point = point;
    }

    /** FocusMeteringAction.Builder */
    public static final class a {
        private final m1 point;

        public a(m1 point) {
            this.point = point;
        }

        /** build */
        public k0 b() {
            return new k0(point);
        }
    }
}
