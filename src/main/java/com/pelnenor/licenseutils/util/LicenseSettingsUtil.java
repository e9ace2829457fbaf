/*
 * Reads and writes license-related values in the app's default shared preferences, with keys taken
 * from string resources.
 */
package com.pelnenor.licenseutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnenor.licenseutils.R;

public class LicenseSettingsUtil {

    public static int getLicenseType(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns -1 when no type is stored; ConfigUtil treats both -1 and 0 as meaning nothing is
        // pending.
        return sp.getInt(context.getString(R.string.license_type__key), -1);
    }

    public static boolean isTrialMode(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so an install that has never called setTrialMode counts as trial.
        return sp.getBoolean(context.getString(R.string.trial_mode_key), true);
    }

    public static void setTrialMode(Context context, boolean isTrial) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(context.getString(R.string.trial_mode_key), isTrial);
        // commit() writes synchronously, so the new value is stored when this returns.
        editor.commit();
    }

}
