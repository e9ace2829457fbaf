package com.microsoft.clarity.fh;

/**
 * Stand-in for the iris camera vendor's check of a device serial number, which decides whether the
 * SDK may drive that camera. Its rule can't be had, and the check stays in force: no serial passes.
 */
public class a {
    public static boolean a(String serial) {
        return false;
    }
}
