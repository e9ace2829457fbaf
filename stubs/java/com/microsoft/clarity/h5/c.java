package com.microsoft.clarity.h5;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import ValdaTor.Driver.SGLog;

/**
 * Stand-in for the vendor's USB channel of the FDU08A/09A/10A fingerprint sensors. No sensor is
 * attached here: the channel never opens, and every transfer reports failure.
 */
public class c {

    public c(UsbDevice device, Context context, SGLog log) {
    }

    public boolean b() { return false; }

    public boolean c() { return false; }

    public boolean e(short address, short length, byte[] data) { return false; }

    public boolean f(short address, short length, byte[] data) { return false; }

    public void h() { }

    public void i() { }

    public boolean j(byte[] data) { return false; }

    public boolean k(byte[] data) { return false; }

    public boolean p(byte value) { return false; }

    public boolean q(short address, short length, byte[] data) { return false; }

    public boolean r() { return false; }

    public boolean t(byte[] data) { return false; }

    public void v() { }

    /** Whether the channel is open. */
    public boolean x() { return false; }

    public void y(boolean value) { }
}
