package com.pelnenor.commonutils.exception;

/** A file to import is not a backup of this app. */
public class InvalidFileException extends Exception {

    public InvalidFileException(String message) {
        super(message);
    }
}
