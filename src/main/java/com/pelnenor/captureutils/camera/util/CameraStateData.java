package com.pelnenor.captureutils.camera.util;

import android.util.Size;

/**
 * A camera state with the preview geometry that comes with PREVIEW_CHANGE: lens facing
 * (0 = front), preview size, size of the view showing it, rotation of the image for the face
 * engine and sensor orientation; the old camera API also gives its fps range and scaling factor.
 */
public class CameraStateData {
    private final CameraState cameraState;
    private int facing;
    private int previewWidth;
    private int previewHeight;
    private Size textureSize;
    private int cameraDisplayOrientation;
    private int sensorOrientation;
    private int[] fpsRng;
    private float scalingFactor = 1f;

    public CameraStateData(CameraState cameraState) {
        this.cameraState = cameraState;
    }

    public CameraStateData(CameraState cameraState, int facing, int previewWidth, int previewHeight, Size textureSize,
                           int cameraDisplayOrientation, int sensorOrientation) {
        this.cameraState = cameraState;
        this.facing = facing;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.textureSize = textureSize;
        this.cameraDisplayOrientation = cameraDisplayOrientation;
        this.sensorOrientation = sensorOrientation;
    }

    public CameraStateData(CameraState cameraState, int facing, int previewWidth, int previewHeight, int[] fpsRng,
                           float scalingFactor, int cameraDisplayOrientation) {
        this.cameraState = cameraState;
        this.facing = facing;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.fpsRng = fpsRng;
        this.scalingFactor = scalingFactor;
        this.cameraDisplayOrientation = cameraDisplayOrientation;
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    public int getFacing() {
        return facing;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public Size getTextureSize() {
        return textureSize;
    }

    public int getCameraDisplayOrientation() {
        return cameraDisplayOrientation;
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    public int[] getFpsRng() {
        return fpsRng;
    }

    public float getScalingFactor() {
        return scalingFactor;
    }
}
