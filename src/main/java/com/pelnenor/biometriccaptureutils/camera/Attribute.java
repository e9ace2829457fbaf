/*
 * Holds one detection result: a bounding Rect, an integer confidence, and roll and yaw angles, set
 * only by the constructor and read back through getters.
 */
package com.pelnenor.biometriccaptureutils.camera;

import android.graphics.Rect;

public class Attribute {
    private Rect rect;
    private int detectionConfidence;
    private float roll;
    private float yaw;

    public Attribute(Rect rect, int detectionConfidence, float roll, float yaw) {
        // The Rect reference is kept as passed, so later changes to it by the caller show through
        // getRect.
        this.rect = rect;
        this.detectionConfidence = detectionConfidence;
        this.roll = roll;
        this.yaw = yaw;
    }

    public int getDetectionConfidence() {
        return detectionConfidence;
    }

    public Rect getRect() {
        return rect;
    }

    public float getRoll() {
        return roll;
    }

    public float getYaw() {
        return yaw;
    }
}
