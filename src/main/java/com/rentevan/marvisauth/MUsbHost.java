/*
 * Drives iris scanners over USB. RegisteredUsbHost registers a receiver for attach, detach and
 * permission replies, then tries each device already plugged in. attach ignores unknown models,
 * asks for permission when it is missing, and otherwise opens the device and reports its name and
 * file descriptor. At most one connection is held: opening a device closes the previous one, and a
 * detach or UnRegisteredUsbHost closes it.
 */
package com.rentevan.marvisauth;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.rentevan.marvisauth.enums.DeviceModel;

/**
 * Finds the iris scanners among the USB devices, asks for permission, opens them and tells the
 * callback their file descriptor; follows them being plugged in and out.
 */
public class MUsbHost {
    /**
     * This is the action of the broadcast that the permission PendingIntent sends; the receiver's
     * filter must contain the same string.
     */
    private static final String ACTION_USB_PERMISSION = "com.rentevan.marvisauth.USB_PERMISSION";

    public interface UsbHostCallback {
        void OnUsbDevices(String deviceName);

        void OnUsbDeviceConnected(boolean attached, int fd, DeviceModel deviceModel);

        void OnUsbDeviceDisconnected(DeviceModel deviceModel);
    }

    private final Context context;
    private final UsbHostCallback callback;
    private final UsbManager usbManager;
    /**
     * The single open connection, or null; attach replaces it and close releases it.
     */
    private UsbDeviceConnection connection;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            // A detach of any recognised model closes the held connection and reports that model.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                DeviceModel model = DeviceModel.valueFor(device.getVendorId(), device.getProductId());
                if (model != null) {
                    close();
                    callback.OnUsbDeviceDisconnected(model);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())
                    || intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                // Reached for an attach, or for a permission reply that grants access; a denied
                // reply is dropped.
                attach(device);
            }
        }
    };

    public MUsbHost(Context context, UsbHostCallback callback) {
        this.context = context;
        this.callback = callback;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** Starts following the scanners and takes those already plugged in. */
    public void RegisteredUsbHost() {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filter);
        // Devices that were present before registration send no attach broadcast, so they are
        // tried here.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            attach(device);
        }
    }

    /**
     * Must follow RegisteredUsbHost, because unregistering a receiver that is not registered
     * throws.
     */
    public void UnRegisteredUsbHost() {
        context.unregisterReceiver(receiver);
        close();
    }

    private void attach(UsbDevice device) {
        DeviceModel model = DeviceModel.valueFor(device.getVendorId(), device.getProductId());
        if (model == null) {
            return;
        }
        if (!usbManager.hasPermission(device)) {
            // The reply comes back to this receiver as ACTION_USB_PERMISSION; setPackage keeps it
            // inside this app, and FLAG_MUTABLE lets the system add the device and grant extras.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_MUTABLE));
            // Nothing is opened yet; the granted reply calls attach again.
            return;
        }
        close();
        connection = usbManager.openDevice(device);
        // openDevice returns null on failure, and then nothing is reported.
        if (connection != null) {
            callback.OnUsbDevices(model.getDeviceName());
            callback.OnUsbDeviceConnected(true, connection.getFileDescriptor(), model);
        }
    }

    /**
     * Does nothing when no connection is held, so calling it again is harmless.
     */
    private void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
