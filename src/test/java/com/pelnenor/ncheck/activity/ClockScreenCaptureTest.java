package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.pelnenor.biometriccaptureperipherals.fragment.BiometricCapturePeripheralFragment;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.ncheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Face, finger and iris capture on the clock screen of a device with no camera and no scanner: the face capture hides
 * its preview and capture button, the scanners list none, the device's record marks the three peripherals as not
 * connected, and the screen stays up with its other ways to clock in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockScreenCaptureTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutCameraOrScannerTheBiometricCaptureIsOffAndTheScreenStays() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.standalone_key), true).commit();
        MainActivity activity = AppStart.toLicenceOutcome();
        activity.startupCheckCompleted(StartUpState.NONE);
        AppStart.waitFor(() -> face(activity) != null && face(activity).isResumed()
                && face(activity).requireView().findViewById(R.id.camera).getVisibility() == View.GONE);

        View camera = face(activity).requireView();
        assertEquals(View.GONE, camera.findViewById(R.id.btn_capture).getVisibility());
        BiometricCapturePeripheralFragment capture = AppStart.captureScreen(activity);
        assertFalse(capture.isBiometricPeripheralAvailable());
        assertTrue(capture.isIdPeripheralAvailable());
        for (IdDataSubType type : new IdDataSubType[]{IdDataSubType.FACE, IdDataSubType.FINGER, IdDataSubType.IRIS}) {
            assertFalse(type + " connected", DeviceSettings.getPeripheral(type).isConnected());
        }
        assertTrue(capture.requireView().isShown());
        assertFalse(activity.isFinishing());
        AppStart.leave();
    }

    /** The face camera's capture, as the clock screen chooses it (automatic capture, no liveness). */
    private static Fragment face(MainActivity activity) {
        BiometricCapturePeripheralFragment capture = AppStart.captureScreen(activity);
        return capture == null ? null : capture.getChildFragmentManager().findFragmentByTag("TAG_AutomaticCameraCaptureFragment");
    }
}
