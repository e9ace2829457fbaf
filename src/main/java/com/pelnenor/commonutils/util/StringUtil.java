/*
 * Joins a list of strings with commas, giving an empty string for null.
 */
package com.pelnenor.commonutils.util;

import java.util.List;

/** String helpers. */
public class StringUtil {

    public static String combineWithComma(List<String> values) {
        return values == null ? "" : String.join(",", values);
    }
}
