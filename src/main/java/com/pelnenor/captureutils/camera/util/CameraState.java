package com.pelnenor.captureutils.camera.util;

/**
 * Life cycle of the camera preview as the camera fragments report it.
 */
public enum CameraState {
    NOT_STARTED,
    BEFORE_PREVIEWING,
    PREVIEWING,
    PREVIEW_CHANGE,
    BEFORE_STOP,
    STOP,
    UNAUTHORIZED,
    UNAVAILABLE,
    PERMISSION_NOT_GRANTED
}
