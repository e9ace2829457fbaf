package com.util;

/**
 * Stand-in for the biometrics service vendor's hex helper.
 */
public class HexUtils {

    /** The bytes as upper-case hex text; "" for none. */
    public static String toString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
                sb.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        return sb.toString();
    }
}
