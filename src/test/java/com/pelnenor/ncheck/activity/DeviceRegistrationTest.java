/*
 * Drives the splash screen's device-registration step under Robolectric and checks what
 * registration stores and what the app shows next. Each test first starts the app to its licence
 * outcome. It then picks standalone mode, or registers by token against a MockWebServer that
 * PinnedTls serves over TLS. The dispatcher answers the token and device endpoints, and the device
 * reply embeds the mutable deviceAnswer field, so a test can shape that reply any time before it
 * registers. Later tests call startupCheckCompleted to move past the splash and check the clock
 * screen for a personal device, an offline terminal or a kiosk.
 */
package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.microsoft.clarity.clientmenu.ReportsMenuFragment;
import com.microsoft.clarity.splash.SplashFragment;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.ncheck.PinnedTls;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.ControlPanelData;
import com.pelnenor.ncheck.fragment.ClientModeControlFragment;
import com.pelnenor.ncheck.fragment.EventSelectionControlFragment;
import com.pelnenor.registrationutils.fragment.RegisterDeviceFragment;
import com.pelnenor.uiutils.activity.EventActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The splash's registration step, begun behind the licence check (the start runs to its licence outcome, then the
 * step is opened as the checks open it once the licence is valid): standalone, or by token to a server on this
 * machine over HTTPS; on success the checks run again with what registration stored.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * A new server comes with each test instance; it is started only by startServer and always
     * shut down by stopServer.
     */
    private final MockWebServer server = new MockWebServer();
    /** The device part of the server's answer to a registration with the token "T-good". */
    private String deviceAnswer = "{\"device\":{\"deviceId\":41}}";

    /**
     * Runs after every test, including failed ones, so each test's server is shut down.
     */
    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Reads the newest toast through the app's custom toast view (R.id.toast_text). It throws if
     * no toast has been shown or the toast uses another layout.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Finds the splash by its tag and asks it to open registration. It then returns the
     * RegisterDeviceFragment's view, and requireView throws if that fragment has no view yet.
     */
    private View openRegistration(MainActivity activity) {
        SplashFragment splash = (SplashFragment) activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        splash.openRegistration();
        // The child fragment transaction is still pending until the main looper idles, so the
        // lookup below would return null without this.
        shadowOf(Looper.getMainLooper()).idle();
        return splash.getChildFragmentManager().findFragmentByTag(RegisterDeviceFragment.TAG).requireView();
    }

    /**
     * Registration counts as closed once the splash's child manager holds no fragment under
     * RegisterDeviceFragment.TAG. The splash itself must still be found, or this throws.
     */
    private boolean registrationClosed(MainActivity activity) {
        SplashFragment splash = (SplashFragment) activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        return splash.getChildFragmentManager().findFragmentByTag(RegisterDeviceFragment.TAG) == null;
    }

    /** A server of the app on this machine (HTTPS, self-signed); returns the key its certificate carries. */
    private String startServer() throws Exception {
        // The key is read from the public_key preference right after serve, where the helper's
        // comment says the certificate's key ends up.
        PinnedTls.serve(server, app);
        String key = preferences.getString("public_key", null);
        // commit() writes synchronously, so the removal is already visible when the activity
        // starts.
        preferences.edit().remove("public_key").commit();   // nothing is pinned before registration
        // The dispatcher reads deviceAnswer on each request, not when it is set up. A test can
        // therefore replace the reply after startServer, as long as it does so before registering.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/oauth/token")) {
                    // Only a form body naming the user T-good gets a token, t1. Any other token,
                    // such as T-bad, gets a 400.
                    return request.getBody().readUtf8().contains("username=T-good")
                            ? new MockResponse().setBody("{\"access_token\":\"t1\",\"expires_in\":600}") : new MockResponse().setResponseCode(400);
                }
                if (request.getPath().equals("/api/device/v5")) {
                    return new MockResponse().setBody("{\"statusCode\":\"SUCCESS\",\"returnValue\":" + deviceAnswer + "}");
                }
                // Any other path gets an empty 200 reply.
                return new MockResponse();
            }
        });
        // The dispatcher is installed before start, so no request reaches the default queue
        // dispatcher.
        server.start();
        return key;
    }

    /** Types the server's address and the token, registers, and trusts the server's certificate when asked. */
    private void registerByToken(View registration, String address, String token) {
        // Switches the form to server registration. The idle lets the server fields take their new
        // state before text is typed into them.
        registration.findViewById(R.id.btn_server).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) registration.findViewById(R.id.edit_server_url)).setText(address);
        ((EditText) registration.findViewById(R.id.edit_token)).setText(token);
        registration.findViewById(R.id.btn_register).performClick();
        // Waits until an AlertDialog, the certificate prompt, is showing, then accepts it with its
        // positive button.
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void standaloneRegistrationFromTheSplashEndsRegisteredAndStandalone() throws Exception {
        // The app is left at its licence outcome with the splash still in place, which the
        // registration helpers need.
        MainActivity activity = AppStart.toLicenceOutcome();
        // Precondition: the device does not start in standalone mode.
        assertFalse(AppSettings.isStandaloneMode(app));
        openRegistration(activity).findViewById(R.id.btn_standalone).performClick();
        // The checks run again; the data services of a standalone device register it locally.
        AppStart.waitFor(() -> registrationClosed(activity) && preferences.getString("device_settings_device_view", "").contains("\"registered\":true"));
        assertTrue(AppSettings.isStandaloneMode(app));
        assertTrue(activity.isDeviceRegistered());
        // The licence still can't be obtained after the second run of the checks, so the splash
        // ends on that message.
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
    }

    @Test
    public void registrationByTokenStoresTheServersAddressAndKey() throws Exception {
        String key = startServer();
        MainActivity activity = AppStart.toLicenceOutcome();
        View registration = openRegistration(activity);
        String address = "localhost:" + server.getPort();

        // A refused token: the server's answer is shown and nothing is stored.
        registerByToken(registration, "https://" + address, "T-bad");
        TextView status = registration.findViewById(R.id.txt_registration_status);
        // The refusal shows up in the status text, not in a toast.
        AppStart.waitFor(() -> status.getText().toString().contains("Invalid token"));
        // A refused token must leave no remote URL behind.
        assertNull(AppSettings.getRemoteURL(app));

        registerByToken(registration, "https://" + address, "T-good");
        AppStart.waitFor(() -> registrationClosed(activity));
        assertEquals(address, AppSettings.getRemoteURL(app));
        // The pinned key is the one the server's certificate carries, stored only once
        // registration succeeds.
        assertEquals(key, preferences.getString("public_key", null));
        assertEquals(1, AppSettings.getCertificateSignatures(app).size());
        assertFalse(AppSettings.isStandaloneMode(app));
        assertTrue(DeviceSettings.isRegistered());
        // 41 is the deviceId in the default deviceAnswer.
        assertEquals(41, DeviceSettings.getDevice("6.4.0.818").getDeviceId());
        // takeRequest blocks until a request arrives. The loop skips the token request and any
        // others until the device call.
        RecordedRequest request;
        do {
            request = server.takeRequest();
        } while (!request.getPath().equals("/api/device/v5"));
        // The device call carries the access_token t1 from the token endpoint as a bearer token.
        assertEquals("Bearer t1", request.getHeader("Authorization"));
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
    }

    @Test
    public void aMalformedOrNonHttpsAddressIsRefused() throws Exception {
        MainActivity activity = AppStart.toLicenceOutcome();
        View registration = openRegistration(activity);
        // The token stays valid throughout, so only the address decides each refusal below.
        registration.findViewById(R.id.btn_server).performClick();
        ((EditText) registration.findViewById(R.id.edit_token)).setText("T-good");

        ((EditText) registration.findViewById(R.id.edit_server_url)).setText("");
        registration.findViewById(R.id.btn_register).performClick();
        // An empty address is refused before any network call, with the invalid_url toast.
        assertEquals(app.getString(R.string.invalid_url), toastText());

        ((EditText) registration.findViewById(R.id.edit_server_url)).setText("http://localhost:8080");
        registration.findViewById(R.id.btn_register).performClick();
        // A well-formed http address gets its own toast, distinct from a malformed one.
        assertEquals(app.getString(R.string.invalid_https_url), toastText());
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets any pending UI work run first, and the progress spinner must still be
        // hidden afterwards.
        assertEquals(View.GONE, registration.findViewById(R.id.progress_registration).getVisibility());
        assertNull(AppSettings.getRemoteURL(app));
        assertFalse(DeviceSettings.isRegistered());
    }

    @Test
    public void aPersonalRegistrationsPersonReachesMyAttendanceWithTheirEvents() throws Exception {
        startServer();
        MainActivity activity = AppStart.toLicenceOutcome();
        // The person as the device's data has them once synchronized (with the server's system id), with two events today.
        Person person = ControlPanelData.addPerson("Ada", "Lovelace", "E-7");
        // The system id must match the server's person below, so that the two can be matched up.
        person.setSystemId("S-ADA");
        AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().updatePerson(person));
        // Two events for the day: check-in at 8:00 and check-out at 16:30.
        ControlPanelData.addEvent(person, EventType.CHECKIN, 8, 0);
        ControlPanelData.addEvent(person, EventType.CHECKOUT, 16, 30);
        // Their server keeps offline data, so the clock screen works out their work hours from the device's events.
        deviceAnswer = "{\"device\":{},\"person\":{\"personId\":" + person.getPersonId() + ",\"systemId\":\"" + person.getSystemId()
                + "\",\"firstName\":\"Ada\",\"lastName\":\"Lovelace\",\"email\":\"ada@example.org\"},"
                + "\"deviceSettings\":[{\"settingKey\":\"OFFLINE_ENABLED\",\"settingValue\":\"true\"}]}";
        registerByToken(openRegistration(activity), "https://localhost:" + server.getPort(), "T-good");
        // The wait also covers the personal-registration flag being stored, not just the step
        // closing.
        AppStart.waitFor(() -> registrationClosed(activity) && DeviceSettings.isPersonalRegistration());

        // Once the checks pass the splash goes on to the clock screen, which shows a personal device the bottom bar:
        // its reports, then "My attendance".
        BottomNavigationView bottomBar = activity.findViewById(R.id.bottom_navigation_view);
        // The bottom bar stays hidden while the splash is up.
        assertEquals(View.GONE, bottomBar.getVisibility());
        activity.startupCheckCompleted(StartUpState.NONE);
        AppStart.waitFor(() -> bottomBar.getVisibility() == View.VISIBLE);
        // The clock screen refreshes their work hours from the device's events: the last one is the check-out.
        DeviceViewModel device = new ViewModelProvider(activity).get(DeviceViewModel.class);
        AppStart.waitFor(() -> device.workHourTimerLiveData.getValue() != null);
        // The check-out at 16:30 is the later event, so it is the one the timer pairs with.
        assertEquals(EventType.CHECKOUT, device.workHourTimerLiveData.getValue().first.getEventType());
        bottomBar.setSelectedItemId(R.id.menu_reports);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(ReportsMenuFragment.TAG).requireView()).getChildAt(0).performClick();
        // Skips other started activities until the EventActivity intent. This throws on null if
        // none was started.
        Intent attendance = shadowOf(activity).getNextStartedActivity();
        while (!attendance.getComponent().getClassName().equals(EventActivity.class.getName())) {
            attendance = shadowOf(activity).getNextStartedActivity();
        }
        EventActivity events = Robolectric.buildActivity(EventActivity.class, attendance).setup().get();
        RecyclerView list = events.findViewById(R.id.list_events);
        // Both seeded events must reach the list.
        AppStart.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(events.isFinishing());
        assertTrue(((TextView) events.findViewById(R.id.txt_person_name)).getText().toString().contains("Lovelace"));
    }

    @Test
    public void aPersonalDeviceWhosePersonIsNotSyncedYetOpensItsClockScreen() throws Exception {
        startServer();
        MainActivity activity = AppStart.toLicenceOutcome();
        // The server names the person by its own database id; the device's data holds them only after the first sync.
        deviceAnswer = "{\"device\":{},\"person\":{\"personId\":900,\"systemId\":\"S-NEW\",\"firstName\":\"Grace\",\"lastName\":\"Hopper\"},"
                + "\"deviceSettings\":[{\"settingKey\":\"OFFLINE_ENABLED\",\"settingValue\":\"true\"}]}";
        registerByToken(openRegistration(activity), "https://localhost:" + server.getPort(), "T-good");
        AppStart.waitFor(() -> registrationClosed(activity) && DeviceSettings.isPersonalRegistration());
        // A thread-safe list collects crashes from any thread, including background refresh work.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            activity.startupCheckCompleted(StartUpState.NONE);
            // The clock screen refreshes the work hours: the database has none for them yet, so the last ones kept show.
            DeviceViewModel device = new ViewModelProvider(activity).get(DeviceViewModel.class);
            AppStart.waitFor(() -> !uncaught.isEmpty() || device.workHourTimerLiveData.getValue() != null);
        } finally {
            // Restores the previous handler even when the wait fails, so later tests keep normal
            // crash handling.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing against an empty list prints any caught crash in the failure message.
        assertEquals(List.of(), uncaught);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG).isResumed());
    }

    @Test
    public void aServerTerminalWithOfflineDataOpensItsClockScreen() throws Exception {
        startServer();
        MainActivity activity = AppStart.toLicenceOutcome();
        // a terminal (no person) whose server keeps offline data and sends work hours
        deviceAnswer = "{\"device\":{},\"serviceInfo\":{\"serverVersion\":\"6.4.0.818\"},"
                + "\"deviceSettings\":[{\"settingKey\":\"OFFLINE_ENABLED\",\"settingValue\":\"true\"}]}";
        registerByToken(openRegistration(activity), "https://localhost:" + server.getPort(), "T-good");
        // The wait covers the stored OFFLINE_ENABLED setting, not just the step closing.
        AppStart.waitFor(() -> registrationClosed(activity) && DeviceSettings.isOfflineEnabled());

        activity.startupCheckCompleted(StartUpState.NONE);
        // The clock screen counts as open only when it is added, resumed and shown.
        AppStart.waitFor(() -> {
            Fragment clock = activity.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);
            return clock != null && clock.isResumed() && clock.requireView().isShown();
        });
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theServersPersonTypesOutliveARestartAndTheClockScreenFollowsThem() throws Exception {
        startServer();
        MainActivity activity = AppStart.toLicenceOutcome();
        // a terminal that identifies no person type (0): a registration kiosk
        deviceAnswer = "{\"device\":{},\"identifyPersonTypes\":0}";
        registerByToken(openRegistration(activity), "https://localhost:" + server.getPort(), "T-good");
        AppStart.waitFor(() -> registrationClosed(activity));
        // Leaves the app so the next toLicenceOutcome starts it afresh with only what was stored.
        AppStart.leave();

        MainActivity restarted = AppStart.toLicenceOutcome();
        restarted.startupCheckCompleted(StartUpState.NONE);
        AppStart.waitFor(() -> kiosk(restarted) != null && kiosk(restarted).isResumed());
        Fragment clock = restarted.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);
        // With no person types to follow, the clock screen adds no event-selection child.
        assertNull(clock.getChildFragmentManager().findFragmentByTag(EventSelectionControlFragment.TAG));
        assertTrue(kiosk(restarted).requireView().isShown());
    }

    /**
     * Returns null while the clock screen is not added yet, so it can be polled safely.
     */
    private static Fragment kiosk(MainActivity activity) {
        Fragment clock = activity.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);
        return clock == null ? null : clock.getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
    }
}
