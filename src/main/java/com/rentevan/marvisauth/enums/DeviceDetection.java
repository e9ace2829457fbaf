package com.rentevan.marvisauth.enums;

/**
 * Whether an iris scanner was plugged in or out.
 */
public enum DeviceDetection {
    CONNECTED, DISCONNECTED
}
