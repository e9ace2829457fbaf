package com.microsoft.clarity.e0;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): CameraState. */
public abstract class v {

    /** CameraState.Type */
    public enum b {
        PENDING_OPEN, OPENING, OPEN, CLOSING, CLOSED
    }

    /** getType */
    public abstract b d();
}
