/*
 * Drives the external-scanner settings with Robolectric, from the settings list through
 * ExternalScannerPreferenceActivity and each scanner's configuration screen to the service that
 * the capture view model starts or binds. The configuration screens are started for a result, so
 * each test builds that activity from the recorded intent, presses its button and hands its result
 * back to the preference screen by hand. Other tests cover the BioMini service's USB permission
 * path and restart, the HF7000 reader choice, an MQTT PIN arriving as a secret, and the subscriber
 * dialog on recreation. Every test first calls AppStorageUtil.initialize, and idles the main
 * looper wherever work is posted.
 */
package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.norlezo.IBioMiniDevice;
import com.pelnenor.captureutils.scanner.viewmodel.ExternalScannerCaptureViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.mqtt.scanner.MQTTScannerConfigActivity;
import com.pelnenor.mqtt.scanner.MQTTScannerService;
import com.pelnenor.mqtt.scanner.dialog.MQTTSubscriberDialogFragment;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.sdk.samples.biominilib.BioMiniPreference;
import com.pelnenor.ncheck.sdk.samples.biominilib.BioMiniScannerConfigActivity;
import com.pelnenor.ncheck.sdk.samples.biominilib.BioMiniScannerService;
import com.pelnenor.ncheck.sdk.samples.hfscanner.HF7000ConfigActivity;
import com.pelnenor.ncheck.sdk.samples.hfscanner.HF7000Preference;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Settings, external scanner: the scanner chosen in ExternalScannerPreferenceActivity and confirmed in
 * its configuration screen is the service that the capture binds.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalScannerJobTest {

    /**
     * The system's side of a USB permission request, with a user who allows it: the device is
     * granted, and the app's intent is sent with the device and the answer filled in.
     */
    @Implements(UsbManager.class)
    public static class AllowingUsbManager extends ShadowUsbManager {
        /**
         * Replaces the system permission dialog. The device is granted before the PendingIntent
         * fires, so a receiver that asks the manager about permission finds it already held.
         */
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) throws PendingIntent.CanceledException {
            grantPermission(device);
            // The extras are merged into the app's own PendingIntent as fill-in data, which is how
            // the platform delivers a permission answer. Its request code is 0.
            pi.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                    .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        }
    }

    @Test
    public void configuredScannerIsBoundByTheCapture() {
        AppStorageUtil.initialize(RuntimeEnvironment.getApplication(), null);   // the data folder, as the start sets it up
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Idling lets the preference fragment's transaction finish, so the fragment can be found
        // by id and its screen is populated.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceScreen prefs = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment)).getPreferenceScreen();
        // Only the top-level preferences are searched, matching by title. If none matches, nothing
        // is started and the next line gets null.
        for (int i = 0; i < prefs.getPreferenceCount(); i++) {
            if (settings.getString(R.string.external_scanner_configuration).equals(prefs.getPreference(i).getTitle())) prefs.getPreference(i).performClick();
        }
        // The shadow records the start but does not launch the activity, so the test builds the
        // activity itself from this intent.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ExternalScannerPreferenceActivity.class.getName(), open.getComponent().getClassName());

        ExternalScannerPreferenceActivity screen = Robolectric.buildActivity(ExternalScannerPreferenceActivity.class, open).setup().get();
        screen.findViewById(R.id.radio_biomini).performClick();
        // The configure button starts the chosen scanner's configuration screen for a result,
        // which the next line takes from the shadow.
        screen.findViewById(R.id.action_configure_settings).performClick();
        ShadowActivity.IntentForResult configure = shadowOf(screen).getNextStartedActivityForResult();
        Activity config = Robolectric.buildActivity(BioMiniScannerConfigActivity.class, configure.intent).setup().get();
        config.findViewById(R.id.btn_ok).performClick();
        // This stands in for onActivityResult. Without it the preference screen never sees the
        // confirmation from the configuration screen.
        shadowOf(screen).receiveResult(configure.intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        // The feedback choice is a group of its own: choosing it keeps the chosen scanner.
        screen.findViewById(R.id.radio_all_events).performClick();
        // Choosing "all events" first and then "current scanner" makes the stored feedback choice
        // change both ways. The check below reads it back through ExternalScannerUtil.
        screen.findViewById(R.id.radio_current_scanner).performClick();
        assertFalse(ExternalScannerUtil.isFeedbackAllEvents(screen));
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_biomini)).isChecked());

        // The capture screen starts its external scanner with its activity as the host.
        new ExternalScannerCaptureViewModel().startScannerCapturing(screen);
        // The view model starts the service on the application context, so the started intent is
        // read from the application's shadow and not the activity's.
        Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(screen, BioMiniScannerService.class), bound.getComponent());
    }

    @Test
    @Config(shadows = AllowingUsbManager.class)
    public void externalUsbManagerModeAddsTheScannerOnceAllowed() {
        AppStorageUtil.initialize(RuntimeEnvironment.getApplication(), null);
        // The external scanner flag is set before the service starts, under the name the
        // preference class gives it.
        BioMiniPreference.setExteranlScannerEnables(RuntimeEnvironment.getApplication(), true);
        // A USB device is built with the vendor and product ids the test uses for the scanner, and
        // no configurations.
        UsbDevice scanner = new UsbDevice.Builder("/dev/bus/usb/001/004", 0x16d1, 0x0407, 0, 0, 0, "maker", "BioMini", "1.0",
                new UsbConfiguration[0], "SN", false, false, false, false, false).build(new IUsbSerialReader.Default());
        // false registers the device without permission. The service therefore has to request
        // permission, which AllowingUsbManager grants at once.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(scanner, false);
        List<String> log = new ArrayList<>();
        // Every message logged on the "BioMiniScanner" logger is collected, so the test can see
        // what the service reported.
        Handler logged = new Handler() {
            @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("BioMiniScanner").addHandler(logged);

        // Started as its client starts it; the permission answer adds the scanner to the factory.
        Robolectric.setupService(BioMiniScannerService.class).start();
        // Idling delivers the permission broadcast sent by the shadow to the service's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The handler is removed before the assertion, so a failure does not leave it attached to
        // the shared logger. The collected log is the failure message.
        Logger.getLogger("BioMiniScanner").removeHandler(logged);
        assertTrue(log.toString(), log.contains("Initialized device count- BioMiniFactory (0)"));
    }

    /** Stopped and started again, the scanner service holds no device of its last run, so a new attach is taken. */
    @Test
    public void aRestartedScannerServiceHoldsNoDeviceOfItsLastRun() {
        AppStorageUtil.initialize(RuntimeEnvironment.getApplication(), null);
        BioMiniScannerService service = Robolectric.setupService(BioMiniScannerService.class);
        service.start();
        // A dynamic proxy whose every method returns null is set straight into the service's
        // current-device field.
        service.mCurrentDevice = (IBioMiniDevice) Proxy.newProxyInstance(IBioMiniDevice.class.getClassLoader(),
                new Class<?>[] {IBioMiniDevice.class}, (proxy, method, args) -> null);   // the scanner attached in that run
        // stop then start on the same instance. The field must be cleared somewhere along that
        // path.
        service.stop();
        service.start();
        assertNull(service.mCurrentDevice);
    }

    @Test
    public void hf7000ScreenKeepsTheStoredReaderAndConfiguresTheChosenOne() {
        AppStorageUtil.initialize(RuntimeEnvironment.getApplication(), null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        // There are two paired readers with the same name, differing only in address. The
        // LinkedHashSet keeps their order, so the first address should be spinner position 0 and
        // the second position 1.
        for (String address : new String[] {"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
            BluetoothDevice reader = adapter.getRemoteDevice(address);
            shadowOf(reader).setName("HF7000");
            shadowOf(reader).setUuids(new ParcelUuid[] {ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
            paired.add(reader);
        }
        shadowOf(adapter).setBondedDevices(paired);
        // The second address is stored, so the screen should open on position 1.
        HF7000Preference.setBTAddress(RuntimeEnvironment.getApplication(), "00:11:22:33:44:02");

        ExternalScannerPreferenceActivity screen = Robolectric.setupActivity(ExternalScannerPreferenceActivity.class);
        screen.findViewById(R.id.radio_hf).performClick();
        screen.findViewById(R.id.action_configure_settings).performClick();
        Intent configure = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(HF7000ConfigActivity.class.getName(), configure.getComponent().getClassName());
        Activity config = Robolectric.buildActivity(HF7000ConfigActivity.class, configure).setup().visible().get();
        // Idling runs the work the configuration screen posts while it fills its spinner.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is the stored reader, given the insertion order above.
        assertEquals(1, ((Spinner) config.findViewById(R.id.spinner_btscanner)).getSelectedItemPosition());
        assertEquals("Current address: 00:11:22:33:44:02", ((TextView) config.findViewById(R.id.txt_current)).getText().toString());

        // Choosing the other reader and pressing Configure stores it and closes the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        ((Spinner) config.findViewById(R.id.spinner_btscanner)).setSelection(0);
        // Idling lets the spinner's selection callback run before Configure is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        config.findViewById(R.id.btn_configure).performClick();
        // After the click, the first address is stored.
        assertEquals("00:11:22:33:44:01", HF7000Preference.getBTAddress(config));
        assertTrue(config.isFinishing());
    }

    /** A scanner's PIN (here an MQTT topic of the PIN type) reaches the capture as a secret, not as a user id. */
    @Test
    public void aPinFromTheScannerIsCapturedAsTheSecret() throws Exception {
        AppStorageUtil.initialize(RuntimeEnvironment.getApplication(), null);
        int port;
        // Port 0 with the loopback address makes the system pick a free port. The socket closes at
        // the end of the block, which frees the port again.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();   // no broker listens there: the PIN is handed in by the service below
        }
        ExternalScannerPreferenceActivity screen = Robolectric.setupActivity(ExternalScannerPreferenceActivity.class);
        screen.findViewById(R.id.radio_mqtt).performClick();
        screen.findViewById(R.id.action_configure_settings).performClick();
        ShadowActivity.IntentForResult configure = shadowOf(screen).getNextStartedActivityForResult();
        AppCompatActivity config = (AppCompatActivity) Robolectric.buildActivity(MQTTScannerConfigActivity.class, configure.intent).setup().get();
        ((CheckBox) config.findViewById(R.id.chk_default_broker)).setChecked(false);
        ((EditText) config.findViewById(R.id.text_broker)).setText("mqtt://127.0.0.1:" + port);
        // Add shows the subscriber dialog fragment. The idle runs its transaction, so it can be
        // found by tag.
        config.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog subscriber = (AlertDialog) ((DialogFragment) config.getSupportFragmentManager()
                .findFragmentByTag(MQTTSubscriberDialogFragment.TAG)).requireDialog();
        ((EditText) subscriber.findViewById(R.id.text_topic)).setText("door/keypad");
        ((Spinner) subscriber.findViewById(R.id.spn_scanner_type)).setSelection(CaptureDataType.PIN.ordinal());
        // The positive button adds the subscriber. OK then returns the configuration as the
        // activity result.
        subscriber.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        config.findViewById(R.id.btn_ok).performClick();
        shadowOf(screen).receiveResult(configure.intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());

        // The service is only created, not started. Its binder is registered below as the answer
        // to any bindService call for this component.
        ServiceController<MQTTScannerService> scanner = Robolectric.buildService(MQTTScannerService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(screen, MQTTScannerService.class), scanner.get().onBind(new Intent()));
        ExternalScannerCaptureViewModel capture = new ExternalScannerCaptureViewModel();
        capture.startScannerCapturing(screen);
        // Idling delivers onServiceConnected to the capture, so it is listening before data is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The service sends PIN-type data with text "2468" and null for the other two arguments.
        scanner.get().sendCapturedData(CaptureDataType.PIN, null, "2468", null);
        // Idling lets the captured data reach the view model's LiveData before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        scanner.get().stop();

        CapturedData pin = capture.getCapturedDataLiveData().getValue();
        // The PIN type is mapped to the SECRET subtype, not to a user id.
        assertEquals(IdDataSubType.SECRET, pin.getmBiometricType());
        assertEquals("2468", pin.getTextData());
    }

    /** The MQTT screen recreated (rotation, process restore) while a subscriber is entered: the dialog, with nowhere to report it, closes. */
    @Test
    public void subscriberDialogClosesWhenTheScreenIsRecreated() {
        AppStorageUtil.initialize(RuntimeEnvironment.getApplication(), null);
        ActivityController<MQTTScannerConfigActivity> config = Robolectric.buildActivity(MQTTScannerConfigActivity.class).setup();
        // The click opens the subscriber dialog, and the idle commits its fragment.
        config.get().findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and rebuilds it with saved state. The assertion expects
        // the dialog fragment not to be restored.
        config.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(config.get().getSupportFragmentManager().findFragmentByTag(MQTTSubscriberDialogFragment.TAG));
    }
}
