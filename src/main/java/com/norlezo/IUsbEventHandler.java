package com.norlezo;

/**
 * USB events of the scanner SDK.
 */
public interface IUsbEventHandler {

    enum DeviceChangeEvent {
        DEVICE_ATTACHED, DEVICE_DETACHED
    }

    /** Why a scanner was disconnected. */
    enum DisconnectionCause {
    }
}
