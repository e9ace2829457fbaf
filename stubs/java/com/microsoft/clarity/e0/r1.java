package com.microsoft.clarity.e0;

import android.util.Size;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): Preview. No camera is bound, so nothing is drawn to the surface provider. */
public final class r1 {
    private SurfaceProvider surfaceProvider;
    private int targetRotation;

    private r1() {
    }

    /** Preview.SurfaceProvider: where the preview would be drawn. */
    public interface SurfaceProvider {
    }

    /** ResolutionInfo */
    public static final class ResolutionInfo {
        private final Size resolution;

        public ResolutionInfo(Size resolution) {
            this.resolution = resolution;
        }

        /** getResolution */
        public Size a() {
            return resolution;
        }
    }

    /** setSurfaceProvider */
    public void p0(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** setTargetRotation */
    public void r0(int rotation) {
        this.targetRotation = rotation;
    }

    /** getResolutionInfo: null while the preview is bound to no camera. */
    public ResolutionInfo m0() {
        return null;
    }

    /** Preview.Builder */
    public static final class a {

        /** setTargetResolution */
        public a c(Size size) {
            return this;
        }

        /** build */
        public r1 e() {
            return new r1();
        }
    }
}
