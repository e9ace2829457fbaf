package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.microsoft.clarity.splash.SplashFragment;
import com.pelnenor.licenseutils.activity.LicensingActivity;
import com.pelnenor.ncheck.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the launcher starts it: the splash runs the start-up checks in order and, with no licence to
 * be had here, stops on the licence outcome and opens the licence manager; and a start by another app's capture
 * request.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startStopsOnTheRefusedLicenceAndOpensTheLicenceManager() throws Exception {
        MainActivity activity = AppStart.toLicenceOutcome();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG));
        assertFalse(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .getComponent().getClassName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicensingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anotherAppsCaptureRequestThatIsLeftIsAnsweredAsCancelled() throws Exception {
        MainActivity activity = AppStart.launch(Uri.parse("ncheck://standard?action=registerEvent"));
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.RESULT_CODE_NCHECK_REQUEST_CANCELLED, shadowOf(activity).getResultCode());
    }
}
