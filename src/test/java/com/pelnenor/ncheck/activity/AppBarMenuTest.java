package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.microsoft.clarity.ic.RecentEventFragment;
import com.microsoft.clarity.splash.SplashFragment;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.fragment.ClientModeControlFragment;
import com.pelnenor.ncheck.fragment.ControlpanelDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app bar's main menu on a terminal (no personal registration, so no bottom bar): shown once the splash's
 * checks have passed, its entries as the screens publish them, each tap handed to the screen that handles it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBarMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheDevice() {
        DeviceSettings.reset(app);   // its settings are kept statically, as in the app's process
    }

    /** The start up to the refused licence, then the clock screen as the splash opens it once its checks pass. */
    private MainActivity clockScreen(boolean standalone) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.standalone_key), standalone).commit();
        MainActivity activity = AppStart.toLicenceOutcome();
        assertFalse(activity.getSupportActionBar().isShowing());   // nothing of the menu before the checks pass
        activity.startupCheckCompleted(StartUpState.NONE);
        AppStart.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG) != null);
        assertTrue(activity.getSupportActionBar().isShowing());
        return activity;
    }

    private static Menu appBarMenu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private static MenuItem entry(MainActivity activity, int title) {
        Menu menu = appBarMenu(activity);
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(title).equals(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        }
        return null;
    }

    private static void tap(MainActivity activity, int title) {
        MenuItem item = entry(activity, title);
        assertTrue(item.isVisible());
        appBarMenu(activity).performIdentifierAction(item.getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onAStandaloneTerminalTheMenuOpensTheControlPanelLoginAndFollowsThePublishedStates() throws Exception {
        MainActivity activity = clockScreen(true);
        assertFalse(entry(activity, R.string.menu_web_control_panel).isVisible());   // no server
        assertFalse(entry(activity, R.string.camera_flash_on).isVisible());   // no camera published its torch

        tap(activity, R.string.recent_events);   // the clock screen's own entry
        ClientModeControlFragment clock = (ClientModeControlFragment) activity.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);
        AppStart.waitFor(() -> clock.getChildFragmentManager().findFragmentByTag(RecentEventFragment.TAG) != null);
        // the event selection left, and published that its entries are gone
        AppStart.waitFor(() -> !entry(activity, R.string.recent_events).isVisible());
        assertFalse(entry(activity, R.string.registration_kiosk).isVisible());

        tap(activity, R.string.controlpanel);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ControlpanelDialogFragment.TAG));
    }

    @Test
    public void onAServerRegisteredDeviceTheWebControlPanelOpensTheServersControlPanel() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("remote_url", "localhost:8443").commit();
        MainActivity activity = clockScreen(false);
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setServerVersion("6.4.0.0");   // as the server's ping reports it
        DeviceSettings.updateServiceInfo(serviceInfo);

        tap(activity, R.string.menu_web_control_panel);
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
        activity.startupCheckCompleted(StartUpState.CONTROL_PANEL);   // as the splash calls it once its checks pass
        Intent tab;
        do {
            tab = shadowOf(app).getNextStartedActivity();   // past the licence manager that the refused licence opened
        } while (tab != null && !Intent.ACTION_VIEW.equals(tab.getAction()));
        Uri uri = tab.getData();
        assertEquals("https://localhost:8443/controlpanel", uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
    }

    /**
     * The splash shown again (here to unregister, which the refused licence stops) keeps the menu away until its checks
     * pass, also when the app is left and come back to, where the splash runs its checks again.
     */
    @Test
    public void theMenuStaysAwayFromASplashWhoseLicenceCheckFails() throws Exception {
        MainActivity activity = clockScreen(true);
        tap(activity, R.string.unregister_device);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
        assertFalse(activity.getSupportActionBar().isShowing());

        AppStart.leaveAndComeBack();
        View progress = ((ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG).requireView()).getChildAt(2);
        AppStart.waitFor(() -> progress.getVisibility() == View.GONE);   // hidden again at the outcome of the checks run again
        assertFalse(activity.getSupportActionBar().isShowing());
        AppStart.leave();
    }
}
