/*
 * Adapts a generic camera capture fragment to face capture. Each preview frame goes from
 * processImage into FaceCapturingViewModel, with a rate limit in power-saving mode. The view
 * model's LiveData and Rx streams then drive the UI: progress text, warnings, mask and hat icons,
 * the power-saving overlay, and face drawing through NFaceAttributes. Camera state changes from
 * the shared capturing view model call the face view model's start and stop steps in camera order
 * and flag the face and barcode peripherals. The detection flag is recomputed from app settings,
 * server version compatibility and the offline setting whenever settings, power saving or a
 * capture result can change it. A successful result reaches the FaceCaptureCompleteCallBack only
 * when it holds a template or an image that can be extracted.
 */
package com.pelnenor.biometriccaptureutils.camera.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.core.content.ContextCompat;
import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.biometriccaptureutils.camera.bo.BiometricCapturedData;
import com.pelnenor.biometriccaptureutils.camera.util.NFaceAttributes;
import com.pelnenor.biometriccaptureutils.camera.viewmodel.FaceCapturingViewModel;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.FaceCaptureCompleteCallBack;
import com.pelnenor.captureutils.camera.fragment.CameraCaptureFragment;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CapturingState;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import java.util.LongSummaryStatistics;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.util.ArrayDeque;
import java.util.Deque;

public class AutomaticCameraCaptureFragment extends CameraCaptureFragment {

    public static final String FRAGMENT_TAG = "TAG_AutomaticCameraCaptureFragment";

    private static final String LOG_TAG = AutomaticCameraCaptureFragment.class.getSimpleName();

    /**
     * processImage divides 1000 by this rate, so in power-saving mode frames must be at least 2000
     * ms apart to reach the face view model. That is at most one analysed frame every two seconds.
     */
    private static final float POWER_SAVING_FRAME_PER_SEC = .5f;
    double frameRate = 0;

    /**
     * Receives successful face results; it may be null and is checked before each call.
     */
    private FaceCaptureCompleteCallBack captureCompleteCallback;
    /**
     * Draws on the graphic overlay. It stays null until the first PREVIEW_CHANGE with face drawing
     * enabled, and is rebuilt on each such change to match the new texture size and sensor
     * orientation.
     */
    private NFaceAttributes nFaceAttributes;
    private FaceCapturingViewModel mFaceCapturingViewModel;
    /**
     * The last capturing state shown, so the observer can skip repeated posts of the same state.
     */
    private CapturingState mCurrentCapturingState;
    private Object subjectLock = new Object();
    private PropertyDetectionModes currentMaskDetectionKey = PropertyDetectionModes.DO_NOT_DETECT;
    private LongSummaryStatistics longSummaryStatistics = new LongSummaryStatistics();
    private Deque<Long> queue = new ArrayDeque<>();
    private long lastActivityTime;
    /**
     * Both subscriptions made in onViewCreated are held here so onDestroyView can dispose them.
     */
    private Disposable mAttributeDisposable = null;
    private Disposable mImageDisposable = null;
    /**
     * Wall-clock time in ms of the last frame that passed the power-saving gate. It starts at 0,
     * so the first frame always passes.
     */
    private long lastFrameProcessed;

