package com.pelnenor.captureutils.rfid.api;

/**
 * Receives the id of a card read by the RFID reader.
 */
public interface RFIDCaptureCompleteCallback {
    void onRFIDCapture(String rfid);
}
