/*
 * Holds a printer address, text and service UUID. On print it opens an RFCOMM socket to that
 * device, writes the text as UTF-8 and closes the socket. Outcomes come back as a string resource
 * id, or null on success, never as exceptions.
 */
package com.pelnenor.commonutils.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.pelnenor.commonutils.R;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Prints a text on a paired Bluetooth printer through its serial (RFCOMM) service. */
public class BluetoothPrinter {

    private static final String LOG_TAG = BluetoothPrinter.class.getSimpleName();

    private final BluetoothAdapter bluetoothAdapter;
    private final String address;
    private final String text;
    private final String uuid;

    public BluetoothPrinter(BluetoothAdapter bluetoothAdapter, String address, String text, String uuid) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.address = address;
        this.text = text;
        this.uuid = uuid;
    }

    /** Prints the text; the answer is null on success, else the message of what went wrong. */
    @SuppressLint("MissingPermission")
    public Integer print(Context context) {
        // Cheap checks run first: a missing or disabled adapter, then a missing or malformed
        // address. Each returns its resource id before any device is touched.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return R.string.bluetooth_not_available;
        }
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return R.string.printer_not_found;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Try-with-resources closes the socket on every path. A malformed uuid makes
        // UUID.fromString throw IllegalArgumentException, which is caught below as a connection
        // failure.
        try (BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(uuid))) {
            // Discovery is cancelled before connect because an ongoing scan slows Bluetooth
            // connections.
            bluetoothAdapter.cancelDiscovery();
            socket.connect();
            OutputStream outputStream = socket.getOutputStream();
            // Null text sends zero bytes but still connects and reports success.
            outputStream.write((text != null ? text : "").getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            return null;
        } catch (IOException | IllegalArgumentException e) {
            LoggerUtil.log(LOG_TAG, "Failed to print: ", e);
            return R.string.printer_connection_failed;
        }
    }
}
