package com.pelnofen.temperUsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

/**
 * Follows the sensor being plugged in and out: an attached device is scanned for (and bound when
 * permitted), and the sensor's detach disconnects the driver.
 */
final class AttachReceiver extends BroadcastReceiver {
    private final TemperDriver driver;

    AttachReceiver(TemperDriver driver) {
        this.driver = driver;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(intent.getAction())) {
            driver.scanDevices(context);
        } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
            UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
            // The same IDs that scanDevices checks.
            if (usbDevice != null && usbDevice.getProductId() == 4145 && usbDevice.getVendorId() == 10477) {
                driver.disconnect();
            }
        }
    }
}
