package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.pelnenor.captureutils.scanner.viewmodel.ExternalScannerCaptureViewModel;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.sdk.samples.biominilib.BioMiniScannerConfigActivity;
import com.pelnenor.ncheck.sdk.samples.biominilib.BioMiniScannerService;
import com.pelnenor.ncheck.sdk.samples.hfscanner.HF7000ConfigActivity;
import com.pelnenor.ncheck.sdk.samples.hfscanner.HF7000Preference;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Settings, external scanner: the scanner chosen in ExternalScannerPreferenceActivity and confirmed in
 * its configuration screen is the service that the capture binds.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalScannerJobTest {

    @Test
    public void configuredScannerIsBoundByTheCapture() {
        AppStorageUtil.initialize(RuntimeEnvironment.getApplication(), null);   // the data folder, as the start sets it up
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceScreen prefs = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment)).getPreferenceScreen();
        for (int i = 0; i < prefs.getPreferenceCount(); i++) {
            if (settings.getString(R.string.external_scanner_configuration).equals(prefs.getPreference(i).getTitle())) prefs.getPreference(i).performClick();
        }
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ExternalScannerPreferenceActivity.class.getName(), open.getComponent().getClassName());

        ExternalScannerPreferenceActivity screen = Robolectric.buildActivity(ExternalScannerPreferenceActivity.class, open).setup().get();
        screen.findViewById(R.id.radio_biomini).performClick();
        screen.findViewById(R.id.action_configure_settings).performClick();
        ShadowActivity.IntentForResult configure = shadowOf(screen).getNextStartedActivityForResult();
        Activity config = Robolectric.buildActivity(BioMiniScannerConfigActivity.class, configure.intent).setup().get();
        config.findViewById(R.id.btn_ok).performClick();
        shadowOf(screen).receiveResult(configure.intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        // The feedback choice is a group of its own: choosing it keeps the chosen scanner.
        screen.findViewById(R.id.radio_all_events).performClick();
        screen.findViewById(R.id.radio_current_scanner).performClick();
        assertFalse(ExternalScannerUtil.isFeedbackAllEvents(screen));
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_biomini)).isChecked());

        // The capture screen starts its external scanner with its activity as the host.
        new ExternalScannerCaptureViewModel().startScannerCapturing(screen);
        Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(screen, BioMiniScannerService.class), bound.getComponent());
    }

    @Test
    public void hf7000ScreenKeepsTheStoredReaderAndConfiguresTheChosenOne() {
        AppStorageUtil.initialize(RuntimeEnvironment.getApplication(), null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        for (String address : new String[] {"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
            BluetoothDevice reader = adapter.getRemoteDevice(address);
            shadowOf(reader).setName("HF7000");
            shadowOf(reader).setUuids(new ParcelUuid[] {ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
            paired.add(reader);
        }
        shadowOf(adapter).setBondedDevices(paired);
        HF7000Preference.setBTAddress(RuntimeEnvironment.getApplication(), "00:11:22:33:44:02");

        ExternalScannerPreferenceActivity screen = Robolectric.setupActivity(ExternalScannerPreferenceActivity.class);
        screen.findViewById(R.id.radio_hf).performClick();
        screen.findViewById(R.id.action_configure_settings).performClick();
        Intent configure = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(HF7000ConfigActivity.class.getName(), configure.getComponent().getClassName());
        Activity config = Robolectric.buildActivity(HF7000ConfigActivity.class, configure).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((Spinner) config.findViewById(R.id.spinner_btscanner)).getSelectedItemPosition());
        assertEquals("Current address: 00:11:22:33:44:02", ((TextView) config.findViewById(R.id.txt_current)).getText().toString());

        // Choosing the other reader and pressing Configure stores it and closes the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        ((Spinner) config.findViewById(R.id.spinner_btscanner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        config.findViewById(R.id.btn_configure).performClick();
        assertEquals("00:11:22:33:44:01", HF7000Preference.getBTAddress(config));
        assertTrue(config.isFinishing());
    }
}
