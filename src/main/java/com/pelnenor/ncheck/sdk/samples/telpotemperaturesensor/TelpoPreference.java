/*
 * Static accessors store sensor trigger settings in the app's default SharedPreferences, with each
 * key taken from a string resource. The four boolean trigger flags read as true until they are
 * first saved, and the timeout reads as 5. Every setter opens its own editor and calls commit().
 * That call writes synchronously, so the value is stored by the time the setter returns, and a
 * sequence of setter calls performs one write per setting.
 */
package com.pelnenor.ncheck.sdk.samples.telpotemperaturesensor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnenor.ncheck.R;

public class TelpoPreference {

    static boolean isCheckinTrigger(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.TELPO_checkin_trigger_key), true);
    }

    static boolean isCheckoutTrigger(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.TELPO_checkout_trigger_key), true);
    }

    static boolean isAccessTrigger(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.TELPO_access_trigger_key), true);
    }

    static boolean isUnidentifiedTrigger(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.TELPO_unidentified_trigger_key), true);
    }

    /**
     * commit() blocks the calling thread until the write finishes; the configuration screen calls
     * these setters from a click handler.
     */
    static void setCheckinTrigger(Context context, boolean isCheckinTrigger) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.TELPO_checkin_trigger_key), isCheckinTrigger);
        editor.commit();
    }

    static void setCheckoutTrigger(Context context, boolean isCheckoutTrigger) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.TELPO_checkout_trigger_key), isCheckoutTrigger);
        editor.commit();
    }

    static void setAccessTrigger(Context context, boolean isAccessTrigger) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.TELPO_access_trigger_key), isAccessTrigger);
        editor.commit();
    }

    static void setUnidentifiedTrigger(Context context, boolean isUnidentifiedTrigger) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.TELPO_unidentified_trigger_key), isUnidentifiedTrigger);
        editor.commit();
    }

    /**
     * Returns 5 when nothing has been saved; the configuration screen uses this value directly as
     * the seek bar's starting progress.
     */
    static int getTriggerTimeout(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.TELPO_timeout_trigger_key), 5);
    }

    /**
     * The value is stored unchecked; its range is whatever the seek bar that supplies it allows.
     */
    static void setTimeoutTrigger(Context context, int timeoutTrigger) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.TELPO_timeout_trigger_key), timeoutTrigger);
        editor.commit();
    }
}
