/*
 * Checked exception that carries only a message string and no cause.
 */
package com.pelnenor.licenseutils.util;

public class IllegalTrialModeException extends Exception {
    public IllegalTrialModeException(String message) {
        super(message);
    }
}
