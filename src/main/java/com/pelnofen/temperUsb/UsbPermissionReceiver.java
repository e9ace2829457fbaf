/*
 * Handles the permission result broadcast for the driver's permission intent, and binds the
 * granted device in the driver when its product and vendor ids match.
 */
package com.pelnofen.temperUsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

final class UsbPermissionReceiver extends BroadcastReceiver {
    private TemperDriver driver;

    UsbPermissionReceiver(TemperDriver driver) {
        this.driver = driver;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.pelnofen.temperUsb.USB_PERMISSION".equals(intent.getAction())) {
            synchronized (this) {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                // A denied request does nothing, so the driver stays unbound until connect()
                // rescans.
                if (intent.getBooleanExtra("permission", false)) {
                    usbDevice.getProductId();
                    usbDevice.getVendorId();
                    if (usbDevice.getProductId() == 4145 && usbDevice.getVendorId() == 10477) {
                        this.driver.bindDevice(usbDevice);
                    }
                }
            }
        }
    }
}
