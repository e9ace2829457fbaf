package com.pelnenor.registrationutils.version4.network.util;

import com.pelnenor.commonutils.bo.ErrorCode;

/**
 * A V4 server call that failed, with the message and the error code it failed with.
 */
public class NCheckAPIException extends Exception {

    private final ErrorCode errorCode;

    public NCheckAPIException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
