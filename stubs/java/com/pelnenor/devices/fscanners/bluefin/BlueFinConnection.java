package com.pelnenor.devices.fscanners.bluefin;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;

/**
 * Stand-in for the Bluetooth link of the BlueFin fingerprint reader, whose protocol can't be had.
 * No bonded device is recognised as a BlueFin reader, and a link to one can't be opened.
 */
class BlueFinConnection {

    static boolean isBlueFin(BluetoothDevice device) {
        return false;
    }

    BlueFinConnection(BluetoothDevice device) throws IOException {
        throw new IOException("BlueFin reader not available");
    }

    boolean isFingerprintPresent() throws IOException {
        return false;
    }

    void capture(byte[] image) throws IOException {
        throw new IOException("BlueFin reader not available");
    }

    int getSerialNumber() throws IOException {
        return 0;
    }

    void close() {
    }
}
