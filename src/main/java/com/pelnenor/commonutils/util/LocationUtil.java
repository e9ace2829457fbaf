package com.pelnenor.commonutils.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.util.location.LocationRestrictionInfo;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import java.util.List;

/** Distances to restricted locations and the state of the location services. */
public class LocationUtil {

    private static final String LOG_TAG = LocationUtil.class.getSimpleName();

    /** Meters between two points; both latitudes come first, then both longitudes. */
    public static double calculateDistance(double latitude1, double latitude2, double longitude1, double longitude2) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    /**
     * Compares the location with the nearest restricted location. It is accepted when the whole
     * accuracy circle lies inside that location's radius.
     */
    public static LocationRestrictionInfo checkInsideRestrictedAreaWithInfo(NCheckLocation location, List<RestrictedLocation> restrictedLocations) {
        if (location == null) {
            return new LocationRestrictionInfo(false, false, false, 0, 0, 0);
        }
        RestrictedLocation nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        if (restrictedLocations != null) {
            for (RestrictedLocation restrictedLocation : restrictedLocations) {
                double distance = calculateDistance(restrictedLocation.getLatitude(), location.getLatitude(),
                        restrictedLocation.getLongitude(), location.getLongitude());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = restrictedLocation;
                }
            }
        }
        if (nearest == null) {
            return new LocationRestrictionInfo(true, true, false, 0, 0, Math.round(location.getAccuracy()));
        }
        boolean accepted = nearestDistance + location.getAccuracy() <= nearest.getRadius();
        return new LocationRestrictionInfo(true, accepted, nearest.isAllowBypass(), (int) Math.round(nearestDistance),
                nearest.getRadius(), Math.round(location.getAccuracy()));
    }

    public static void logLocationServiceInfo(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            LoggerUtil.log(LOG_TAG, "No location service");
            return;
        }
        LoggerUtil.log(LOG_TAG, "GPS provider enabled: " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                + ", network provider enabled: " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
