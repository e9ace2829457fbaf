package com.pelnenor.registrationutils.util;

/**
 * The step the device registration screen is at.
 */
public enum RegistrationViewEnum {
    /** Standalone, or registration to a server. */
    SELECT_TYPE,
    /** The server's address (typed or found) and the registration token. */
    SERVER
}
