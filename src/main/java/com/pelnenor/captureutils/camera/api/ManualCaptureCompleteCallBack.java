package com.pelnenor.captureutils.camera.api;

import com.pelnenor.commonutils.bo.IdDataSubType;

/**
 * Receives the image and template of a capture taken with the capture button.
 */
public interface ManualCaptureCompleteCallBack {
    void cameraCaptureComplete(byte[] image, byte[] template, IdDataSubType idDataSubType);
}
