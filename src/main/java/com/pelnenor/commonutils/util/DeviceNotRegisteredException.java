package com.pelnenor.commonutils.util;

/** The server does not know this device (any more). */
public class DeviceNotRegisteredException extends Exception {

    public DeviceNotRegisteredException() {
        super("Device is not registered");
    }
}
