package com.pelnenor.captureutils.camera.util;

/**
 * A camera output size in pixels, as stored in the camera settings and offered for selection.
 */
public class CameraResolution {
    private final int width;
    private final int height;

    public CameraResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraResolution && ((CameraResolution) other).width == width && ((CameraResolution) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + " x " + height;
    }
}
