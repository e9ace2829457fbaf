package com.futronictech;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the fingerprint scanner vendor's USB host link (see Scanner). No scanner is
 * attached here: no device is recognised and none opens.
 */
public class UsbDeviceDataExchangeImpl {

    public UsbDeviceDataExchangeImpl(Context context, Handler handler, int intentFlags) {
    }

    public static boolean IsFutronicDevice(int vendorId, int productId) {
        return false;
    }

    public boolean OpenDevice(int instance) {
        return false;
    }

    public void CloseDevice() {
    }

    public void Destroy() {
    }
}
