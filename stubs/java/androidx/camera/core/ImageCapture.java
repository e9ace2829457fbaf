package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): ImageCapture. With no camera bound, each picture request ends in onError. */
public final class ImageCapture {
    private int flashMode = 2;
    private int targetRotation;

    private ImageCapture() {
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        executor.execute(() -> callback.onError(new ImageCaptureException("Not bound to a valid camera")));
    }

    public abstract static class OnImageCapturedCallback {

        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder {

        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
