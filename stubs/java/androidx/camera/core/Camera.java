package androidx.camera.core;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): Camera. */
public interface Camera {

    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
