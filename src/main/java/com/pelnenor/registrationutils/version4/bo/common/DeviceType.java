package com.pelnenor.registrationutils.version4.bo.common;

/**
 * The kind of device registered with the V4 server.
 */
public enum DeviceType {
    Client
}
