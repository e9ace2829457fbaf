package com.microsoft.clarity.e0;

import android.util.Size;

import androidx.camera.core.ImageProxy;

import java.util.concurrent.Executor;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): ImageCapture. With no camera bound, each picture request ends in onError. */
public final class w0 {
    private int flashMode = 2;
    private int targetRotation;

    private w0() {
    }

    /** setFlashMode */
    public void M0(int flashMode) {
        this.flashMode = flashMode;
    }

    /** setTargetRotation */
    public void P0(int rotation) {
        this.targetRotation = rotation;
    }

    /** takePicture */
    public void R0(Executor executor, e callback) {
        executor.execute(() -> callback.onError(new y0("Not bound to a valid camera")));
    }

    /** OnImageCapturedCallback */
    public abstract static class e {

        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(y0 exception) {
        }
    }

    /** ImageCapture.Builder */
    public static final class b {

        /** setTargetResolution */
        public b c(Size size) {
            return this;
        }

        /** setTargetRotation */
        public b b(int rotation) {
            return this;
        }

        /** build */
        public w0 e() {
            return new w0();
        }
    }
}
