package com.util;

import android.util.Log;

/**
 * Stand-in for the biometrics service vendor's log, which can be switched off.
 */
public class Logger {
    private static boolean enabled = true;

    public static void setEnable(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }
}