    /**
     * The null and isDisposed checks make this harmless before onViewCreated has subscribed, or
     * when called twice.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Posts the action to the activity's UI thread, and does nothing when the fragment has no
     * activity.
     */
    private void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    /**
     * Callbacks are stored as fields, not in the arguments bundle. The bundle is set only when
     * non-null; without it, onCreate skips the hat, mask and rectangle flags and the view model
     * keeps its defaults.
     */
    public static AutomaticCameraCaptureFragment newInstance(Bundle args, FaceCaptureCompleteCallBack faceCaptureCompleteCallBack, BarcodeCaptureCompleteCallback
            barcodeCaptureCompleteCallback, CapturingCallBacks capturingCallBacks) {
        AutomaticCameraCaptureFragment fragment = new AutomaticCameraCaptureFragment();
        fragment.setBiometricCaptureCompleteCallbacks(faceCaptureCompleteCallBack);
        fragment.setBarcodeCaptureCompleteCallback(barcodeCaptureCompleteCallback);
        fragment.setCapturingCallback(capturingCallBacks);
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void setBiometricCaptureCompleteCallbacks(FaceCaptureCompleteCallBack faceCaptureCompleteCallBack) {
        this.captureCompleteCallback = faceCaptureCompleteCallBack;
    }

    /**
     * Sets the capturing callbacks.
     *
     * @param capturingCallBacks the capturing callbacks
     */
    private void setCapturingCallback(CapturingCallBacks capturingCallBacks) {
        // Assigns the capturing callbacks field declared by the base fragment.
        this.capturingCallBacks = capturingCallBacks;
    }

    @Override
    public boolean biometricParametersChanged() {
        // Delegates to the face view model created in onCreate, so it can only answer once
        // onCreate has run.
        return mFaceCapturingViewModel.biometricParametersChanged();
    }

    /**
     * Left empty: this fragment takes no action of its own when continuing without permission.
     */
    @Override
    protected void continueWithoutPermissionGranted() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so face capture state lives and dies with it. DeviceViewModel,
        // by contrast, comes from the activity and is shared.
        mFaceCapturingViewModel = new ViewModelProvider(this).get(FaceCapturingViewModel.class);
        mFaceCapturingViewModel.setManualCapture(isImageCapture);
        mFaceCapturingViewModel.initializeICAOWarnings(getActivity());

        mFaceCapturingViewModel.setDebuggingEnabled(AppSettings.isDebuggingEnabled(getActivity()));
        // True when low-power mode is on, or when the server version is below the minimum and
        // offline mode is off. Example: low power off, incompatible server, offline off gives
        // !(false || false) = true. With offline on it becomes false. Power-saving mode then
        // forces detection on regardless.
        boolean isDetection = AppSettings.isLowPowerMode(getActivity()) || !(VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion)
                || DeviceSettings.isOfflineEnabled());
        mFaceCapturingViewModel.detectFrame(isDetection || AppSettings.isInPowersavingMode(getActivity()));
        mFaceCapturingViewModel.setPowerSavingModeState(AppSettings.isInPowersavingMode(getActivity()));
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        // Keys are resource strings. Hat and mask detection default to true and rectangle
        // disabling to false when a key is absent.
        if (getArguments() != null) {
            boolean hatDetection = getArguments().getBoolean(getString(R.string.hat_detection), true);
            boolean maskDetection = getArguments().getBoolean(getString(R.string.mask_detection), true);
            boolean disableFaceRectangle = getArguments().getBoolean(getString(R.string.disable_face_rectangle), false);
            mFaceCapturingViewModel.disableFaceRectangle(disableFaceRectangle);
            mFaceCapturingViewModel.setFacePropertiesDetection(maskDetection, hatDetection);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposeDisposable(mAttributeDisposable);
        disposeDisposable(mImageDisposable);
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {
    }

    /**
     * Runs the same stop steps as the BEFORE_STOP and STOP camera states, but passes false to
     * onCameraStop where the STOP observer passes true. It also wipes the overlay so stale
     * drawings do not survive the resize.
     */
    @Override
    public void onLayoutSizeChanged() {
        mFaceCapturingViewModel.beforePreviewStop();
        mFaceCapturingViewModel.onCameraStop(false);
        if (nFaceAttributes != null) {
            nFaceAttributes.clearGraphicOverlay();
        }
    }

    @Override
    protected void onPermissionGranted() {
    }

    @Override
    protected void onPermissionRationaleCancelled() {
    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {

    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isDetection = AppSettings.isLowPowerMode(getActivity()) || !(VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion)
                || DeviceSettings.isOfflineEnabled());
        mFaceCapturingViewModel.detectFrame(isDetection || AppSettings.isInPowersavingMode(getActivity()));
        mFaceCapturingViewModel.setPowerSavingModeState(AppSettings.isInPowersavingMode(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping the power-saving overlay leaves power saving. The detection flag is set without
        // the power-saving override used elsewhere, and the peripheral view model is then told.
        mFragmentCameraCaptureBinding.powersavingView.setOnClickListener(v ->
        {
            mFaceCapturingViewModel.setPowerSavingModeState(false);
            boolean isDetection = AppSettings.isLowPowerMode(getActivity()) || !(VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion)
                    || DeviceSettings.isOfflineEnabled());
            mFaceCapturingViewModel.detectFrame(isDetection);
            mPeripheralViewModel.invokePowerSavingMode();
        });
        // Maps camera states to face view model steps: BEFORE_PREVIEWING starts it, PREVIEW_CHANGE
        // prepares the preview and overlay, BEFORE_STOP and STOP shut it down. PREVIEWING and
        // failure states flag the peripherals.
        mCapturingViewModel.getCameraStateLiveData().observe(getViewLifecycleOwner(), cameraState -> {
            if (cameraState.getCameraState() == CameraState.BEFORE_STOP) {
                mFaceCapturingViewModel.beforePreviewStop();
            } else if (cameraState.getCameraState() == CameraState.STOP) {
                mFaceCapturingViewModel.onCameraStop(true);
                if (nFaceAttributes != null) {
                    nFaceAttributes.clearGraphicOverlay();
                }
            } else if (cameraState.getCameraState() == CameraState.PREVIEWING) {
                // Marks a peripheral active only if the capturing view model reports it available.
                if (mCapturingViewModel.isAvaialble(IdDataSubType.FACE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FACE, true);
                }
                if (mCapturingViewModel.isAvaialble(IdDataSubType.BARCODE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.BARCODE, true);
                }
            } else if (cameraState.getCameraState() == CameraState.PREVIEW_CHANGE) {
                mFaceCapturingViewModel.beforePreviewStart(cameraState);
                // No overlay is built for manual image capture or when face rectangles are
                // disabled, so nFaceAttributes keeps its previous value, which may be null.
                if (!isImageCapture && !mFaceCapturingViewModel.isFaceRectangleDisabled()) {
                    // The overlay is flipped horizontally when the app mirrors the preview, so
                    // drawn rectangles line up with the mirrored image.
                    if (AppSettings.isMirrored(getActivity())) {
                        mFragmentCameraCaptureBinding.graphicOverlayView.setScaleX(-1f);
                    } else {
                        mFragmentCameraCaptureBinding.graphicOverlayView.setScaleX(1f);
                    }
                    nFaceAttributes = new NFaceAttributes(mFragmentCameraCaptureBinding.graphicOverlayView, cameraState.getTextureSize());
                    nFaceAttributes.setCameraParameters(mFaceCapturingViewModel.isMirror(), cameraState.getSensorOrientation());
                }
            } else if (cameraState.getCameraState() == CameraState.BEFORE_PREVIEWING) {
                mFaceCapturingViewModel.onCameraStart();
            } else if (cameraState.getCameraState() == CameraState.UNAVAILABLE
                    || cameraState.getCameraState() == CameraState.STOP || cameraState.getCameraState() == CameraState.PERMISSION_NOT_GRANTED
                    || cameraState.getCameraState() == CameraState.UNAUTHORIZED) {
                // On camera loss, missing permission or no authorization, available peripherals
                // are flagged inactive.
                if (mCapturingViewModel.isAvaialble(IdDataSubType.FACE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FACE, false);
                }
                if (mCapturingViewModel.isAvaialble(IdDataSubType.BARCODE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.BARCODE, false);
                }
            }
        });

        // Each attribute batch from the face view model is drawn onto the current overlay.
        mAttributeDisposable = mFaceCapturingViewModel.getNLAttributesObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(nlAttributes -> nFaceAttributes.drawAttributes(nlAttributes));
        // Each pair carries the analysed image's two size values, which the overlay uses to scale
        // its drawings.
        mImageDisposable = mFaceCapturingViewModel.getNImageObservable()
                .subscribe(imageSize -> nFaceAttributes.updateImage(imageSize.first, imageSize.second));

        mFaceCapturingViewModel.getCapturingStateLiveData().observe(getViewLifecycleOwner(), capturingState -> {
            if (capturingState != mCurrentCapturingState) {
                // States outside this switch leave the views as they are, but are still recorded
                // and logged.
                switch (capturingState) {
                    case NONE:
                        mFragmentCameraCaptureBinding.faceCaptureProgressView.setVisibility(View.GONE);
                        mFragmentCameraCaptureBinding.txtCapturingState.setText("");
                        break;
                    case DETECTING:
                        mFragmentCameraCaptureBinding.faceCaptureProgressView.setVisibility(View.VISIBLE);
                        mFragmentCameraCaptureBinding.txtCapturingState.setText(com.pelnenor.captureutils.R.string.detecting);
                        break;
                    case EXTRACTING:
                        mFragmentCameraCaptureBinding.faceCaptureProgressView.setVisibility(View.VISIBLE);
                        mFragmentCameraCaptureBinding.txtCapturingState.setText(com.pelnenor.captureutils.R.string.extracting);
                        break;
                }
                mCurrentCapturingState = capturingState;
                LoggerUtil.log(LOG_TAG, "Updating extraction status: " + capturingState.toString());
            }
        });

        // Shows the power-saving overlay while the face view model reports power saving.
        mFaceCapturingViewModel.getPowerSavingModeStateLiveData().observe(getViewLifecycleOwner(), powerSavingState -> {
            if (powerSavingState) {
                mFragmentCameraCaptureBinding.powersavingView.setVisibility(View.VISIBLE);
            } else {
                mFragmentCameraCaptureBinding.powersavingView.setVisibility(View.GONE);
            }
        });

        mFaceCapturingViewModel.getMaskScoreLiveData().observe(getViewLifecycleOwner(), score -> {
            // The threshold is re-read from device settings on each score. Example: threshold 60,
            // score 60 is not above it, so the icon turns orange in DETECT mode or red in
            // REQUIRED. Score 61 turns it green. Any other mode, or a null score, hides the icon.
            PropertyDetectionModes mode = VersionUtil.getFaceMaskMode();
            int threshold = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.MASK_DETECTION_THRESHOLD));
            if ((mode == PropertyDetectionModes.DETECT || mode == PropertyDetectionModes.REQUIRED) && score != null) {
                mFragmentCameraCaptureBinding.viewFaceProperties.imgMask.setVisibility(View.VISIBLE);
                if (score > threshold) {
                    mFragmentCameraCaptureBinding.viewFaceProperties.imgMask.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark), PorterDuff.Mode.SRC_IN);
                } else {
                    mFragmentCameraCaptureBinding.viewFaceProperties.imgMask.setColorFilter(ContextCompat.getColor(getActivity(), mode == PropertyDetectionModes.DETECT ? android.R.color.holo_orange_dark : android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN);
                }
            } else {
                mFragmentCameraCaptureBinding.viewFaceProperties.imgMask.setVisibility(View.GONE);
            }
        });

