package com.integratedbiometrics.ibscanultimate;

import android.content.Context;
import android.hardware.usb.UsbDevice;

/**
 * Stand-in for the fingerprint and palm scanner vendor's SDK entry. Its USB drivers can't be had,
 * so no USB device is recognised as a scanner and opening one fails with DEVICE_NOT_FOUND.
 */
public class IBScan {
    private static IBScan instance;

    public static class DeviceDesc {
        public String serialNumber;
    }

    public static synchronized IBScan getInstance(Context context) {
        if (instance == null) {
            instance = new IBScan();
        }
        return instance;
    }

    public static boolean isScanDevice(UsbDevice device) {
        return false;
    }

    public void setContext(Context context) {
    }

    public void setScanListener(IBScanListener listener) {
    }

    public IBScanDevice openDevice(int deviceIndex) throws IBScanException {
        throw new IBScanException(IBScanException.Type.DEVICE_NOT_FOUND);
    }

    public DeviceDesc getDeviceDescription(int deviceIndex) throws IBScanException {
        throw new IBScanException(IBScanException.Type.DEVICE_NOT_FOUND);
    }

    public void requestPermission(int deviceId) {
    }
}
