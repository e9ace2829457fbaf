package androidx.camera.core;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): ImageInfo, the metadata of a camera frame. */
public interface ImageInfo {

    int getRotationDegrees();
}
