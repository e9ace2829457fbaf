package com.microsoft.clarity.e0;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): MeteringPoint, a point of the preview in the factory's normalised coordinates. */
public class m1 {
    private final float x;
    private final float y;

    public m1(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
