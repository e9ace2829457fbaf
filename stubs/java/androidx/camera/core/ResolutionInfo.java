package androidx.camera.core;

import android.util.Size;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): ResolutionInfo, the resolution a use case is given once bound. */
public class ResolutionInfo {
    private final Size resolution;

    public ResolutionInfo(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }
}
