/*
 * Covers main-menu jobs with Robolectric, each starting MainActivity through
 * AppStart.toLicenceOutcome after writing the standalone preference. The online tests run a
 * MockWebServer over pinned TLS, which answers the token request itself and passes every other
 * request to a per-test function, and point the "remote_url" setting at it. The tests then use the
 * bottom navigation, the menu LiveData, the dialogs or the activity's callbacks directly. They
 * idle the main looper for UI work and use AppStart.waitFor or waitForSplash for work off that
 * thread.
 */
package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.microsoft.clarity.clientmenu.MainMenuFragment;
import com.microsoft.clarity.controlpanel.ControlPanelMenuFragment;
import com.microsoft.clarity.splash.SplashFragment;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.databaseutils.local.dialog.DefaultDbPasswordChangeDialogFragment;
import com.pelnenor.databaseutils.local.util.DatabaseUtil;
import com.pelnenor.ncheck.PinnedTls;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.fragment.ControlpanelDialogFragment;
import com.pelnenor.ncheck.viewmodel.MainActivityViewModel;



import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs of the main menu, begun behind the licence check: the start runs to its licence outcome (the data services
 * are up by then), then the menu entry or the splash's callback is used.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    /**
     * The tag of the server-login dialog, matched here as a literal string.
     */
    private static final String DASHBOARD_LOGIN_TAG = "RemoteLoginDialogFragment_DASHBOARD_TAG";

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity startToLicenceOutcome(boolean standalone) throws Exception {
        // commit() writes synchronously, so the mode is stored before the start reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.standalone_key), standalone).commit();
        MainActivity activity = AppStart.toLicenceOutcome();
        return activity;
    }

    /** The server the settings name, on this machine, over HTTPS with a key pinned as registration pins it. */
    private MockWebServer server(Function<RecordedRequest, MockResponse> answer) throws Exception {
        MockWebServer server = new MockWebServer();
        PinnedTls.serve(server, app);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every token request gets access token "t1" with a 600-second lifetime. The
                // unregistration test later expects "Bearer t1" in the Authorization header.
                if (request.getPath().equals("/oauth/token")) return new MockResponse().setBody("{\"access_token\":\"t1\",\"expires_in\":600}");
                return answer.apply(request);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("remote_url", "localhost:" + server.getPort()).commit();
        return server;
    }

    @Test
    public void localAdminPasswordOpensTheControlPanelMenuAndAWrongOneDoesNot() throws Exception {
        MainActivity activity = startToLicenceOutcome(true);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.menu_menu);
        // Idling commits the menu fragment's transaction so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the fragment's root view is the entry list. Its first child is the
        // control panel entry.
        ViewGroup menu = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(MainMenuFragment.TAG).requireView()).getChildAt(0);
        menu.getChildAt(0).performClick();   // the control panel entry (ADMIN_MODE)
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment login = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ControlpanelDialogFragment.TAG);
        AlertDialog dialog = (AlertDialog) login.requireDialog();
        MainActivityViewModel viewModel = new ViewModelProvider(activity).get(MainActivityViewModel.class);

        ((EditText) dialog.findViewById(R.id.text_password)).setText("wrong");
        // The check runs off the main thread. ObserverComplete in the logging LiveData marks that
        // it has finished.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(() -> viewModel.getLoggingLiveData().getValue() instanceof ObserverComplete);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ControlPanelMenuFragment.TAG));
        // A wrong password neither adds the control panel fragment nor closes the dialog.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.text_password)).setText(SettingsKey.OFFLINE_CLIENT_LOGIN.getDefaultValue());
        // The stored default of OFFLINE_CLIENT_LOGIN is the local admin password here, so it is
        // accepted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ControlPanelMenuFragment.TAG) != null);
        assertFalse(dialog.isShowing());
    }

    /** The control panel, opened while the database has the default key, asks for a new one, which re-keys it. */
    @Test
    public void theControlPanelAsksForADatabasePasswordWhileTheKeyIsTheDefault() throws Exception {
        MainActivity activity = startToLicenceOutcome(true);
        activity.onPositiveButtonClick(ControlpanelDialogFragment.TAG, null, null);   // as the admin login does when right
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DefaultDbPasswordChangeDialogFragment.TAG);
        AlertDialog dialog = (AlertDialog) ask.requireDialog();
        ((EditText) dialog.findViewById(R.id.txt_new_password)).setText("Secret123");
        ((EditText) dialog.findViewById(R.id.txt_confirm_password)).setText("Secret123");
        // New and confirmation match, so the change goes ahead.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The key checks wait until the splash shows the licence refusal again.
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
        assertEquals("Secret123", AppSettings.getEncryptionKey(app));
        assertTrue(DatabaseUtil.testDatabase(app, "Secret123", "", ""));
        // The default key no longer opens the database, so it really was re-keyed and not just
        // copied.
        assertFalse(DatabaseUtil.testDatabase(app, AppSettings.DEFAULT_ENCRYPTION_KEY, "", ""));

        // A second admin login does not ask again, because the key is no longer the default.
        activity.onPositiveButtonClick(ControlpanelDialogFragment.TAG, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DefaultDbPasswordChangeDialogFragment.TAG));
    }

    /**
     * Online, the control panel's login is the server's web login; the LOGIN_SUCCESS link that it sends back carries a
     * token that the server is asked about: one it accepts logs the user in, so the control panel then opens.
     */
    @Test
    public void onlineTheLoginIsTheServersWebLoginWhoseAcceptedTokenOpensTheControlPanel() throws Exception {
        // Only the login request with token=good gets SUCCESS. Every other path gets
        // INVALID_TOKEN.
        MockWebServer server = server(request -> new MockResponse().setBody(request.getPath().equals("/api/device/v5/login?token=good")
                ? "{\"statusCode\":\"SUCCESS\",\"returnValue\":{\"user\":{\"firstName\":\"Ada\"}}}" : "{\"statusCode\":\"INVALID_TOKEN\"}"));
        MainActivity activity = startToLicenceOutcome(false);
        DeviceViewModel device = new ViewModelProvider(activity).get(DeviceViewModel.class);
        device.setNetworkConnectivityStatus(true);   // as the network callback and the server's health check report
        device.setServerConnectivityStatus(true);

        device.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.ADMIN_MODE);   // the menu's control panel entry
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DASHBOARD_LOGIN_TAG)).requireDialog();
        // Online, the password field is hidden, because the login happens in the server's web
        // page.
        assertEquals(View.GONE, dialog.findViewById(R.id.text_password).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment splash = activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        // The splash's private "state" field is read by reflection so it can be passed to
        // startupCheckCompleted.
        StartUpState state = ReflectionHelpers.getField(splash, "state");
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
        activity.startupCheckCompleted(state);   // as the splash does once its checks pass
        Intent started;
        // Started activities without data are skipped. If none has data, getNextStartedActivity
        // returns null and the loop throws.
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started.getData() == null);   // the licence manager that the refused licence opened
        // The query is cleared to compare the base address. The action parameter is checked next.
        assertEquals("https://localhost:" + server.getPort() + "/app-login", started.getData().buildUpon().clearQuery().build().toString());
        assertEquals("login", started.getData().getQueryParameter("action"));

        // The refused token comes first. This shows that a rejected link leaves the user logged
        // out before the accepted one is tried.
        for (String token : new String[]{"refused", "good"}) {
            // The link arrives as a new intent, as a browser would send it to the running
            // activity.
            activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ncheck://standard?action=login&token=" + token)));
            AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
            // verifyLoginToken runs off the main thread and is true only for the token the server
            // accepts.
            assertEquals(token.equals("good"), AppStart.offMainThread(activity::verifyLoginToken));   // as the splash asks
            device.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.ADMIN_MODE);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment login = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DASHBOARD_LOGIN_TAG);
            // The control panel opens only after the accepted token, while the refused one brings
            // the login dialog back.
            assertEquals(token.equals("good"), activity.getSupportFragmentManager().findFragmentByTag(ControlPanelMenuFragment.TAG) != null);
            assertEquals(token.equals("good"), login == null);
            // A dialog left open is dismissed so the next round starts without it.
            if (login != null) login.dismiss();
        }
        server.shutdown();
    }

    @Test
    public void unregisteringAStandaloneDeviceResetsItsRegistrationAndRestartsTheChecks() throws Exception {
        MainActivity activity = startToLicenceOutcome(true);
        // A standalone start leaves the device registered, which gives the unregistration
        // something to reset.
        assertTrue(DeviceSettings.isRegistered());
        Fragment splash = activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        activity.unRegisterDevice();   // as the splash calls it for UNREGISTER once the licence check passed
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.isStandaloneMode(app));
        assertFalse(DeviceSettings.isRegistered());
        // A different splash instance shows that the start-up checks were begun again.
        assertNotSame(splash, activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG));
    }

    @Test
    public void unregisteringFromTheServerResetsTheSettingsOnceTheServerConfirms() throws Exception {
        // Only DELETE succeeds. Any other request gets 404.
        MockWebServer server = server(request -> request.getMethod().equals("DELETE")
                ? new MockResponse().setBody("{\"statusCode\":\"SUCCESS\"}") : new MockResponse().setResponseCode(404));

        MainActivity activity = startToLicenceOutcome(false);
        activity.unRegisterDevice();   // no licence activated: its deactivation succeeds and the server is asked
        // The remote URL is cleared only once the server confirms the DELETE, so this waits for
        // the reset.
        AppStart.waitFor(() -> AppSettings.getRemoteURL(app) == null);
        RecordedRequest unregister;
        // takeRequest blocks until a request arrives. Token and other requests are skipped until
        // the DELETE.
        do {
            unregister = server.takeRequest();
        } while (!unregister.getMethod().equals("DELETE"));
        // The DELETE goes to the device path and carries the token issued by the dispatcher.
        assertEquals("/api/device/v5", unregister.getPath());
        assertEquals("Bearer t1", unregister.getHeader("Authorization"));
        server.shutdown();
    }
}
