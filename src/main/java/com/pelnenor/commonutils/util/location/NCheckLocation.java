/*
 * An immutable record of the device's position for a captured event, set once in the constructor.
 */
package com.pelnenor.commonutils.util.location;

/** Where the device was when an event was captured. */
public class NCheckLocation {

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    /**
     * A text address kept beside the coordinates, which are not derived from it.
     */
    private final String address;

    public NCheckLocation(double latitude, double longitude, float accuracy, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Radius of uncertainty in meters. */
    public float getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }
}
