/*
 * Sends BOOT_COMPLETED twice, before and after switching on the start-on-restart preference
 * through the real settings screen. Each time it checks which activity the app started. The main
 * looper is idled after each broadcast and after the settings screen is set up, so pending work is
 * delivered before the started-activity queue is read.
 */
package com.pelnenor.ncheck.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.MainActivity;
import com.pelnenor.ncheck.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start on boot: the manifest's BOOT_COMPLETED receiver starts the app only when its setting is switched on. */
@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest {

    @Test
    public void bootStartsTheAppOnlyWithTheSettingOn() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is queued, because the setting has not yet been switched on.
        assertNull(shadowOf(app).getNextStartedActivity());

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The preference click below switches the setting on, as the second broadcast's result
        // shows.
        shadowOf(Looper.getMainLooper()).idle();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment))
                .findPreference(app.getString(R.string.start_app_on_restart_key)).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A broadcast receiver is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK. The mask ignores any other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
