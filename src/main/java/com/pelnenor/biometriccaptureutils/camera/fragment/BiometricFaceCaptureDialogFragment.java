/*
 * Runs face capture inside a camera dialog and hands the result to whichever host implements
 * BiometricCaptureCompleteCallback. onCreate configures a fragment-scoped FaceCapturingViewModel,
 * choosing detection only when low power mode is on or the server version is incompatible with
 * offline mode off. onViewCreated then wires everything together: camera state changes start and
 * stop the view model and rebuild the NFaceAttributes overlay, frames from processImage feed the
 * view model, and its streams draw attributes, show ICAO warnings and deliver captured results. An
 * OK result is reported to the callback and always closes the dialog; the two Rx subscriptions
 * live from onViewCreated until onDestroyView.
 */
package com.pelnenor.biometriccaptureutils.camera.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.biometriccaptureutils.camera.util.NFaceAttributes;
import com.pelnenor.biometriccaptureutils.camera.viewmodel.FaceCapturingViewModel;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.captureutils.camera.fragment.CameraCaptureDialogFragment;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.BiometricCaptureCompleteCallback;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;

public class BiometricFaceCaptureDialogFragment extends CameraCaptureDialogFragment {

    /**
     * Public tag for this dialog, and the log tag used by the outer catch of the captured-data
     * observer.
     */
    public static final String TAG = BiometricFaceCaptureDialogFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = BiometricFaceCaptureDialogFragment.class.getSimpleName();
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    private FaceCapturingViewModel mFaceCapturingViewModel;
    private MediaPlayer mPlayer;
    private BiometricCaptureCompleteCallback mCaptureCompleteCallback;
    private NFaceAttributes nFaceAttributes;
    /**
     * Both stay null until onViewCreated subscribes; disposeDisposable accepts null, so
     * onDestroyView is safe to call either way.
     */
    private Disposable mDisposableNLAttributes = null;
    private Disposable mDisposableNImage = null;

