package com.quatanex.wsqlib;

/**
 * Stand-in for the Bluetooth scanner vendor's native WSQ image codec, which can't be had. Encoding
 * and decoding report failure (null), which FingerImage treats as "no image".
 */
public class wsqInterface {

    public byte[] wsqEncode(byte[] image, int width, int height, int depth, int ppi, float bitrate) {
        return null;
    }

    public byte[] wsqDecode(byte[] wsq) {
        return null;
    }
}
