package com.microsoft.clarity.e0;

import androidx.lifecycle.LiveData;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): CameraInfo. */
public interface s {

    /** getCameraState */
    LiveData<v> b();

    /** getTorchState */
    LiveData<Integer> q();

    /** hasFlashUnit */
    boolean m();
}
