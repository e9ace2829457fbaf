/*
 * Checks the device clock against GPS fix times. initialize creates the single shared instance
 * that getNativeGPSTimeValidationService returns, and that accessor returns null until initialize
 * runs. startGPSLocationService registers the instance as a GPS listener, each fix updates the
 * stored clock offset, and stopLocationUpdate unregisters the same instance.
 */
package com.pelnenor.commonutils.util.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

/**
 * Compares the device clock with the satellite time of GPS fixes while the time validation
 * setting asks for it, so that a device with a wrong clock is noticed.
 */
public class NativeGPSTimeValidationService implements LocationListener {

    private static final String LOG_TAG = NativeGPSTimeValidationService.class.getSimpleName();
    /**
     * GPS fixes are requested at most once a minute.
     */
    private static final long MIN_UPDATE_MILLIS = 60_000;

    private static NativeGPSTimeValidationService sService;

    /**
     * Null until the first fix, then overwritten by each later fix.
     */
    private Long lastClockOffsetMillis;

    public static NativeGPSTimeValidationService getNativeGPSTimeValidationService() {
        return sService;
    }

    public static void initialize(Context context) {
        sService = new NativeGPSTimeValidationService();
    }

    /** The device clock minus the GPS time at the last fix, or null before the first fix. */
    public Long getLastClockOffsetMillis() {
        return lastClockOffsetMillis;
    }

    @SuppressLint("MissingPermission")
    public void startGPSLocationService(Context context) {
        // Time validation switched off in the settings means no updates are requested.
        if (PropertyDetectionModes.DO_NOT_DETECT.name().equals(DeviceSettings.getDeviceSetting(SettingsKey.TIME_VALIDATION_REQUIREMENT))) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LoggerUtil.log(LOG_TAG, "No location permission, GPS time is not validated");
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Updates are requested only when the GPS provider is on. Fixes are delivered on the main
        // looper, and a distance of 0 means standing still does not hold them back.
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_MILLIS, 0, this, Looper.getMainLooper());
        }
    }

    /**
     * removeUpdates matches the listener, so this must be called on the same instance that was
     * started.
     */
    public void stopLocationUpdate(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A positive value means the device clock is ahead of the GPS time.
        lastClockOffsetMillis = System.currentTimeMillis() - location.getTime();
        // The threshold setting is in seconds: "30" gives 30,000 ms, so a clock 45 s ahead is
        // logged as "45 s". A setting that is not a number throws NumberFormatException.
        long threshold = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.TIME_VALIDATION_THRESHOLD)) * 1000L;
        if (Math.abs(lastClockOffsetMillis) > threshold) {
            LoggerUtil.log(LOG_TAG, "Device clock differs from GPS time by " + lastClockOffsetMillis / 1000 + " s");
        }
    }
}
