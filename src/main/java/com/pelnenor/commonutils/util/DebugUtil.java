package com.pelnenor.commonutils.util;

/** Slows a long-running loop down for debugging when asked to. */
public class DebugUtil {

    private static final long DEBUG_DELAY_MILLIS = 1000;

    public static void delay(boolean enabled) {
        if (!enabled) {
            return;
        }
        try {
            Thread.sleep(DEBUG_DELAY_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
