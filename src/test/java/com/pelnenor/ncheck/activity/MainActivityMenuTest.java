package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.fragment.ControlpanelDialogFragment;
import com.pelnenor.ncheck.viewmodel.MainActivityViewModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Jobs of the main menu on a standalone device, begun behind the licence check: the start runs to its licence
 * outcome (the data services are up by then), then the menu entry or the splash's callback is used.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity startStandaloneToLicenceOutcome() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.standalone_key), true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        String refused = app.getString(R.string.can_not_obtain_license);
        waitFor(() -> {
            List<String> texts = new ArrayList<>();
            collect(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG).requireView(), texts);
            return texts.contains(refused);
        });
        return activity;
    }

    @Test
    public void localAdminPasswordOpensTheControlPanelMenuAndAWrongOneDoesNot() {
        MainActivity activity = startStandaloneToLicenceOutcome();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.menu_menu);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup menu = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(MainMenuFragment.TAG).requireView()).getChildAt(0);
        menu.getChildAt(0).performClick();   // the control panel entry (ADMIN_MODE)
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment login = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ControlpanelDialogFragment.TAG);
        AlertDialog dialog = (AlertDialog) login.requireDialog();
        MainActivityViewModel viewModel = new ViewModelProvider(activity).get(MainActivityViewModel.class);

        ((EditText) dialog.findViewById(R.id.text_password)).setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> viewModel.getLoggingLiveData().getValue() instanceof ObserverComplete);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ControlPanelMenuFragment.TAG));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.text_password)).setText(SettingsKey.OFFLINE_CLIENT_LOGIN.getDefaultValue());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ControlPanelMenuFragment.TAG) != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unregisteringAStandaloneDeviceResetsItsRegistrationAndRestartsTheChecks() {
        MainActivity activity = startStandaloneToLicenceOutcome();
        assertTrue(DeviceSettings.isRegistered());
        Fragment splash = activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        activity.unRegisterDevice();   // as the splash calls it for UNREGISTER once the licence check passed
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.isStandaloneMode(app));
        assertFalse(DeviceSettings.isRegistered());
        assertNotSame(splash, activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG));
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
