package com.futronictech;

/**
 * Stand-in for the fingerprint scanner vendor's Java SDK. No scanner is attached here: every call
 * fails, and GetErrorCode reports "device not connected".
 */
public class Scanner {
    private static final int ERROR_NOT_CONNECTED = 21;

    public void SetGlobalSyncDir(String dir) {
    }

    public boolean OpenDeviceOnInterfaceUsbHost(UsbDeviceDataExchangeImpl usbHost) {
        return false;
    }

    public boolean CloseDeviceUsbHost() {
        return false;
    }

    public String GetVersionInfo() {
        return "";
    }

    public boolean SetOptions(int mask, int flag) {
        return false;
    }

    public boolean ControlPin3(int value, int green, int red) {
        return false;
    }

    public boolean GetImageSize() {
        return false;
    }

    /**
     * Zero here, where the real SDK reports the scanner's frame width, so a buffer sized width
     * times height has length 0.
     */
    public int GetImageWidth() {
        return 0;
    }

    public int GetImaegHeight() {
        return 0;
    }

    public boolean IsFingerPresent() {
        return false;
    }

    public boolean GetFrame(byte[] image) {
        return false;
    }

    public boolean RollStart() {
        return false;
    }

    public boolean RollAbort(boolean wait) {
        return false;
    }

    public boolean RollGetImage(int timeout, byte[] image) {
        return false;
    }

    public int GetErrorCode() {
        return ERROR_NOT_CONNECTED;
    }
}
