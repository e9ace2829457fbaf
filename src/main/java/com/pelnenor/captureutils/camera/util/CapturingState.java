package com.pelnenor.captureutils.camera.util;

/**
 * What the face engine is doing with the current frame.
 */
public enum CapturingState {
    NONE,
    DETECTING,
    EXTRACTING
}
