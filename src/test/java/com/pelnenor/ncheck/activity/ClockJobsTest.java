/*
 * Drives the clock screen end to end under Robolectric on a standalone device. Each test first
 * commits the standalone flag and brings the app to its licence outcome. Through the person screen
 * it adds persons with passes, and through the control-panel settings it saves an authentication
 * mode. It then reports the startup checks as passed so that the clock screen opens and its device
 * sync picks up that mode. A person is identified by a typed user id, by key events that act as a
 * card reader, by an MQTT scanner fed through a broker the test starts, by a dummy fingerprint
 * scanner bound through the shadow application, or by another app's deep link. Persons, mode,
 * scanner choice and service binding all come before openClock, because openClock waits until the
 * device settings carry the saved mode. Outcomes are read from the feedback dialog, toasts, logs
 * and the local database.
 */
package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.images.NImage;
import com.pelnenor.mqtt.broker.MqttService;
import com.pelnenor.mqtt.scanner.MQTTScannerConfigActivity;
import com.pelnenor.mqtt.scanner.MQTTScannerService;
import com.pelnenor.mqtt.scanner.dialog.MQTTSubscriberDialogFragment;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.databaseutils.local.LocalDatabase;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.ControlPanelSettingsActivity;
import com.pelnenor.ncheck.activity.controlpanel.PersonActivity;
import com.pelnenor.ncheck.activity.controlpanel.dialog.PassAssignmentDialogFragment;
import com.pelnenor.ncheck.activity.controlpanel.dialog.PassDataDialogFragment;
import com.pelnenor.ncheck.fragment.ClientModeControlFragment;
import com.pelnenor.ncheck.sdk.samples.dummyscanner.DummyFingerprintService;
import com.pelnenor.ncheck.sdk.samples.dummyscanner.DummyScannerConfigActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Clocking from the clock screen of a standalone device, begun behind the licence check: the admin gives a person a
 * pass on the person screen and picks the authentication mode in the control-panel settings, then the clock screen
 * opens as the splash opens it once its checks pass, and a user id, a card or a scanner identifies the person.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest {
    /** The authentication modes in the order that the settings list them. */
    private static final List<PeripheralConfiguration.AuthenticationMode> MODES = List.of(PeripheralConfiguration.AuthenticationMode.IDENTIFICATION,
            PeripheralConfiguration.AuthenticationMode.VERIFICATION, PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID, PeripheralConfiguration.AuthenticationMode.NONE);
    /**
     * The Robolectric application: every helper reads preferences and strings from it, and scanner
     * services are registered on its shadow so that bindService reaches them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userIdPassClocksThePersonInAndOutAndAnUnknownIdIsUnidentified() throws Exception {
        MainActivity main = startStandalone();
        // The person gets a user id pass with code 7731, so typing 7731 later identifies them.
        // BIOMETRIC_OR_ID is the mode in which the user id button is asserted visible; in
        // IDENTIFICATION mode another test finds it gone.
        givePassAndChooseMode(R.id.radio_user_id, "7731", PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);
        Fragment clock = openClock(main, PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);
        assertEquals(View.VISIBLE, clock.requireView().findViewById(com.pelnenor.captureperipherals.R.id.btn_user_id).getVisibility());

        AppStart.enterUserId(clock, "7731");
        View result = waitForResult(main);
        assertEquals("Grace Hopper", text(result, R.id.txt_feedback_name));
        assertEquals("CHECKIN", text(result, R.id.txt_feedback_event));
        // Dismissing the feedback dialog and idling the main looper returns the screen to capture
        // before the next entry is typed.
        result.findViewById(R.id.btn_feedback_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Thread.sleep(3100);   // past the device's duplicate-event timeout (3 s)
        // A second entry of the same id, once the wait above has passed, records the opposite
        // event for the same person, so CHECKIN turns into CHECKOUT.
        AppStart.enterUserId(clock, "7731");
        View out = waitForResult(main);
        assertEquals("CHECKOUT", text(out, R.id.txt_feedback_event));
        out.findViewById(R.id.btn_feedback_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The count is taken before the unknown id is entered, so the wait only ends on a toast
        // shown after that entry and not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        AppStart.enterUserId(clock, "0000");
        AppStart.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.face_not_recognized), toastText());
        // The unknown id ends up as exactly one pending unidentified event. The count is queried
        // through AppStart.offMainThread rather than on the test thread directly.
        assertEquals(1L, (long) AppStart.offMainThread(() -> LocalDatabase.getLocalDatabaseInstance().unidentifiedEventlogDao().getPendingUnidentifiedEventlogCount()));
    }

    @Test
    public void cardsOfTwoPersonsAndThenAUserIdAreEachAnsweredOnTheSameClockScreen() throws Exception {
        MainActivity main = startStandalone();
        // The second person, E43 with card 0452, is added first. givePassAndChooseMode then adds
        // E42 with card 0451 and saves the mode, so both cards exist before the clock screen
        // syncs.
        addPerson("Alan", "Turing", "E43", R.id.radio_rfid, "0452");
        givePassAndChooseMode(R.id.radio_rfid, "0451", PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);
        Fragment clock = openClock(main, PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);

        // Each pair is a card number and the name the feedback dialog must show. Both end in
        // CHECKIN because each is that person's first event, and both run on the one clock screen
        // opened above.
        for (String[] card : new String[][]{{"0451", "Grace Hopper"}, {"0452", "Alan Turing"}}) {
            swipeCard(main, card[0]);
            View result = waitForResult(main);
            assertEquals(card[1], text(result, R.id.txt_feedback_name));
            assertEquals("CHECKIN", text(result, R.id.txt_feedback_event));
            result.findViewById(R.id.btn_feedback_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An unknown user id after the two cards still gets the not-recognised toast, which shows
        // that the same screen keeps taking user ids after card reads.
        int toasts = ShadowToast.shownToastCount();
        AppStart.enterUserId(clock, "0000");
        AppStart.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.face_not_recognized), toastText());
    }

    @Test
    public void inIdentificationModeAnIdAloneIsRefused() throws Exception {
        MainActivity main = startStandalone();
        // The person gets a card pass, and the mode saved is IDENTIFICATION, the first entry of
        // MODES.
        givePassAndChooseMode(R.id.radio_rfid, "0451", PeripheralConfiguration.AuthenticationMode.IDENTIFICATION);
        Fragment clock = openClock(main, PeripheralConfiguration.AuthenticationMode.IDENTIFICATION);

        // In this mode the user id button is gone, and the card swipe that follows stores nothing.
        assertEquals(View.GONE, clock.requireView().findViewById(com.pelnenor.captureperipherals.R.id.btn_user_id).getVisibility());
        swipeCard(main, "0451");
        shadowOf(Looper.getMainLooper()).idle();
        // No event log with id 1 can be read after the swipe, so the card alone produced no
        // clocking event.
        assertNull(AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().getEventlog(1L).getReturnValue()));
    }

    @Test
    public void anotherAppsCaptureRequestWithAUserIdIsAnsweredWithTheIdentifiedPerson() throws Exception {
        // The device was set up, and its clock screen's sync stored the configuration, before the other app starts it.
        MainActivity device = startStandalone();
        // Passing 0 and a null code skips the pass dialog, so the person keeps only the user id
        // pass made from the employee code. Mode NONE is saved and then synced by opening a clock
        // screen on this first activity.
        givePassAndChooseMode(0, null, PeripheralConfiguration.AuthenticationMode.NONE);
        openClock(device, PeripheralConfiguration.AuthenticationMode.NONE);
        // A second MainActivity is launched from a deep link that asks to register an event for
        // E42, as another app would send it.
        MainActivity main = AppStart.launch(Uri.parse("ncheck://standard?action=registerEvent&EMPLOYEE_ID=E42"));
        AppStart.waitForSplash(main, R.string.can_not_obtain_license);
        // Reporting the startup checks as passed makes this launch answer the request. It finishes
        // with a result instead of staying on the clock screen.
        main.startupCheckCompleted(StartUpState.NONE);

        AppStart.waitFor(main::isFinishing);
        // The request succeeds with the activity's own success code, and the answer is a JSON
        // string in the NCHECK_RESPONSE extra, parsed with Gson below.
        assertEquals(MainActivity.RESULT_CODE_NCHECK_REQUEST_SUCCESS, shadowOf(main).getResultCode());
        JsonObject response = JsonParser.parseString(shadowOf(main).getResultIntent().getStringExtra("NCHECK_RESPONSE")).getAsJsonObject();
        assertEquals("E42", response.get("employeePersonId").getAsString());
        assertEquals("CHECKIN", response.get("eventType").getAsString());
    }

    @Test
    public void cardPublishedToTheAppsBrokerByAnMqttScannerClocksThePersonIn() throws Exception {
        MainActivity main = startStandalone();
        givePassAndChooseMode(R.id.radio_rfid, "0451", PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);
        int port;
        // Binding port 0 on loopback lets the system pick a free port. The socket closes at the
        // end of the try block, which leaves the port for the broker to bind.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // The broker's port comes from the mqtt_port preference, so it is committed before the
        // service is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mqtt_port", port).commit();
        // The test builds, creates and starts the broker service itself, with flags 0 and start id
        // 1.
        ServiceController<MqttService> broker = Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
        // In the MQTT scanner's configuration, the default broker is switched off and the test
        // broker's URL is given. A subscriber for topic door/card with the RFID data type is then
        // added, and OK confirms the whole setup.
        chooseExternalScanner(R.id.radio_mqtt, MQTTScannerConfigActivity.class, config -> {
            ((CheckBox) config.findViewById(R.id.chk_default_broker)).setChecked(false);
            ((EditText) config.findViewById(R.id.text_broker)).setText("mqtt://127.0.0.1:" + port);
            config.findViewById(R.id.btn_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The add button shows the subscriber editor as a DialogFragment under its TAG. Its
            // AlertDialog comes from requireDialog, which throws if the dialog was never created.
            AlertDialog subscriber = (AlertDialog) ((DialogFragment) ((AppCompatActivity) config).getSupportFragmentManager()
                    .findFragmentByTag(MQTTSubscriberDialogFragment.TAG)).requireDialog();
            assertEquals("Subscriber", ((TextView) subscriber.findViewById(R.id.alertTitle)).getText().toString());
            ((EditText) subscriber.findViewById(R.id.text_topic)).setText("door/card");
            ((Spinner) subscriber.findViewById(R.id.spn_scanner_type)).setSelection(CaptureDataType.RFID.ordinal());
            subscriber.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            config.findViewById(R.id.btn_ok).performClick();
        });
        // The system binds the scanner service that the clock screen asks for.
        ServiceController<MQTTScannerService> scanner = Robolectric.buildService(MQTTScannerService.class).create();
        // Registering this instance's binder under the service's component makes the clock
        // screen's bindService call for MQTTScannerService receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MQTTScannerService.class), scanner.get().onBind(new Intent()));
        openClock(main, PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);

        // The card reader publishes until the scanner's subscription is in place.
        MqttClient reader = new MqttClient("tcp://127.0.0.1:" + port, "card-reader", new MemoryPersistence());
        reader.connect();
        // The feedback dialog is a child of the client-mode fragment, so its tag is looked up in
        // that fragment's child fragment manager.
        FragmentManager clientMode = main.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG).getChildFragmentManager();
        // At most 100 rounds of 300 ms, about 30 seconds. Each round publishes the card at QoS 1,
        // not retained, and idles the main looper so that a delivered card is handled. The loop
        // ends as soon as the dialog exists.
        for (int i = 0; i < 100 && clientMode.findFragmentByTag("FeedbackViewDialogFragment_dialog") == null; i++) {
            reader.publish("door/card", "0451".getBytes(), 1, false);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        reader.disconnect();
        reader.close();
        // waitForResult waits again until the dialog has a view, which the loop above does not
        // check.
        View result = waitForResult(main);
        assertEquals("Grace Hopper", text(result, R.id.txt_feedback_name));
        assertEquals("CHECKIN", text(result, R.id.txt_feedback_event));
        // Capture is cancelled, the scanner is stopped and the broker is destroyed, so the
        // services end with the test.
        scanner.get().cancelCapture(CaptureDataType.RFID);
        scanner.get().stop();
        broker.destroy();
    }

    @Test
    public void dummyScannersFingerprintEndsAtTheImageDecodingAndRegistersNothing() throws Exception {
        MainActivity main = startStandalone();
        // The person gets only the user id pass made from the employee code. The dummy scanner is
        // chosen, and its configuration is confirmed with its single button.
        givePassAndChooseMode(0, null, PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);
        chooseExternalScanner(R.id.radio_dummy, DummyScannerConfigActivity.class, config -> config.findViewById(R.id.button).performClick());
        ServiceController<DummyFingerprintService> scanner = Robolectric.buildService(DummyFingerprintService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DummyFingerprintService.class), scanner.get().onBind(new Intent()));
        Fragment clock = openClock(main, PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);

        // The scanner's temperature reading shows on the clock screen; its fingerprint goes to the template extraction,
        // where the stand-in's image decoding (not supported) stops it: the app logs that and registers nothing.
        AppStart.waitFor(() -> ShadowLog.getLogsForTag("BiometricScannerCapturingViewModel").stream().anyMatch(log -> log.throwable != null));
        ShadowLog.LogItem failure = ShadowLog.getLogsForTag("BiometricScannerCapturingViewModel").stream().filter(log -> log.throwable != null).findFirst().get();
        // Scanner and sensing are stopped before the assertions, and the looper is idled, so no
        // further readings change the sensor text being checked.
        scanner.get().stop();
        scanner.get().cancelSense(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed to create template from 3rd party scanner", failure.msg);
        // The failure is identified by a stack frame in NImage.fromMemory, the image decoding
        // named above.
        assertTrue(Arrays.stream(failure.throwable.getStackTrace()).anyMatch(at -> at.getClassName().equals(NImage.class.getName()) && at.getMethodName().equals("fromMemory")));
        // The sensor text is a temperature with two decimals followed by the degree sign, or one
        // of two messages, then a colon and a number. The text is also the assertion message, so a
        // mismatch prints it.
        assertTrue(text(clock.requireView(), R.id.txt_sensor), text(clock.requireView(), R.id.txt_sensor).matches("(\\d+\\.\\d\\d \u2103|Too hot!|No object!): \\d+(\\.\\d+)?"));
        FragmentManager clientMode = main.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG).getChildFragmentManager();
        // No feedback dialog, no event log with id 1, and zero pending unidentified events: the
        // fingerprint left no trace, not even as an unidentified event.
        assertNull(clientMode.findFragmentByTag("FeedbackViewDialogFragment_dialog"));
        assertNull(AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().getEventlog(1L).getReturnValue()));
        assertEquals(0L, (long) AppStart.offMainThread(() -> LocalDatabase.getLocalDatabaseInstance().unidentifiedEventlogDao().getPendingUnidentifiedEventlogCount()));
    }

    @Test
    public void aUserIdWithTheScannersSensorReadAfterTheCaptureClocksThePersonInOnceAReadingPasses() throws Exception {
        MainActivity main = startStandalone();
        givePassAndChooseMode(R.id.radio_user_id, "7731", PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);
        chooseExternalScanner(R.id.radio_dummy, DummyScannerConfigActivity.class, config -> config.findViewById(R.id.button).performClick());
        // On the scanner preference screen the sensor is enabled and set to read after the
        // capture. Finishing closes that screen once both clicks are done.
        ExternalScannerPreferenceActivity sensor = Robolectric.buildActivity(ExternalScannerPreferenceActivity.class).setup().get();
        sensor.findViewById(R.id.check_enable_sensor).performClick();
        sensor.findViewById(R.id.radio_after_capture).performClick();
        sensor.finish();
        ServiceController<DummyFingerprintService> scanner = Robolectric.buildService(DummyFingerprintService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DummyFingerprintService.class), scanner.get().onBind(new Intent()));
        Fragment clock = openClock(main, PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);

        // The id is held while the sensor reads; the scanner's temperatures pass from time to time (34.5 to 37.5 degrees).
        // The clock stands still here, so the sensing's timeout does not end the wait.
        AppStart.enterUserId(clock, "7731");
        FragmentManager clientMode = main.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG).getChildFragmentManager();
        // At most 300 rounds of 100 ms, about 30 seconds of real time. The main looper is idled
        // each round until a reading passes and the feedback dialog appears.
        for (int i = 0; i < 300 && clientMode.findFragmentByTag("FeedbackViewDialogFragment_dialog") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View result = waitForResult(main);
        // The scanner and its sensing are stopped before the assertions; the result view was
        // already obtained.
        scanner.get().stop();
        scanner.get().cancelSense(0);
        assertEquals("Grace Hopper", text(result, R.id.txt_feedback_name));
        assertEquals("CHECKIN", text(result, R.id.txt_feedback_event));
    }

    /** Settings, external scanner: the scanner's radio, then its configuration screen confirmed with its button. */
    private void chooseExternalScanner(int radio, Class<? extends Activity> configuration, Consumer<Activity> confirm) {
        // The chosen radio sets which configuration activity the configure button starts for a
        // result.
        ExternalScannerPreferenceActivity screen = Robolectric.buildActivity(ExternalScannerPreferenceActivity.class).setup().get();
        screen.findViewById(radio).performClick();
        screen.findViewById(R.id.action_configure_settings).performClick();
        ShadowActivity.IntentForResult configure = shadowOf(screen).getNextStartedActivityForResult();
        // The configuration activity is built from the very intent the screen started, so it sees
        // the same extras.
        Activity config = Robolectric.buildActivity(configuration, configure.intent).setup().get();
        confirm.accept(config);
        // The configuration's result code and intent are handed back to the preference screen as
        // the system would deliver them, and the screen then stores the choice.
        shadowOf(screen).receiveResult(configure.intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        screen.finish();
    }

    private MainActivity startStandalone() throws Exception {
        // The flag is committed, not applied, before AppStart.toLicenceOutcome, so the app reads
        // it when it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.standalone_key), true).commit();
        return AppStart.toLicenceOutcome();
    }

    /**
     * The admin adds Grace Hopper (E42) on the person screen with one pass of the type that the pass data dialog's radio
     * names (no code: no pass, and the person gets the one with the employee code as user id), then chooses the mode.
     */
    private void givePassAndChooseMode(int passType, String code, PeripheralConfiguration.AuthenticationMode mode) {
        addPerson("Grace", "Hopper", "E42", passType, code);
        // MODES.indexOf turns the mode into its spinner position; for example BIOMETRIC_OR_ID
        // gives 2. A mode that is not in MODES would give -1.
        setAuthenticationMode(MODES.indexOf(mode));
    }

    private void addPerson(String firstName, String lastName, String employeeCode, int passType, String code) {
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, new Intent(app, PersonActivity.class)).setup().get();
        ((EditText) person.findViewById(R.id.text_firstname)).setText(firstName);
        ((EditText) person.findViewById(R.id.text_lastname)).setText(lastName);
        ((EditText) person.findViewById(R.id.text_empcode)).setText(employeeCode);
        // A null code skips the pass dialog altogether, so passType is then ignored.
        if (code != null) addPass(person, passType, code);
        // The floating button saves the person. Waiting until the screen finishes makes sure the
        // save is done before a caller goes on.
        person.findViewById(R.id.fab).performClick();
        AppStart.waitFor(person::isFinishing);
    }

    private void addPass(PersonActivity person, int passType, String code) {
        // The add icon opens the pass assignment dialog under its TAG. Idling the looper lets the
        // fragment transaction run so that it can be found.
        person.findViewById(R.id.img_add_pass_assignment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment pass = (DialogFragment) person.getSupportFragmentManager().findFragmentByTag(PassAssignmentDialogFragment.TAG);
        ((EditText) pass.requireView().findViewById(R.id.text_code)).setText("Badge");
        // The add icon in the assignment dialog opens the pass data dialog as one of its child
        // fragments.
        pass.requireView().findViewById(R.id.img_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog data = (AlertDialog) ((DialogFragment) pass.getChildFragmentManager().findFragmentByTag(PassDataDialogFragment.TAG)).requireDialog();
        // passType is the id of a radio in the data dialog. It picks the pass type before the code
        // is typed and confirmed.
        data.findViewById(passType).performClick();
        ((EditText) data.findViewById(R.id.text_data)).setText(code);
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK in the assignment dialog stores the pass on the person before the person is saved.
        pass.requireView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Control panel settings, peripheral tab: the authentication mode at its position in the list, saved. */
    private void setAuthenticationMode(int position) {
        ActivityController<ControlPanelSettingsActivity> screen = Robolectric.buildActivity(ControlPanelSettingsActivity.class).setup();
        ControlPanelSettingsActivity settings = screen.get();
        ((TabLayout) settings.findViewById(R.id.tabs)).getTabAt(2).select();
        AppStart.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("f2") != null
                && settings.getSupportFragmentManager().findFragmentByTag("f2").getView() != null);
        View peripheral = settings.getSupportFragmentManager().findFragmentByTag("f2").getView();
        // Save enabled and the progress gone mean the configuration has finished loading, so the
        // selection is made on the loaded form.
        AppStart.waitFor(() -> peripheral.findViewById(R.id.btn_save).isEnabled() && peripheral.findViewById(R.id.progress).getVisibility() == View.GONE);
        ((Spinner) peripheral.findViewById(R.id.spinner_auth_mode)).setSelection(position);
        peripheral.findViewById(R.id.btn_save).performClick();
        // The same condition after the click marks the end of the save.
        AppStart.waitFor(() -> peripheral.findViewById(R.id.btn_save).isEnabled() && peripheral.findViewById(R.id.progress).getVisibility() == View.GONE);
        screen.pause().stop().destroy();   // its tabs stand in a list that all such screens share
    }

    /** As the splash does once its checks pass; the clock screen's device sync brings in the saved configuration. */
    private Fragment openClock(MainActivity main, PeripheralConfiguration.AuthenticationMode mode) {
        // Reporting the checks as passed opens the clock screen. The wait also requires that the
        // device sync has applied the saved mode to DeviceSettings.
        main.startupCheckCompleted(StartUpState.NONE);
        AppStart.waitFor(() -> AppStart.captureScreen(main) != null && AppStart.captureScreen(main).getView() != null
                && DeviceSettings.getPeripheralConfiguration().getAuthenticationMode() == mode);
        shadowOf(Looper.getMainLooper()).idle();
        return AppStart.captureScreen(main);
    }

    /** The card reader types the card number into the clock screen and presses Enter. */
    private static void swipeCard(MainActivity main, String card) {
        // Each digit maps to KEYCODE_0 plus its value, so '4' gives KEYCODE_4, and the added
        // newline becomes Enter. Card numbers must therefore be digits only.
        for (char digit : (card + "\n").toCharArray()) {
            int keyCode = digit == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (digit - '0');
            // A down and an up event for each key are dispatched to the decor view, as a
            // keyboard-type reader would send them.
            main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /** The result dialog that the clock screen shows for an identified person. */
    private static View waitForResult(MainActivity main) {
        FragmentManager clientMode = main.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG).getChildFragmentManager();
        // The wait ends only when the dialog fragment exists and its view has been created, so the
        // view can then be returned.
        AppStart.waitFor(() -> clientMode.findFragmentByTag("FeedbackViewDialogFragment_dialog") != null
                && clientMode.findFragmentByTag("FeedbackViewDialogFragment_dialog").getView() != null);
        return clientMode.findFragmentByTag("FeedbackViewDialogFragment_dialog").requireView();
    }

    private static String text(View view, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        // The latest toast must use a custom layout that contains toast_text, whose text is
        // returned.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
