package com.microsoft.clarity.n5;

import android.graphics.Bitmap;

/**
 * Stand-in for the temperature service client's thermal picture (see f); never made here.
 */
public class d {
    private Bitmap bitmap;

    public Bitmap a() {
        return bitmap;
    }
}
