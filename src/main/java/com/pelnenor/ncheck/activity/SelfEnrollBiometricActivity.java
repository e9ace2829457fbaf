/*
 * Runs one biometric enrollment capture whose type comes from the BIOMETRIC_TYPE intent extra,
 * opening a face, fingerprint or iris capture dialog. When a dialog reports a capture, a
 * completion dialog shows the result, and its negative button starts the capture again. Closing a
 * capture dialog before any capture finishes the activity; the completion flag tells that case
 * apart from a dismissal after success. After recreation the activity does not restart capture,
 * but hands itself back as callback to a restored fingerprint or iris dialog.
 */
package com.pelnenor.ncheck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.microsoft.clarity.bd.CaptureCompleteDialogFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureDialogFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureOldDialogFragment;
import com.pelnenor.biometriccaptureutils.scanner.fragment.FingerprintCaptureDialog;
import com.pelnenor.biometriccaptureutils.scanner.fragment.IrisCaptureDialog;
import com.pelnenor.captureutils.common.api.BiometricCaptureCompleteCallback;
import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.databinding.ActivitySelfEnrollBiometricBinding;

public class SelfEnrollBiometricActivity extends SystemUiUpdateActivity
        implements BiometricCaptureCompleteCallback, DialogClickListeners {
    /**
     * Intent extra key; its value must be a BiometricType constant name, because onCreate passes
     * it to valueOf, which throws on any other string.
     */
    public static final String BIOMETRIC_TYPE = "BIOMETRIC_TYPE";
    private static final String FINGER_CAPTURE_DIALOG_TAG = "FingerCaptureDialogFragmentID";
    private static final String IRIS_CAPTURE_DIALOG_TAG = "IrisCaptureDialogFragmentID";
    private static final String CAPTURE_COMPLETE_DIALOG_FRAGMENT_TAG = "CaptureCompleteDialogFragment_TAG";
    private ActivitySelfEnrollBiometricBinding mActivitySelfEnrollBiometricBinding;
    private BiometricType mBiometricType;
    /**
     * Set when a capture is delivered and reset at each new start, so a dismissal ends the
     * activity only if nothing was captured.
     */
    private boolean mBiometeicCaptureCompleted = false;


    private void startFaceEnrollCapture() {
        // Cleared before opening a dialog, so a retry after an earlier success can again be
        // cancelled by dismissing.
        mBiometeicCaptureCompleted = false;
        switch (mBiometricType) {
            case face:
                Bundle bundle = new Bundle();
                // Face capture is configured with stream capture on, image capture off and a
                // capture button shown.
                bundle.putBoolean(getString(R.string.image_capture), false);
                bundle.putBoolean(getString(R.string.stream_capture), true);
                bundle.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
                bundle.putString(getString(R.string.dialog_title), "");
                bundle.putString(getString(R.string.dialog_hint), getString(R.string.face_capture_hint));
                bundle.putBoolean(getString(R.string.show_capture_button), true);

                // The rotation setting selects the older face dialog class; both classes get the
                // same bundle and are shown under their own TAG.
                if (AppSettings.isRotationSettingsEnabled(this)) {
                    BiometricFaceCaptureOldDialogFragment.newInstance(bundle).show(getSupportFragmentManager(),
                            BiometricFaceCaptureOldDialogFragment.TAG);
                } else {
                    BiometricFaceCaptureDialogFragment.newInstance(bundle).show(getSupportFragmentManager(),
                            BiometricFaceCaptureDialogFragment.TAG);
                }
                break;
            case finger:
                // The fingerprint and iris dialogs receive this activity as callback through
                // newInstance, and are tagged so onCreate can find them after recreation.
                FingerprintCaptureDialog.newInstance(this).show(getSupportFragmentManager(),
                        FINGER_CAPTURE_DIALOG_TAG);
                break;
            case iris:
                IrisCaptureDialog.newInstance(this).show(getSupportFragmentManager(),
                        IRIS_CAPTURE_DIALOG_TAG);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBiometricCaptureCompleteCallback(BiometricType biometricType, byte[] leftData, byte[] rightData) {
        mBiometeicCaptureCompleted = true;
        // The tag lookup keeps a repeated callback from stacking a second completion dialog.
        CaptureCompleteDialogFragment dialog = (CaptureCompleteDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(CAPTURE_COMPLETE_DIALOG_FRAGMENT_TAG);
        if (dialog == null) {
            CaptureCompleteDialogFragment dialogFragment =
                    CaptureCompleteDialogFragment.newInstance(biometricType, leftData, rightData);
            dialogFragment.show(getSupportFragmentManager(), CAPTURE_COMPLETE_DIALOG_FRAGMENT_TAG);
        }
    }

    @Override
    public void onBiometricCaptureDismiss(BiometricType biometricType) {
        // Only a dismissal without a delivered capture ends the activity; after a success the
        // completion dialog stays in charge.
        if (!mBiometeicCaptureCompleted) {
            finish();
        }
    }

    @Override
    public void onPositiveButtonClick(String tag, DialogInterface dialog, DialogClickListeners.DialogData data) {
    }

    @Override
    public void onNegativeButtonClick(String tag, DialogInterface dialog, DialogClickListeners.DialogData data) {
        // The negative button on the completion dialog reopens the capture dialog for the same
        // type.
        switch (tag) {
            case CAPTURE_COMPLETE_DIALOG_FRAGMENT_TAG:
                startFaceEnrollCapture();
                break;
        }
    }


    @Override
    public void onDialogDismiss(String tag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivitySelfEnrollBiometricBinding = ActivitySelfEnrollBiometricBinding.inflate(getLayoutInflater());
        setContentView(mActivitySelfEnrollBiometricBinding.getRoot());
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra(BIOMETRIC_TYPE);
            if (type != null) {
                mBiometricType = BiometricType.valueOf(type);
            }
        }
        // A fresh start opens the capture dialog; on recreation the fragment manager restores any
        // open dialog, so only the callbacks are reattached.
        if (savedInstanceState == null) {
            startFaceEnrollCapture();
        } else if (getSupportFragmentManager().findFragmentByTag(FINGER_CAPTURE_DIALOG_TAG) instanceof FingerprintCaptureDialog) {
            // A restored finger or iris dialog gets its callback back; the face dialogs take it in onAttach.
            ((FingerprintCaptureDialog) getSupportFragmentManager().findFragmentByTag(FINGER_CAPTURE_DIALOG_TAG)).setFingerprintCaptureCallback(this);
        } else if (getSupportFragmentManager().findFragmentByTag(IRIS_CAPTURE_DIALOG_TAG) instanceof IrisCaptureDialog) {
            ((IrisCaptureDialog) getSupportFragmentManager().findFragmentByTag(IRIS_CAPTURE_DIALOG_TAG)).setIrisCaptureCallbacks(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view binding so the destroyed view hierarchy is not held by this field.
        mActivitySelfEnrollBiometricBinding = null;
    }
}
