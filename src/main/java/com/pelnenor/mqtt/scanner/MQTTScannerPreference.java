/*
 * Static accessors for the scanner settings in the app's default SharedPreferences, with each key
 * taken from a string resource. The getters return null when nothing is stored, except QOS, which
 * falls back to 1. The setters write with commit(), which finishes before returning, so values are
 * saved before a caller such as the config activity closes. Passing null to putString removes the
 * key, which later reads see as null.
 */
package com.pelnenor.mqtt.scanner;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.pelnenor.mqtt.R;

public class MQTTScannerPreference {

    static int getSubscriberQOS(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // QOS defaults to 1 when unset. This class has no setter for it.
        return preferences.getInt(context.getString(R.string.config_subscriber_qos), 1);
    }

    public static String getBrokerURL(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(context.getString(R.string.config_broker_url), null);
    }

    static String getBrokerUsername(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(context.getString(R.string.config_broker_username), null);
    }

    static String getBrokerPassword(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(context.getString(R.string.config_broker_password), null);
    }

    static String getScannerSubscribers(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Holds the JSON array text that the config activity writes with ObjectMapper and decodes
        // back into MQTTSubscriber objects.
        return preferences.getString(context.getString(R.string.config_scanner_subscribers), null);
    }

    static void setBrokerURL(Context context, String brokerURL) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(context.getString(R.string.config_broker_url), brokerURL);
        // commit() writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    static void setBrokerUsername(Context context, String username) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(context.getString(R.string.config_broker_username), username);
        editor.commit();
    }

    static void setBrokerPassword(Context context, String password) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(context.getString(R.string.config_broker_password), password);
        editor.commit();
    }

    static void setScannerSubscribers(Context context, String subscribers) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(context.getString(R.string.config_scanner_subscribers), subscribers);
        editor.commit();
    }
}
