package com.pelnenor.captureutils.common.api;

/**
 * Asked by a capture peripheral before it hands on captured data, and told to start the next
 * capture.
 */
public interface CapturingCallBacks {
    boolean isReadyToRecord();

    void resetCapture();
}
