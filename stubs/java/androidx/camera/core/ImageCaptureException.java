package androidx.camera.core;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): ImageCaptureException. */
public class ImageCaptureException extends Exception {

    public ImageCaptureException(String message) {
        super(message);
    }
}
