package com.telpo.tps550.api.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the terminal vendor's serial port. No port is attached here: opening one fails.
 */
public class Serial {
    public Serial(String device, int baudrate, int flags) throws IOException {
        throw new IOException("No serial port " + device);
    }

    public InputStream getInputStream() {
        return null;
    }

    public OutputStream getOutputStream() {
        return null;
    }

    public void close() {
    }
}
