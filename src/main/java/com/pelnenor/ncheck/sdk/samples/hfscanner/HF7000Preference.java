package com.pelnenor.ncheck.sdk.samples.hfscanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnenor.ncheck.R;

/**
 * Keeps the reader address in the default shared preferences.
 */
public class HF7000Preference {

    /**
     * Method for getting the BT address from the preferences.
     */
    public static String getBTAddress(Context context) {
        // Null when no address was ever saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.BT_ADDRESS_KEY), null);
    }

    /**
     * Method for saving the BT address to preferences
     */
    public static void setBTAddress(Context context, String address) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.BT_ADDRESS_KEY), address);
        // commit writes synchronously, so the address is stored before the caller finishes.
        editor.commit();
    }

}
