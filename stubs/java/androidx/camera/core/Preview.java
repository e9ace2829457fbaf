package androidx.camera.core;

import android.util.Size;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): Preview. No camera is bound, so nothing is drawn to the surface provider. */
public final class Preview {
    private SurfaceProvider surfaceProvider;
    private int targetRotation;

    private Preview() {
    }

    /** Preview.SurfaceProvider: where the preview would be drawn. */
    public interface SurfaceProvider {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }

    /** Null while the preview is bound to no camera. */
    public ResolutionInfo getResolutionInfo() {
        return null;
    }

    public static final class Builder {

        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
