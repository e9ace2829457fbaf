/*
 * d ignores its tag and message, so the logging calls here produce no output.
 */
package com.quatanex.btsdk;

public class SmufsLog {
    public static void d(String TAG, String msg) {
    }

}
