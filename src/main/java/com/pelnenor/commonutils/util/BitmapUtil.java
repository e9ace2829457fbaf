/*
 * Turns image bytes into a Bitmap; null or empty input gives null, and so do bytes that
 * BitmapFactory cannot decode.
 */
package com.pelnenor.commonutils.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes stored images (thumbnails, raw biometric images). */
public class BitmapUtil {

    public static Bitmap toBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
