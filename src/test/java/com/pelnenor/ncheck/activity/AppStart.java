package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.microsoft.clarity.splash.SplashFragment;
import com.pelnenor.biometriccaptureperipherals.fragment.BiometricCapturePeripheralFragment;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.fragment.ClientModeControlFragment;
import com.pelnenor.ncheck.fragment.EventSelectionControlFragment;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start as the launcher starts it on a device (external storage mounted, the permissions it asks for
 * granted), for the tests that begin at the splash's outcome.
 */
final class AppStart {

    private static ActivityController<MainActivity> started;

    private AppStart() {
    }

    static MainActivity launch() throws Exception {
        return launch(null);
    }

    /** Starts the app from the launcher intent; with data, as another app's deep link into it does. */
    static MainActivity launch(Uri data) throws Exception {
        freshProcess();
        // As on a device: the app's sounds (the capture's shutter) play, and the SDK's core library is loaded as its
        // loader loads it there (System.loadLibrary), so that its JNI functions (the buffers') bind.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        System.loadLibrary("NCore");
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.setData(data);
        started = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return started.get();
    }

    /** Leaves the app for another one and comes back to it: its screen stops, then starts again. */
    static void leaveAndComeBack() {
        started.pause().stop().restart().resume();   // restart() starts it again
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Recreates the screen as a configuration change that it doesn't handle itself (locale, night mode) does. */
    static MainActivity recreate() {
        started.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return started.get();
    }

    /** Leaves the app as a user does: its screen stops and goes, and the background work of its screens with it. */
    static void leave() {
        if (started != null) {
            started.pause().stop().destroy();
            started = null;
        }
    }

    /**
     * What a device's fresh process has and the test host's one class loader keeps from an earlier test: the event
     * bus with the subscribers of that test's screens, and the background work that its screens scheduled.
     */
    private static void freshProcess() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** Starts the app and lets the splash run until it stops on the refused licence. */
    static MainActivity toLicenceOutcome() throws Exception {
        MainActivity activity = launch();
        waitForSplash(activity, R.string.can_not_obtain_license);
        return activity;
    }

    static void waitForSplash(MainActivity activity, int message) {
        String text = activity.getString(message);
        waitFor(() -> splashTexts(activity).contains(text));
    }

    /** Lets the main looper and the background work run until the condition holds (at most about 45 s). */
    static void waitFor(BooleanSupplier condition) {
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

    /** The clock screen's capture screen, once the clock screen shows it. */
    static BiometricCapturePeripheralFragment captureScreen(MainActivity activity) {
        Fragment clock = activity.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);
        Fragment events = clock == null ? null : clock.getChildFragmentManager().findFragmentByTag(EventSelectionControlFragment.TAG);
        return events == null ? null
                : (BiometricCapturePeripheralFragment) events.getChildFragmentManager().findFragmentByTag(BiometricCapturePeripheralFragment.TAG);
    }

    /** A user id typed in the capture screen's user-id dialog and confirmed. */
    static void enterUserId(Fragment capture, String userId) {
        capture.requireView().findViewById(com.pelnenor.captureperipherals.R.id.btn_user_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) capture.getChildFragmentManager().findFragmentByTag("USER_ID")).requireDialog();
        ((TextView) dialog.findViewById(com.pelnenor.captureutils.R.id.txt_user_id)).setText(userId);
        dialog.findViewById(com.pelnenor.captureutils.R.id.btn_ok).performClick();
    }

    static List<String> splashTexts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG).requireView(), texts);
        return texts;
    }

    /** Room refuses the main thread. */
    static <T> T offMainThread(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get(60, TimeUnit.SECONDS);
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
