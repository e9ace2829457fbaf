package com.microsoft.clarity.e0;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): Camera. */
public interface j {

    /** getCameraInfo */
    s a();

    /** getCameraControl */
    k c();
}
