/*
 * Reads and writes the BioMini fingerprint scanner settings in the app's default shared
 * preferences, one key per setting. While a key is unset, its getter returns a fixed default:
 * security level 4, sensitivity 7, fake level 0, timeout 10 seconds, and every switch off. Setters
 * use apply, so the disk write happens in the background and the call returns at once, while a
 * later getter in the same process already sees the new value.
 */
package com.pelnenor.ncheck.sdk.samples.biominilib;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The BioMini scanner settings, kept in the default preferences.
 */
public class BioMiniPreference {
    /**
     * These are the stored key names. Renaming one leaves values saved under the old name unread,
     * and the getter falls back to its default.
     */
    private static final String SECURITY_LEVEL = "BIOMINI_SECURITY_LEVEL";
    private static final String SENSITIVITY_LEVEL = "BIOMINI_SENSITIVITY_LEVEL";
    private static final String FAKE_LEVEL = "BIOMINI_FAKE_LEVEL";
    private static final String TIMEOUT = "BIOMINI_TIMEOUT";
    private static final String FAST_MODE = "BIOMINI_FAST_MODE";
    private static final String SCANNING_MODE = "BIOMINI_SCANNING_MODE";
    private static final String EXT_TRIGGER = "BIOMINI_EXT_TRIGGER";
    private static final String AUTO_SLEEP = "BIOMINI_AUTO_SLEEP";
    private static final String EXTERNAL_SCANNER = "BIOMINI_EXTERNAL_SCANNER";

    /**
     * Each call fetches the default preferences for the given context; nothing is cached in this
     * class.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getSecurityLevel(Context context) {
        // No range is checked here: any int is stored and returned as it is, and 4 is returned
        // until a value is set.
        return preferences(context).getInt(SECURITY_LEVEL, 4);
    }

    public static void setSecurityLevel(Context context, int level) {
        preferences(context).edit().putInt(SECURITY_LEVEL, level).apply();
    }

    public static int getSensitivityLevel(Context context) {
        return preferences(context).getInt(SENSITIVITY_LEVEL, 7);
    }

    public static void setSensitivityLevel(Context context, int level) {
        preferences(context).edit().putInt(SENSITIVITY_LEVEL, level).apply();
    }

    public static int getFakeLevel(Context context) {
        return preferences(context).getInt(FAKE_LEVEL, 0);
    }

    public static void setFakeLevel(Context context, int level) {
        preferences(context).edit().putInt(FAKE_LEVEL, level).apply();
    }

    /** Capture timeout in seconds. */
    public static int getTimeout(Context context) {
        return preferences(context).getInt(TIMEOUT, 10);
    }

    public static void setTimeout(Context context, int seconds) {
        // The value is stored as given, including zero or negative numbers.
        preferences(context).edit().putInt(TIMEOUT, seconds).apply();
    }

    public static boolean isFastModeEnabled(Context context) {
        return preferences(context).getBoolean(FAST_MODE, false);
    }

    public static void setFastModeEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(FAST_MODE, enabled).apply();
    }

    public static boolean isScanningModeEnabled(Context context) {
        return preferences(context).getBoolean(SCANNING_MODE, false);
    }

    public static void setSanningModeEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(SCANNING_MODE, enabled).apply();
    }

    public static boolean isExtTrggerEnabled(Context context) {
        return preferences(context).getBoolean(EXT_TRIGGER, false);
    }

    public static void setExtTriggerEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(EXT_TRIGGER, enabled).apply();
    }

    public static boolean isAutoSleepEnabled(Context context) {
        return preferences(context).getBoolean(AUTO_SLEEP, false);
    }

    public static void setAutoSleepEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(AUTO_SLEEP, enabled).apply();
    }

    /** Whether the scanner is reached through the device's external USB manager. */
    public static boolean isExternalScannerEnabled(Context context) {
        return preferences(context).getBoolean(EXTERNAL_SCANNER, false);
    }

    public static void setExteranlScannerEnables(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(EXTERNAL_SCANNER, enabled).apply();
    }
}
