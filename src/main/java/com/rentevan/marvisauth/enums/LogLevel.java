package com.rentevan.marvisauth.enums;

/**
 * Log levels of MarvisAuth.SetLogProperties, sent to the SDK as their value. Nothing in the app
 * turns the SDK's log on, so none is listed.
 */
public enum LogLevel {
    ;

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
