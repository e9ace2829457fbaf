package com.pelnenor.captureutils.camera.api;

import com.pelnenor.commonutils.bo.view.CapturedData;

/**
 * Receives a face captured by a camera fragment (image, template and compliance values).
 */
public interface FaceCaptureCompleteCallBack {
    void FaceCaptureComplete(CapturedData capturedData);
}
