package androidx.camera.core;

import androidx.lifecycle.LiveData;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): CameraInfo. */
public interface CameraInfo {

    LiveData<CameraState> getCameraState();

    LiveData<Integer> getTorchState();

    boolean hasFlashUnit();
}
