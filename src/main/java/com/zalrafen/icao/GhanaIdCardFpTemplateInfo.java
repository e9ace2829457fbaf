/*
 * Pairs a fingerprint minutiae byte array with a one-byte position code and turns that code into a
 * readable finger name for display.
 */
package com.zalrafen.icao;

import java.io.Serializable;

public class GhanaIdCardFpTemplateInfo implements Serializable {

    /**
     * Package-private, so classes in this package can read or change these fields without the
     * getters.
     */
    byte[] minutiae;

    byte position;

    public GhanaIdCardFpTemplateInfo(byte[] minutiae, byte position) {
        this.minutiae = minutiae;
        this.position = position;
    }

    /**
     * Codes outside the ten listed cases, including any negative byte after widening to int, give
     * "unknown Finger".
     */
    String fingerName(int finger) {
        switch (finger) {
            case 0x05:
                return "Right Thumb";
            case 0x06:
                return "Left Thumb";
            case 0x09:
                return "Right Pointer";
            case 0x0A:
                return "Left Pointer";
            case 0x0D:
                return "Right Middle Finger";
            case 0x0E:
                return "Left Middle Finger";
            case 0x11:
                return "Right Ring Finger";
            case 0x12:
                return "Left Ring Finger";
            case 0x15:
                return "Right Little Finger";
            case 0x16:
                return "Left Little Finger";
        }

        return "unknown Finger";
    }

    public byte[] getMinutiae() {
        return minutiae;
    }

    public byte getPosition() {
        return position;
    }

    public String getPositionName() {
        return fingerName(position);
    }
}
