/*
 * Wraps one frame's bytes with the size, row stride, rotation and format the engines need, and
 * turns them into a Bitmap on demand. The JPEG constructor reads the size from the JPEG header,
 * while the pixel constructor takes it from the caller. toBitmap picks its path by format: JPEG
 * bytes are decoded directly, NV21 is compressed to JPEG and then decoded, and any other format is
 * read as 4-byte pixels laid out by the stride.
 */
package com.pelnenor.captureutils.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * One camera frame handed to the face and barcode engines: either JPEG bytes, or RGBA_8888 (or
 * the old camera API's NV21) pixels with their row stride; with the rotation of the image and whether it came from the front
 * (mirrored) camera.
 */
public class NCheckFrame {
    /**
     * The caller's buffer is held, not copied, so any change to it shows in the frame.
     */
    private final ByteBuffer byteBuffer;
    private final int format;
    private final int rotation;
    private int width;
    private int height;
    /**
     * Row length in bytes. It stays 0 for a JPEG frame, whose path in toBitmap never reads it.
     */
    private int stride;
    /**
     * False until setFromFront is called.
     */
    private boolean fromFront;

    public NCheckFrame(ByteBuffer jpegData, int rotation, int format) {
        this.byteBuffer = jpegData;
        this.rotation = rotation;
        this.format = format;
        // Only the header is decoded: with this option the decoder fills outWidth and outHeight
        // without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads the backing array from index 0 up to capacity, so the buffer must be array-backed
        // and hold nothing but the JPEG.
        BitmapFactory.decodeByteArray(jpegData.array(), 0, jpegData.capacity(), bounds);
        this.width = bounds.outWidth;
        this.height = bounds.outHeight;
    }

    public NCheckFrame(ByteBuffer pixels, int width, int height, int stride, int rotation, int format) {
        this.byteBuffer = pixels;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.rotation = rotation;
        this.format = format;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStride() {
        return stride;
    }

    public int getRotation() {
        return rotation;
    }

    public void setFromFront(boolean fromFront) {
        this.fromFront = fromFront;
    }

    /**
     * A front camera frame is mirrored.
     */
    public boolean isRotationSettingEnabled() {
        return fromFront;
    }

    public Bitmap toBitmap() {
        if (format == ImageFormat.JPEG) {
            return BitmapFactory.decodeByteArray(byteBuffer.array(), 0, byteBuffer.capacity());
        }
        if (format == ImageFormat.NV21) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Null strides mean rows packed at exactly width bytes. The JPEG made at quality 90 is
            // decoded straight back, so some detail is lost on this path.
            new YuvImage(byteBuffer.array(), format, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
            return BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        }
        // stride is in bytes and each pixel takes 4, so the bitmap is as wide as a padded row. For
        // example, width 1280 with stride 5376 gives a bitmap 1344 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(stride / 4, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's current position and advances it, so the
        // position is reset in case the buffer was read before.
        byteBuffer.rewind();
        bitmap.copyPixelsFromBuffer(byteBuffer);
        // The padded columns are cut off: in the example, 1344 differs from 1280, so a 1280-wide
        // copy is returned. Without padding, the first bitmap is returned as is.
        return stride / 4 == width ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }
}
