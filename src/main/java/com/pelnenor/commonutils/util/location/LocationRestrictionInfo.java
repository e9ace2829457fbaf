/*
 * An immutable result of comparing a location with the nearest restricted location. All values are
 * fixed in the constructor and only read through getters.
 */
package com.pelnenor.commonutils.util.location;

/** How a location compares with the nearest restricted location. */
public class LocationRestrictionInfo {

    private final boolean locationAvailable;
    /**
     * Whether the location passed the restriction.
     */
    private final boolean accepted;
    private final boolean bypassable;
    /**
     * An int in meters, while the radius is a long, so comparisons between them widen the
     * distance.
     */
    private final int distance;
    private final long radius;
    /**
     * Accuracy of the current fix, held as an int.
     */
    private final int currentAccuracy;

    public LocationRestrictionInfo(boolean locationAvailable, boolean accepted, boolean bypassable, int distance, long radius, int currentAccuracy) {
        this.locationAvailable = locationAvailable;
        this.accepted = accepted;
        this.bypassable = bypassable;
        this.distance = distance;
        this.radius = radius;
        this.currentAccuracy = currentAccuracy;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public boolean isBypassable() {
        return bypassable;
    }

    /** Meters to the nearest restricted location's centre. */
    public int getDistance() {
        return distance;
    }

    public long getRadius() {
        return radius;
    }

    public int getCurrentAccuracy() {
        return currentAccuracy;
    }
}
