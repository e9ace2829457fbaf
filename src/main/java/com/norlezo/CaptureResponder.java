package com.norlezo;

import android.graphics.Bitmap;

/**
 * Receives the result of IBioMiniDevice.captureSingle.
 */
public abstract class CaptureResponder {

    /** A captured finger; true when it was taken. */
    public boolean onCaptureEx(Object context, Bitmap image, IBioMiniDevice.TemplateData template, IBioMiniDevice.FingerState fingerState) {
        return false;
    }

    public void onCaptureError(Object context, int errorCode, String error) {
    }
}
