package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Stand-in for the biometrics service vendor's file helper: reads an image file, deletes a file.
 */
public class FileUtils {

    /** The image in the file at path; null when it can't be read. */
    public static Bitmap readBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
