package com.microsoft.clarity.e0;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): ViewPort. */
public final class p2 {
    private final int rotation;

    public p2(int rotation) {
        this.rotation = rotation;
    }

    /** getRotation */
    public int c() {
        return rotation;
    }
}
