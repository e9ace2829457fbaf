package com.pelnenor.registrationutils.version4.bo.util;

/**
 * How the server ended a device registration for the user who asked for it.
 */
public enum TaskEnrollmentStatusCode {
    Error, Success, UserNotFound, UserBlocked, VerificationFailed, PasswordLoginDisabled
}
