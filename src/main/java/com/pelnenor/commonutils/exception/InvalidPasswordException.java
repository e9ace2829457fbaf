package com.pelnenor.commonutils.exception;

/** The password of a backup is wrong. */
public class InvalidPasswordException extends Exception {

    public InvalidPasswordException(String message) {
        super(message);
    }
}