        mFaceCapturingViewModel.getHatScoreLiveData().observe(getViewLifecycleOwner(), score -> {
            // Same rule as the mask icon, but using the hat detection mode and hat threshold.
            PropertyDetectionModes mode = VersionUtil.getHatDetectionMode();
            int threshold = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.HAT_DETECTION_THRESHOLD));
            if ((mode == PropertyDetectionModes.DETECT || mode == PropertyDetectionModes.REQUIRED) && score != null) {
                mFragmentCameraCaptureBinding.viewFaceProperties.imgHat.setVisibility(View.VISIBLE);
                if (score > threshold) {
                    mFragmentCameraCaptureBinding.viewFaceProperties.imgHat.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark), PorterDuff.Mode.SRC_IN);
                } else {
                    mFragmentCameraCaptureBinding.viewFaceProperties.imgHat.setColorFilter(ContextCompat.getColor(getActivity(), mode == PropertyDetectionModes.DETECT ? android.R.color.holo_orange_dark : android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN);
                }
            } else {
                mFragmentCameraCaptureBinding.viewFaceProperties.imgHat.setVisibility(View.GONE);
            }
        });

        // Power-saving changes from the shared capturing view model are copied into the face view
        // model, and detection is set on for either value.
        mCapturingViewModel.getPowerSavingModeStateLiveData().observe(getViewLifecycleOwner(), state -> {
            mFaceCapturingViewModel.setPowerSavingModeState(state);
            mFaceCapturingViewModel.detectFrame(true);
        });

        mCommonCapturingViewModel.getDeviceSettingUpdatedLiveData().observe(getViewLifecycleOwner(), isUpdated -> {
            boolean isDetection = AppSettings.isLowPowerMode(getActivity()) || !(VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion)
                    || DeviceSettings.isOfflineEnabled());
            // detectFrame is called only when the recomputed flag differs from the view model's
            // current one, to avoid redundant switches on every settings update.
            if (mFaceCapturingViewModel.isDetecting() != isDetection) {
                mFaceCapturingViewModel.detectFrame(isDetection || AppSettings.isInPowersavingMode(getActivity()));
            }
        });

        mFaceCapturingViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), capturedData -> {
            if (capturedData != null) {
                // Statuses are compared as strings against the enum names.
                if (capturedData.getNBiometricStatus().equals(NBiometricStatus.OK.toString())) {
                    boolean isDetection = AppSettings.isLowPowerMode(getActivity()) || !(VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion)
                            || DeviceSettings.isOfflineEnabled());
                    // Example: a detection-only frame with an image while the detection flag is on
                    // can be delivered. The same frame with the flag off is delivered only if it
                    // also carries a template.
                    boolean canExtract = capturedData.getImage() != null && capturedData.isDetection() && isDetection;
                    if (capturedData.getTemplate() != null || canExtract) {
                        if (captureCompleteCallback != null) {
                            captureCompleteCallback.FaceCaptureComplete(capturedData);
                        }
                    }
                    // Non-detection frames clear the face rectangle drawn for the previous frame.
                    if (!capturedData.isDetection()) {
                        if (nFaceAttributes != null) {
                            nFaceAttributes.clearRectangle();
                        }
                    }
                    if (capturedData.isDetection()) {
                        // A detected face not yet ready to extract re-enables the capture button.
                        if (!capturedData.isReadyToExtract()) {
                            mCapturingViewModel.setCaptureButtonState(true);
                        }
                        // Once the detection flag is off, a detection result switches the view
                        // model out of power saving and detection mode.
                        if (!isDetection) {
                            mFaceCapturingViewModel.setPowerSavingModeState(false);
                            mFaceCapturingViewModel.detectFrame(false);
                        }
                    }
                } else if (capturedData.getNBiometricStatus().equals(NBiometricStatus.NONE.toString())) {
                    // A NONE status only re-enables the capture button.
                    mCapturingViewModel.setCaptureButtonState(true);
                } else if (capturedData.getNBiometricStatus() != null) {
                    if (!capturedData.isDetection()) {
                        if (nFaceAttributes != null) {
                            nFaceAttributes.clearRectangle();
                        }
                    }
                    // A spoof result always shows an error toast. Other failures show one only in
                    // manual image capture mode. Both paths re-enable the capture button.
                    if (capturedData.getNBiometricStatus().equals(NBiometricStatus.SPOOF_DETECTED.toString())) {
                        getActivity().runOnUiThread(() -> EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_spoof_detected, getActivity()));
                    } else if (isImageCapture) {
                        getActivity().runOnUiThread(() -> EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_capture_face, getActivity()));
                    }
                    mCapturingViewModel.setCaptureButtonState(true);
                }
                // The flag is inverted to an activation status: a true failure becomes false,
                // false becomes true, and null stays null.
                Boolean isLicenseFailed = capturedData.isIsLicenseFailed();
                mCommonCapturingViewModel.setBiometricLicenseActivationStatus(isLicenseFailed == null ? null : !isLicenseFailed);
            }
        });

        mFaceCapturingViewModel.getICAOWarningLiveData().observe(getViewLifecycleOwner(), warning -> {
            // A null warning hides the text. A non-null one makes it visible and replaces its
            // text.
            if (warning == null) {
                if (mFragmentCameraCaptureBinding.txtWarning.getVisibility() == View.VISIBLE) {
                    mFragmentCameraCaptureBinding.txtWarning.setText("");
                    mFragmentCameraCaptureBinding.txtWarning.setVisibility(View.GONE);
                }
            } else {
                if (mFragmentCameraCaptureBinding.txtWarning.getVisibility() == View.GONE) {
                    mFragmentCameraCaptureBinding.txtWarning.setVisibility(View.VISIBLE);
                }
                mFragmentCameraCaptureBinding.txtWarning.setText(warning);
            }
        });
    }

    @Override
    public void processImage(NCheckFrame cFrame) {
        // Example: power saving on, last processed at 10000 ms, frame at 11500 ms. 1500 is below
        // 2000, so an empty result is posted and the timestamp is unchanged. A frame at 12100 ms
        // passes.
        if (mFaceCapturingViewModel.getPowerSavingMode() && ((System.currentTimeMillis() - lastFrameProcessed) < (1000 / POWER_SAVING_FRAME_PER_SEC))) {
            mFaceCapturingViewModel.postCapturedData(new BiometricCapturedData(null));
        } else {
            // Frames are analysed only when the capturing view model is ready for a face capture.
            // Otherwise an empty result is posted. In both cases the timestamp is updated.
            if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                mFaceCapturingViewModel.onFaceFrameCaptured(cFrame, isImageCapture);
            } else {
                mFaceCapturingViewModel.postCapturedData(new BiometricCapturedData(null));
            }
            lastFrameProcessed = System.currentTimeMillis();
        }
    }

    @Override
    public boolean readyForNextEvent() {
        // Delegates the event gate to the common capturing view model.
        return mCommonCapturingViewModel.isReadyForNextEvent();
    }
}
