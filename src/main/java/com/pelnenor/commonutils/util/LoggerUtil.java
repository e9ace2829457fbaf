package com.pelnenor.commonutils.util;

import android.util.Log;

/**
 * Writes the app's log lines to the Android log. While an administrator is logged in to the
 * control panel, lines are marked as admin events.
 */
public class LoggerUtil {

    private static volatile boolean sAdminEvents;

    public static void log(String tag, String message) {
        Log.i(tag, sAdminEvents ? "[admin] " + message : message);
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.e(tag, sAdminEvents ? "[admin] " + message : message, throwable);
    }

    public static void logAdminEvents(boolean enabled) {
        sAdminEvents = enabled;
    }
}
