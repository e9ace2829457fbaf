package com.microsoft.clarity.e0;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): ImageCaptureException. */
public class y0 extends Exception {

    public y0(String message) {
        super(message);
    }
}
