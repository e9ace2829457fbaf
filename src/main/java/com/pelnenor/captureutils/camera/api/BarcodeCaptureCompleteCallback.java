package com.pelnenor.captureutils.camera.api;

/**
 * Receives the text of a barcode or QR code read by a camera fragment.
 */
public interface BarcodeCaptureCompleteCallback {
    void onBarcodeCapture(String barcode);
}
