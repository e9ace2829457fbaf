/*
 * Opens a capture dialog for the chosen biometric type and stores whatever it returns in the
 * enroll view model. Face capture is configured through a Bundle for stream capture, and the
 * rotation setting picks between the two face dialogs. Finger and iris dialogs take this fragment
 * as their callback, and any earlier dialog under the same tag is removed before the new one is
 * shown. A completed capture replaces mBiometricEnrollViewModel.mCapturedData. Dismissing a dialog
 * moves the device view model to ENROLL_COMPLETE.
 */
package com.pelnenor.biometriccaptureutils.common.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureDialogFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureOldDialogFragment;
import com.pelnenor.biometriccaptureutils.scanner.fragment.FingerprintCaptureDialog;
import com.pelnenor.biometriccaptureutils.scanner.fragment.IrisCaptureDialog;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.common.api.BiometricCaptureCompleteCallback;
import com.pelnenor.captureutils.common.fragment.BiometricEnrollFragment;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.StartUpState;

public class AutomaticCaptureEnrollFragment extends BiometricEnrollFragment implements BiometricCaptureCompleteCallback {

    public static final String TAG = AutomaticCaptureEnrollFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = AutomaticCaptureEnrollFragment.class.getSimpleName();

    public static AutomaticCaptureEnrollFragment newInstance() {
        return new AutomaticCaptureEnrollFragment();
    }

    @Override
    protected void enrollBiometric(BiometricType biometricType) {
        switch (biometricType) {
            case face:
                // Settings are keyed by resource strings: stream capture is on, single-image
                // capture is off, the title and hint are empty, and the capture button is shown.
                Bundle captureSettings = new Bundle();
                captureSettings.putBoolean(getString(R.string.image_capture), false);
                captureSettings.putBoolean(getString(R.string.stream_capture), true);

                captureSettings.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
                captureSettings.putString(getString(R.string.dialog_title), "");
                captureSettings.putString(getString(R.string.dialog_hint), "");
                captureSettings.putBoolean(getString(R.string.show_capture_button), true);

                // With rotation settings enabled, the old face dialog is used instead of the
                // current one.
                if (AppSettings.isRotationSettingsEnabled(getActivity())) {
                    BiometricFaceCaptureOldDialogFragment.newInstance(captureSettings)
                            .show(getChildFragmentManager(), BiometricFaceCaptureOldDialogFragment.TAG);
                } else {
                    BiometricFaceCaptureDialogFragment.newInstance(captureSettings)
                            .show(getChildFragmentManager(), BiometricFaceCaptureDialogFragment.TAG);
                }
                break;
            case finger:
                // Removing a dialog left under this tag keeps two finger dialogs from sharing it
                // when capture is started again.
                Fragment oldFragment = getChildFragmentManager().findFragmentByTag("FingerCaptureDialogFragmentID");
                if (oldFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(oldFragment).commit();
                }
                FingerprintCaptureDialog.newInstance(this, "", getString(R.string.put_finger_on_the_scanner))
                                        .show(getChildFragmentManager(), "FingerCaptureDialogFragmentID");
                break;
            case iris:
                oldFragment = getChildFragmentManager().findFragmentByTag("IrisCaptureDialogFragmentID");
                if (oldFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(oldFragment).commit();
                }

                IrisCaptureDialog.newInstance(this, "", getString(R.string.put_iris_on_the_scanner))
                                 .show(getChildFragmentManager(), "IrisCaptureDialogFragmentID");
                break;
        }
    }

    @Override
    public void onBiometricCaptureCompleteCallback(BiometricType biometricType, byte[] biometricData, byte[] albtDataRaw) {
        // A type that matches none of the three cases leaves biometricIdType null, and that null
        // is passed into CapturedData.
        IdDataSubType biometricIdType = null;
        switch (biometricType) {
            case face:
                biometricIdType = IdDataSubType.FACE;
                break;
            case finger:
                biometricIdType = IdDataSubType.FINGER;
                break;
            case iris:
                biometricIdType = IdDataSubType.IRIS;
                break;
        }

        // Each completed capture overwrites the previous one, so only the most recent capture is
        // kept.
        mBiometricEnrollViewModel.mCapturedData = new CapturedData(biometricIdType, biometricData, albtDataRaw);
    }

    @Override
    public void onBiometricCaptureDismiss(BiometricType biometricType) {
        // The state is set for every dismissal, whatever the type and whether or not a capture
        // completed first.
        mDeviceViewModel.setStartUpState(StartUpState.ENROLL_COMPLETE);
    }
}
