package com.pelnenor.captureutils.camera.api;

/**
 * Receives the image taken by a camera capture dialog, or its dismiss.
 */
public interface CameraCaptureCompleteCallback {
    void onCameraCaptureComplete(byte[] image);

    void onCameraCaptureDismiss();
}
