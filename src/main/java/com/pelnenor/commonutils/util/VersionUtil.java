/*
 * Compares dotted version strings part by part and reads detection modes from the device settings.
 * getMode backs the face mask, hat and liveness readers, falling back to DO_NOT_DETECT for any
 * unreadable value. The contactless finger check combines isCompatible with the offline setting.
 */
package com.pelnenor.commonutils.util;

import android.util.Pair;

import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;

/**
 * Compares server versions and reads the detection modes that the device settings give.
 */
public class VersionUtil {

    private static final String CONTACTLESS_FINGER_TEMPLATE_SERVER_VERSION = "6.0.0.0";

    /**
     * True when the dotted version is at least the minimum version. A missing version is never
     * compatible; a missing minimum always is.
     */
    public static boolean isCompatible(String version, String minVersion) {
        // The minimum is checked first, so two missing versions count as compatible.
        if (minVersion == null || minVersion.isEmpty()) {
            return true;
        }
        if (version == null || version.isEmpty()) {
            return false;
        }
        String[] current = version.trim().split("\\.");
        String[] minimum = minVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(current.length, minimum.length); i++) {
            long a = i < current.length ? parsePart(current[i]) : 0;
            long b = i < minimum.length ? parsePart(minimum[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    /**
     * Only the leading digits count: "14b" gives 14, and "beta" or "" gives 0.
     */
    private static long parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Long.parseLong(digits.toString());
    }

    /**
     * Offline mode passes without looking at the server version.
     */
    public static boolean isContactlessFingerTemplateCompatibleServer() {
        return DeviceSettings.isOfflineEnabled()
                || isCompatible(DeviceSettings.getServerVersion(), CONTACTLESS_FINGER_TEMPLATE_SERVER_VERSION);
    }

    public static PropertyDetectionModes getFaceMaskMode() {
        return getMode(SettingsKey.MASK_DETECTION_MODE);
    }

    public static PropertyDetectionModes getHatDetectionMode() {
        return getMode(SettingsKey.HAT_DETECTION_MODE);
    }

    /** The client liveness mode with its confidence threshold. */
    public static Pair<PropertyDetectionModes, Integer> getClientLivenessProperties() {
        // Unlike the mode, the threshold has no fallback: a setting that is not an integer throws
        // NumberFormatException.
        return new Pair<>(getMode(SettingsKey.CLIENT_FACE_LIVENESS_MODE),
                Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.CLIENT_FACE_LIVENESS_CONFIDENCE_THRESHOLD)));
    }

    private static PropertyDetectionModes getMode(SettingsKey key) {
        String value = DeviceSettings.getDeviceSetting(key);
        try {
            return PropertyDetectionModes.valueOf(value);
        } catch (RuntimeException e) {
            return PropertyDetectionModes.DO_NOT_DETECT;
        }
    }
}
