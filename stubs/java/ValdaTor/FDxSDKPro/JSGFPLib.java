package ValdaTor.FDxSDKPro;

import android.content.Context;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the fingerprint reader vendor's SDK entry class. The library opens, but no reader
 * is attached here: every device call reports 55, the SDK's "Device not found".
 */
public class JSGFPLib {
    private static final long ERROR_NONE = 0;
    private static final long ERROR_DEVICE_NOT_FOUND = 55;

    public JSGFPLib(Context context, UsbManager usbManager) {
    }

    public long Open() {
        return ERROR_NONE;
    }

    public long Close() {
        return ERROR_NONE;
    }

    public long Init(long deviceName) {
        return ERROR_DEVICE_NOT_FOUND;
    }

    public long OpenDevice(int device) {
        return ERROR_DEVICE_NOT_FOUND;
    }

    public long GetDeviceInfo(SGDeviceInfoParam info) {
        return ERROR_DEVICE_NOT_FOUND;
    }

    public long GetImage(byte[] buffer) {
        return ERROR_DEVICE_NOT_FOUND;
    }

    public long CloseDevice() {
        return ERROR_NONE;
    }
}
