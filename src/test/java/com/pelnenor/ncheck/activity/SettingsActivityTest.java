/*
 * Opens SettingsActivity under Robolectric, works its preferences through the fragment in
 * settings_fragment, and checks that AppSettings and DeviceSettings read back what the screen
 * stored. One test toggles logging, one chooses two power-saving timeouts, and one picks an engine
 * properties file through the document picker, whose result is handed back by the shadow.
 */
package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheck.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The app's own settings (menu SETTINGS): logging switch and the engine properties file. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static PreferenceFragmentCompat fragment(SettingsActivity activity) {
        // The preference fragment is looked up by its container id, not by tag.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    @Test
    public void loggingSwitchIsReadBackByAppSettings() {
        // setupActivity takes the screen through create, start and resume; the idle afterwards
        // lets the fragment add its preferences.
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        SwitchPreference logging = fragment(activity).findPreference(activity.getString(R.string.enable_logging_key));
        // One click is expected to turn the switch on, so it must start off.
        logging.performClick();
        assertTrue(AppSettings.isDebuggingEnabled(activity));
    }

    /** The capture screens read power saving from the timeout chosen here: on for a timeout, off for "Never". */
    @Test
    public void powerSavingTimeoutIsReadBackByAppSettings() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // No timeout has been chosen yet, so power saving reads as off.
        assertFalse(AppSettings.isInPowersavingMode(activity));
        // First a timeout and then "Never", so the check below sees on and then off.
        for (String entry : new String[]{"5 minutes", "Never"}) {
            fragment(activity).findPreference(activity.getString(R.string.power_saving_mode_timeout_key)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The click on the list preference opens a dialog whose list holds the choices.
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Each label is found by its place in the entries array, so the test follows the
            // array's order; indexOf gives -1 for a label the array lacks.
            List<String> entries = Arrays.asList(activity.getResources().getStringArray(R.array.power_saving_mode_timeout_entries));
            // Picks the choice as a tap on that row would, with no row view.
            choices.performItemClick(null, entries.indexOf(entry), 0);
            shadowOf(Looper.getMainLooper()).idle();
            // Expected true for "5 minutes" and false for "Never".
            assertEquals(entry.equals("5 minutes"), AppSettings.isInPowersavingMode(activity));
        }
    }

    @Test
    public void chosenEnginePropertiesKeepOnlyKeyValueLines() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.enable_external_engine_properties), true).commit();
        // A second screen is set up after the commit, so it is built with external engine
        // properties already enabled.
        activity = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        File file = File.createTempFile("engine", ".properties");
        // Of these lines only the two full key=value ones are expected to survive; "a=", "=1",
        // "a=b=c" and the empty line are expected to be dropped.
        Files.writeString(file.toPath(), "Faces.DetectionModelVersion=EMBEDDED_SPEED\na=\n=1\na=b=c\n\nFaces.Quality=50\n");

        fragment(activity).findPreference(activity.getString(R.string.engine_properties_file_path)).performClick();
        // The picker is not launched; its request is captured so a result can be returned to it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        // Returns the temp file's uri as the document the picker chose.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();

        // Kept lines come back in file order, joined with the platform's line separator.
        assertEquals("Faces.DetectionModelVersion=EMBEDDED_SPEED" + System.lineSeparator() + "Faces.Quality=50",
                AppSettings.getSettingsList(activity));
        // A kept value is also expected as a local device setting under its key.
        assertEquals("50", DeviceSettings.getLocalDeviceSetting("Faces.Quality", null));
    }
}
