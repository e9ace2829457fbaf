package com.pelnenor.registrationutils.version4.bo.common;

/**
 * The state of a device on the V4 server.
 */
public enum DeviceStatus {
    Active
}
