/*
 * Stores and reads external scanner and sensor settings in the app's default SharedPreferences,
 * with every key taken from a string resource so readers and writers share one key.
 * setExternalParameters writes the action, class and package strings, both availability flags and
 * the scanner type together, which getExternalScannerActionName, getExternalScannerParameters and
 * getExternalScannerType read back; each other setter writes one flag read by the matching is-
 * method. Unset flags read as false and unset strings as null, except the type in
 * getExternalScannerActionName, which defaults to CUSTOM.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.ExternalScannerType;

public class ExternalScannerUtil {
    /**
     * Returns a two-element array: the stored scanner type name, "CUSTOM" when unset, and the
     * stored action name, null when unset.
     */
    public static String[] getExternalScannerActionName(Context context) {

        String name = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_type), ExternalScannerType.CUSTOM.name());



        return new String [] {name , PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_action), null)};
    }

    /**
     * Returns {class, package} only when both were stored; if either is missing the whole result
     * is null, so callers never see a half-filled pair.
     */
    public static String[] getExternalScannerParameters(Context context) {

        String[] params = new String[]{PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_cls), null),
                PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_pkg), null)};
        if (!(params[0] == null || params[1] == null)) {
            return params;
        }
        return null;
    }

    public static ExternalScannerType getExternalScannerType(Context context) {
        String scannerType = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.external_scanner_type), null);
        if (scannerType != null) {
            // valueOf needs the stored text to match a constant name exactly, which holds for
            // values written by setExternalParameters through name(); any other text throws
            // IllegalArgumentException.
            return  ExternalScannerType.valueOf(scannerType);
        } else {
            return null;
        }
    }

    public static boolean isExternalScannerAvailable(Context context) {
        // Boolean.FALSE is unboxed to false as the default for an unset key; the same default
        // applies to the other flag getters below.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_scanner_availability), Boolean.FALSE);
    }

    public static boolean isExternalSensorAvailable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_sensor_availability), Boolean.FALSE);
    }

    public static boolean isFeedbackAllEvents(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_scanner_feedback), Boolean.FALSE);
    }

    public static boolean isSenseAboveThreshold(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_sensor_threshold_direction), Boolean.FALSE);
    }

    public static boolean isSenseAfterCapture(Context context) {
        // Reads the flag written by setExternalSensorCaptureOrder, whose isFirst argument is
        // stored under this key unchanged.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_scanner_capture_order), Boolean.FALSE);
    }

    public static boolean isSensorEnable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.external_sensor_enable), Boolean.FALSE);
    }

    /**
     * All six values go into one editor and are committed together, so a reader sees either all of
     * them updated or none.
     */
    public static void setExternalParameters(Context context, String cls, String pkg, String actionName, ExternalScannerType externalScannerType, boolean isExternerScannerEnabled, boolean isExternalSensorEnabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.external_scanner_action), actionName);
        editor.putString(context.getString(R.string.external_scanner_cls), cls);
        editor.putString(context.getString(R.string.external_scanner_pkg), pkg);
        editor.putBoolean(context.getString(R.string.external_scanner_availability), isExternerScannerEnabled);
        editor.putBoolean(context.getString(R.string.external_sensor_availability), isExternalSensorEnabled);
        // externalScannerType must be non-null since its name() is stored; a null cls, pkg or
        // actionName removes that key, which the getters then read as unset.
        editor.putString(context.getString(R.string.external_scanner_type), externalScannerType.name());
        // commit writes synchronously before returning, so a read right after this call sees the
        // new values.
        editor.commit();
    }

    /**
     * Each single-flag setter below commits on its own, independent of setExternalParameters.
     */
    public static void setExternalScannerFeedback(Context context, boolean isFeedBackForAllEvents) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.external_scanner_feedback), isFeedBackForAllEvents);
        editor.commit();
    }

    public static void setExternalSensorAboveThreshold(Context context, boolean isAboveThreshold) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.external_sensor_threshold_direction), isAboveThreshold);
        editor.commit();
    }

    public static void setExternalSensorCaptureOrder(Context context, boolean isFirst) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.external_scanner_capture_order), isFirst);
        editor.commit();
    }

    public static void setSensorEnable(Context context, boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.external_sensor_enable), isEnable);
        editor.commit();
    }
}