    /**
     * The bundle is attached as fragment arguments, so the framework keeps it when it recreates
     * the dialog.
     */
    public static BiometricFaceCaptureDialogFragment newInstance(Bundle args) {
        BiometricFaceCaptureDialogFragment fragment = new BiometricFaceCaptureDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Skips null or already disposed handles, so repeated calls do nothing.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes precedence over the hosting activity; if neither implements the
        // callback, the field stays null and results and dismissals are not reported.
        Fragment fragment = getParentFragment();

        if (fragment instanceof BiometricCaptureCompleteCallback) {
            mCaptureCompleteCallback = (BiometricCaptureCompleteCallback) fragment;
        } else if (context instanceof BiometricCaptureCompleteCallback) {
            mCaptureCompleteCallback = (BiometricCaptureCompleteCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the view model and its detection settings survive
        // configuration changes with it.
        mFaceCapturingViewModel = new ViewModelProvider(this).get(FaceCapturingViewModel.class);
        // Detection only when in low power mode, or when the server is incompatible and offline mode is off
        boolean detect = AppSettings.isLowPowerMode(getActivity()) || (!VersionUtil.isCompatible(DeviceSettings.getServerVersion(),
                mDeviceViewModel.mMinServerVersion)
                && !DeviceSettings.isOfflineEnabled());
        // Recomputed later by the device-settings observer, which calls this again only when the
        // value differs.
        mFaceCapturingViewModel.detectFrame(detect);
        mFaceCapturingViewModel.setManualCapture(isImageCapture);
        mFaceCapturingViewModel.setDebuggingEnabled(AppSettings.isDebuggingEnabled(getActivity()));
        // Both face property flags are off, matching drawFaceProperties(false) on the overlay.
        mFaceCapturingViewModel.setFacePropertiesDetection(false, false);
        mFaceCapturingViewModel.initializeICAOWarnings(getActivity());
        mFaceCapturingViewModel.setPowerSavingModeState(AppSettings.isInPowersavingMode(getActivity()));
        mFaceCapturingViewModel.isCaptureForEnroll = true;
        // Created once per fragment and released in onDestroy; played only when a capture is
        // delivered and the shutter sound setting is on.
        mPlayer = MediaPlayer.create(getActivity(), com.pelnenor.captureutils.R.raw.shutter_sound);
        // Emits the device-setting updates that re-evaluate the detection mode in onViewCreated.
        mCommonCapturingViewModel = new ViewModelProvider(this).get(CommonCapturingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing with the view stops emissions from reaching the overlay and the binding after
        // they are gone.
        disposeDisposable(mDisposableNLAttributes);
        disposeDisposable(mDisposableNImage);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the host reference means a dismiss after detach notifies nobody.
        mCaptureCompleteCallback = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Called on every dismissal, whether after a successful capture, a permission refusal or a
        // user cancel.
        if (mCaptureCompleteCallback != null) {
            mCaptureCompleteCallback.onBiometricCaptureDismiss(BiometricType.face);
        }
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {
        // A grant made in the system app settings counts the same as a grant from the runtime
        // prompt.
        mPermissionCheckCompleted = true;
    }

    @Override
    public void onLayoutSizeChanged() {
        // A layout resize stops processing the same way as a camera STOP, but passes false instead
        // of true, then clears any overlay drawing.
        mFaceCapturingViewModel.beforePreviewStop();
        mFaceCapturingViewModel.onCameraStop(false);
        if (nFaceAttributes != null) {
            nFaceAttributes.clearGraphicOverlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nFaceAttributes != null) {
            // Blocks until pending overlay drawing has finished, before the pause goes further.
            nFaceAttributes.waitForDrawCompleted();
        }
    }

    @Override
    protected void onPermissionGranted() {
        mPermissionCheckCompleted = true;
    }

    @Override
    protected void onPermissionRationaleCancelled() {
        dismiss();
    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // BEFORE_STOP and STOP end processing, PREVIEWING is ignored, PREVIEW_CHANGE prepares a
        // new preview and BEFORE_PREVIEWING starts processing; UNAVAILABLE, PERMISSION_NOT_GRANTED
        // and UNAUTHORIZED fall through with no action.
        mCapturingViewModel.getCameraStateLiveData().observe(getViewLifecycleOwner(), cameraStateData -> {
            if (cameraStateData.getCameraState() == CameraState.BEFORE_STOP) {
                mFaceCapturingViewModel.beforePreviewStop();
            } else if (cameraStateData.getCameraState() == CameraState.STOP) {
                mFaceCapturingViewModel.onCameraStop(true);
                if (nFaceAttributes != null) {
                    nFaceAttributes.clearGraphicOverlay();
                }
            } else if (cameraStateData.getCameraState() != CameraState.PREVIEWING) {
                if (cameraStateData.getCameraState() == CameraState.PREVIEW_CHANGE) {
                    mFaceCapturingViewModel.beforePreviewStart(cameraStateData);
                    if (!isImageCapture) {
                        if (AppSettings.isMirrored(getActivity())) {
                            // A scale of -1 flips the overlay horizontally so drawings line up
                            // with a mirrored preview.
                            mCameraCaptureDialogBinding.graphicOverlayView.setScaleX(-1);
                        } else {
                            mCameraCaptureDialogBinding.graphicOverlayView.setScaleX(1);
                        }
                        // A fresh overlay is built on each preview change, sized to the new
                        // texture, and replaces the old one; in image-capture mode none is created
                        // here.
                        nFaceAttributes = new NFaceAttributes(mCameraCaptureDialogBinding.graphicOverlayView, cameraStateData.getTextureSize());
                        nFaceAttributes.drawFaceProperties(false);
                        nFaceAttributes.setCameraParameters(mFaceCapturingViewModel.isMirror(), cameraStateData.getSensorOrientation());
                    }
                } else if (cameraStateData.getCameraState() != CameraState.UNAVAILABLE
                        && cameraStateData.getCameraState() != CameraState.STOP
                        && cameraStateData.getCameraState() != CameraState.PERMISSION_NOT_GRANTED
                        && cameraStateData.getCameraState() != CameraState.UNAUTHORIZED) {
                    if (cameraStateData.getCameraState() == CameraState.BEFORE_PREVIEWING) {
                        mFaceCapturingViewModel.onCameraStart();
                    }
                }
            }
        });

        // Attributes are drawn only while isCapturing is set; otherwise each emission is dropped.
        mDisposableNLAttributes = mFaceCapturingViewModel.getNLAttributesObservable().subscribeOn(AndroidSchedulers.mainThread()).subscribe(nlAttributes -> {
            if (isCapturing) {
                nFaceAttributes.drawAttributes(nlAttributes);
            }
        });

        // Each emission is a pair, passed on as its first and second values to resize the overlay
        // image.
        mDisposableNImage = mFaceCapturingViewModel.getNImageObservable().subscribe(nImageSize -> {
            if (isCapturing) {
                nFaceAttributes.updateImage(nImageSize.first, nImageSize.second);
            }
        });

        // An OK status reports the result and closes the dialog; any other status except NONE
        // shows an error and leaves the dialog open for another attempt; NONE is ignored.
        mFaceCapturingViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), capturedData -> {

            if (capturedData != null) {
                try {
                    // Statuses arrive as strings, so they are compared with the enum's toString
                    // form.
                    if (capturedData.getNBiometricStatus().equals(NBiometricStatus.OK.toString())) {
                        try {
                            if (!capturedData.isDetection()) {
                                if (nFaceAttributes != null) {
                                    nFaceAttributes.clearRectangle();
                                }
                            }
                            // During detection, a face that is not yet ready to extract turns the
                            // capture button back on for the user.
                            if (capturedData.isDetection() && !capturedData.isReadyToExtract()) {
                                mCapturingViewModel.setCaptureButtonState(true);
                            }
                            // Either a template or an image is enough to report; the callback
                            // receives both, and one may be null.
                            if (capturedData.getTemplate() != null ||
                                    capturedData.getImage() != null) {
                                if (mCaptureCompleteCallback != null) {
                                    if (AppSettings.isShutterSoundEnabled(getActivity())) {
                                        mPlayer.start();
                                    }
                                    mCaptureCompleteCallback.onBiometricCaptureCompleteCallback(BiometricType.face, capturedData.getImage(), capturedData.getTemplate());
                                }
                            }
                        } catch (Exception ex) {
                            LoggerUtil.log(LOG_TAG, "Exception: ", ex);
                        } finally {
                            // In finally, so any OK result closes the dialog even if nothing was
                            // delivered or the callback threw.
                            dismiss();
                        }
                    } else if (!capturedData.getNBiometricStatus().equals(NBiometricStatus.NONE.toString())
                            && capturedData.getNBiometricStatus() != null) {
                        if (!capturedData.isDetection()) {
                            if (nFaceAttributes != null) {
                                nFaceAttributes.clearRectangle();
                            }
                        }
                        // Spoofing is always reported, but other failures show a toast only in
                        // image-capture mode.
                        if (capturedData.getNBiometricStatus().equals(NBiometricStatus.SPOOF_DETECTED.toString())) {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_spoof_detected, getActivity());
                        } else if (isImageCapture) {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_capture_face, getActivity());
                        }
                    }
                } catch (Exception e) {
                    LoggerUtil.log(TAG, "exception on capture  dialog: ", e);
                }
            }
        });

        mFaceCapturingViewModel.getICAOWarningLiveData().observe(getViewLifecycleOwner(), icaoWarningText -> {
            if (icaoWarningText == null) {
                // Hiding happens only if the warning is visible, so repeated null values change
                // nothing.
                if (mCameraCaptureDialogBinding.txtWarning.getVisibility() == View.VISIBLE) {
                    mCameraCaptureDialogBinding.txtWarning.setText("");
                    mCameraCaptureDialogBinding.txtWarning.setVisibility(View.GONE);
                }
            } else {
                if (mCameraCaptureDialogBinding.txtWarning.getVisibility() == View.GONE) {
                    mCameraCaptureDialogBinding.txtWarning.setVisibility(View.VISIBLE);
                }
                // The text is replaced on every non-null warning, even when the view is already
                // visible.
                mCameraCaptureDialogBinding.txtWarning.setText(icaoWarningText);
            }
        });

        mCommonCapturingViewModel.getDeviceSettingUpdatedLiveData().observe(getViewLifecycleOwner(), deviceSettingUpdated -> {
            // Same rule as in onCreate, re-evaluated whenever the device settings change.
            boolean detect = AppSettings.isLowPowerMode(getActivity()) || (!VersionUtil.isCompatible(DeviceSettings.getServerVersion(),
                    mDeviceViewModel.mMinServerVersion)
                    && !DeviceSettings.isOfflineEnabled());
            if (mFaceCapturingViewModel.isDetecting() != detect) {
                mFaceCapturingViewModel.detectFrame(detect);
            }
        });

    }

    @Override
    public boolean biometricParametersChanged() {
        // Always false, so biometric parameter changes are never reported from this dialog.
        return false;
    }

    @Override
    protected void continueWithoutPermissionGranted() {
        // Without camera permission, capture cannot go on, so the dialog closes, and onDismiss
        // still notifies the host.
        dismiss();
    }

    @Override
    public void processImage(NCheckFrame frame) {
        // Frames are forwarded only while the view model allows extraction; all other frames are
        // dropped.
        if (mFaceCapturingViewModel.doExtract()) {
            mFaceCapturingViewModel.onFaceFrameCaptured(frame, isImageCapture);
        }
    }

    @Override
    public boolean readyForNextEvent() {
        // Always true, so every next camera event is accepted.
        return true;
    }
}
