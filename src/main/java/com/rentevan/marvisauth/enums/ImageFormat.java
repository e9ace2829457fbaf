package com.rentevan.marvisauth.enums;

/**
 * Image formats of MarvisAuth.GetImage, sent to the SDK as their value. Nothing in the app asks
 * for an image in a given format, so none is listed.
 */
public enum ImageFormat {
    ;

    private final int value;

    ImageFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
