package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.microsoft.clarity.splash.SplashFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.databaseutils.local.util.DatabaseUtil;
import com.pelnenor.licenseutils.activity.LicensingActivity;
import com.pelnenor.ncheck.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start, as the launcher starts it: the splash runs the start-up checks in order and, with no licence to
 * be had here, stops on the licence outcome and opens the licence manager; then states that reopen the splash or
 * that it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity startToLicenceOutcome() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitForLicenceOutcome(activity);
        return activity;
    }

    private void waitForLicenceOutcome(MainActivity activity) throws Exception {
        String refused = app.getString(R.string.can_not_obtain_license);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 150 && !texts.contains(refused); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            texts.clear();
            collect(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG).requireView(), texts);
        }
        assertTrue(texts.toString(), texts.contains(refused));
    }

    @Test
    public void startStopsOnTheRefusedLicenceAndOpensTheLicenceManager() throws Exception {
        MainActivity activity = startToLicenceOutcome();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG));
        assertFalse(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicensingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void statesHandedToTheSplashAndBackRunTheirBranch() throws Exception {
        MainActivity activity = startToLicenceOutcome();
        shadowOf(activity).getNextStartedActivity();
        // Not standalone: a completed login hands over to the web login page of the server the settings name.
        activity.startupCheckCompleted(StartUpState.LOGIN);
        Uri login = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("/app-login", login.getPath());
        assertEquals("login", login.getQueryParameter("action"));
        // A confirmed new database password reopens the splash, which re-keys the database before its other checks.
        String oldKey = AppSettings.getEncryptionKey(app);
        activity.onPositiveButtonClick("DefaultDbPasswordChangeDialogFragment_TAG", null, new DialogClickListeners.DialogData<>("new-key"));
        shadowOf(Looper.getMainLooper()).idle();
        waitForLicenceOutcome(activity);
        assertEquals("new-key", AppSettings.getEncryptionKey(app));
        assertTrue(DatabaseUtil.testDatabase(app, "new-key", "", ""));
        assertFalse(DatabaseUtil.testDatabase(app, oldKey, "", ""));
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
