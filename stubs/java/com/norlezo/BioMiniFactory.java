package com.norlezo;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the fingerprint scanner vendor's device factory, which finds the vendor's USB
 * scanners and makes their drivers. The drivers can't be had, so no scanner is ever recognised:
 * the factory holds no device and reports none.
 */
public abstract class BioMiniFactory {

    public BioMiniFactory(Context context) {
    }

    public BioMiniFactory(Context context, UsbManager usbManager) {
    }

    public abstract void onDeviceChange(IUsbEventHandler.DeviceChangeEvent event, Object dev);

    public boolean addDevice(UsbDevice device) {
        return false;
    }

    public IBioMiniDevice getDevice(int index) {
        return null;
    }

    public int getDeviceCount() {
        return 0;
    }

    public String getSDKInfo() {
        return "No scanner SDK";
    }

    public void setTransferMode(IBioMiniDevice.TransferMode mode) {
    }

    public void close() {
    }
}
