package com.pelnenor.commonutils.util;

/** The cloud server refused the device's token. */
public class InvalidCloudTokenException extends Exception {

    public InvalidCloudTokenException() {
    }

    public InvalidCloudTokenException(String message) {
        super(message);
    }
}
