package com.telpo.tps550.api.fingerprint;

/**
 * Stand-in for the terminal vendor's fingerprint module API, of which the app calls only the power
 * switch. No module is attached here, so there is nothing to switch.
 */
public class FingerPrint {
    public static void a(int power) {
    }
}
