/*
 * Runs automatic face capture on camera frames. It hands each accepted frame to a face-capturing
 * view model and reflects that model's LiveData and Rx outputs in the capture screen. newInstance
 * wires the completion callbacks, and onCreate builds the view model and sets its detection,
 * power-saving and face-property flags. onViewCreated then subscribes observers for camera state,
 * capture progress, captured results, mask and hat scores and warnings. Preview geometry from
 * PREVIEW_CHANGE events is cached in fields, and drawFaceRectangle reads it back to place face
 * boxes. processImage throttles frames while power saving is on, and onDestroyView disposes the
 * attribute subscription.
 */
package com.pelnenor.biometriccaptureutils.camera.fragment;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import androidx.core.content.ContextCompat;
import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.biometriccaptureutils.camera.Attribute;
import com.pelnenor.biometriccaptureutils.camera.bo.BiometricCapturedData;
import com.pelnenor.biometriccaptureutils.camera.viewmodel.FaceCapturingOldViewModel;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.FaceCaptureCompleteCallBack;
import com.pelnenor.captureutils.camera.fragment.CameraCaptureOldFragment;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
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
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.commonutils.util.VersionUtil;

import java.util.List;

public class AutomaticCameraCaptureOldFragment extends CameraCaptureOldFragment {

	/**
	 * Frame rate allowed in power-saving mode; processImage turns it into a minimum gap of 1000 /
	 * 0.5 = 2000 ms between processed frames.
	 */
	private static final float POWER_SAVING_FRAME_PER_SEC = 0.5f;
	private final static String LOG_TAG = AutomaticCameraCaptureOldFragment.class.getSimpleName();
	/**
	 * Subscription to the face-attribute stream that feeds drawFaceRectangle; it is released in
	 * onDestroyView.
	 */
	private io.reactivex.rxjava3.disposables.Disposable mAttributeDisposable = null;
	private FaceCaptureCompleteCallBack captureCompleteCallback;
	/**
	 * Viewport and preview geometry fields are filled only on a PREVIEW_CHANGE camera event. Until
	 * then they stay 0 and are passed as such to the rectangle drawing.
	 */
	private int mViewPortHeight;
	private int mViewPortWidth;
	private float mScalingFactor;
	private int mCameraPreviewHeight;
	private int mCameraPreviewWidth;
	private int mCameraDisplayOrientation;
	private FaceCapturingOldViewModel mFaceCapturingOldViewModel;
	/**
	 * Last capturing state applied to the UI, so the observer only redraws when the state actually
	 * changes.
	 */
	private CapturingState mCurrentCapturingState;
	/**
	 * Starts at 0, so the first frame always passes the power-saving throttle because the elapsed
	 * time is huge.
	 */
	private long lastFrameProcessed;


	/**
	 * Callbacks are stored before arguments are set; a null bundle leaves the fragment without
	 * arguments, and onCreate then skips face-property configuration.
	 */
	public static AutomaticCameraCaptureOldFragment newInstance(Bundle bundle, FaceCaptureCompleteCallBack captureCompleteCallback, BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback, CapturingCallBacks capturingCallBacks) {
		final AutomaticCameraCaptureOldFragment f = new AutomaticCameraCaptureOldFragment();
		f.setBiometricCaptureCompleteCallbacks(captureCompleteCallback);
		f.setBarcodeCaptureCompleteCallback(barcodeCaptureCompleteCallback);
		f.setCapturingCallback(capturingCallBacks);
		if (bundle != null) {
			f.setArguments(bundle);
		}
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view model is scoped to this fragment, so each fragment instance gets its own
		// capture state.
		mFaceCapturingOldViewModel = new ViewModelProvider(this).get(FaceCapturingOldViewModel.class);
		mFaceCapturingOldViewModel.setManualCapture(isImageCapture);
		mFaceCapturingOldViewModel.setDebuggingEnabled(AppSettings.isDebuggingEnabled(getActivity()));
		mFaceCapturingOldViewModel.initializeICAOWarnings(getActivity());
		// Ternary binds loosest, so this is true when low-power mode is on, or when the server
		// version is incompatible and offline mode is off. Example: low power off and server
		// compatible gives false.
		boolean detectFrame = !AppSettings.isLowPowerMode(getActivity()) && (VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion) || DeviceSettings.isOfflineEnabled()) ? false : true;
		// Power-saving mode forces detection on even when the version check alone would turn it
		// off.
		mFaceCapturingOldViewModel.detectFrame(detectFrame || AppSettings.isInPowersavingMode(getActivity()));
		mFaceCapturingOldViewModel.setPowerSavingModeState(AppSettings.isInPowersavingMode(getActivity()));
		boolean hatDetection;
		boolean maskDetection;
		boolean disableFaceRectangle;
		if (getArguments() != null) {
			// Missing keys default to hat and mask detection on and the face rectangle shown.
			hatDetection = getArguments().getBoolean(getString(R.string.hat_detection), true);
			maskDetection = getArguments().getBoolean(getString(R.string.mask_detection), true);
			disableFaceRectangle = getArguments().getBoolean(getString(R.string.disable_face_rectangle), false);
			mFaceCapturingOldViewModel.disableFaceRectangle(disableFaceRectangle);
			mFaceCapturingOldViewModel.setFacePropertiesDetection(maskDetection, hatDetection);
		}
	}

	/**
	 * Silently drops the runnable when the fragment is detached, where getActivity() is null.
	 */
	private void runOnUiThread(Runnable r) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(r);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the onCreate evaluation so the detection and power-saving flags follow current
		// settings each time the fragment resumes.
		boolean detectFrame = !AppSettings.isLowPowerMode(getActivity()) && (VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion) || DeviceSettings.isOfflineEnabled()) ? false : true;
		mFaceCapturingOldViewModel.detectFrame(detectFrame || AppSettings.isInPowersavingMode(getActivity()));
		mFaceCapturingOldViewModel.setPowerSavingModeState(AppSettings.isInPowersavingMode(getActivity()));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tapping the power-saving overlay leaves power saving, recomputes detection from settings
		// and then asks the peripheral model to run its power-saving handling.
		mFragmentCameraCaptureOldBinding.powersavingView.setOnClickListener(v -> {
			mFaceCapturingOldViewModel.setPowerSavingModeState(false);
			boolean detectFrame = !AppSettings.isLowPowerMode(getActivity()) && (VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion) || DeviceSettings.isOfflineEnabled()) ? false : true;
			mFaceCapturingOldViewModel.detectFrame(detectFrame || AppSettings.isInPowersavingMode(getActivity()));
			mPeripheralViewModel.invokePowerSavingMode();
		});
		// Camera state events drive the view model's start/stop hooks and tell the peripheral
		// model whether face and barcode capture are usable.
		mCapturingViewModel.getCameraStateLiveData().observe(getViewLifecycleOwner(), cameraStateData -> {
			if (cameraStateData.getCameraState() == CameraState.BEFORE_STOP) {
				mFaceCapturingOldViewModel.beforePreviewStop();
			} else if (cameraStateData.getCameraState() == CameraState.STOP) {
				mFaceCapturingOldViewModel.onCameraStop(true);
				if (mFragmentCameraCaptureOldBinding.attributeView != null) {
					// Boxes from the last preview would otherwise stay on screen after the camera
					// stops.
					mFragmentCameraCaptureOldBinding.attributeView.clearRectangle();
				}
			} else if (cameraStateData.getCameraState() == CameraState.PREVIEWING) {
				if (mCapturingViewModel.isAvaialble(IdDataSubType.FACE)) {
					mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FACE, true);
				}
				if (mCapturingViewModel.isAvaialble(IdDataSubType.BARCODE)) {
					mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.BARCODE, true);
				}
			} else if (cameraStateData.getCameraState() == CameraState.PERMISSION_NOT_GRANTED) {
				if (mCapturingViewModel.isAvaialble(IdDataSubType.FACE)) {
					mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FACE, false);
				}
				if (mCapturingViewModel.isAvaialble(IdDataSubType.BARCODE)) {
					mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.BARCODE, false);
				}
			} else if (cameraStateData.getCameraState() == CameraState.PREVIEW_CHANGE) {
				// The view model is told first, then the new preview size, scaling factor and
				// display orientation are cached for drawFaceRectangle.
				mFaceCapturingOldViewModel.beforePreviewStart(cameraStateData);
				mViewPortWidth = mFragmentCameraCaptureOldBinding.texturePreview.getWidth();
				mViewPortHeight = mFragmentCameraCaptureOldBinding.texturePreview.getHeight();
				mScalingFactor = cameraStateData.getScalingFactor();
				mCameraPreviewHeight = cameraStateData.getPreviewHeight();
				mCameraPreviewWidth = cameraStateData.getPreviewWidth();
				mCameraDisplayOrientation = cameraStateData.getCameraDisplayOrientation();
			} else if (cameraStateData.getCameraState() == CameraState.BEFORE_PREVIEWING) {
				mFaceCapturingOldViewModel.onCameraStart();
			}
		});
		// subscribeOn only chooses where the subscription is made; each emitted attribute list is
		// drawn as a face rectangle.
		mAttributeDisposable = mFaceCapturingOldViewModel.getNLAttributesObservable().subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(list -> {
					drawFaceRectangle(list);
				});
		mFaceCapturingOldViewModel.getCapturingStateLiveData().observe(getViewLifecycleOwner(), capturingState -> {
			// Repeated emissions of the same state are ignored; states other than the three listed
			// still become the current state but leave the views unchanged.
			if (capturingState != mCurrentCapturingState) {
				switch (capturingState) {
					case NONE:
						mFragmentCameraCaptureOldBinding.faceCaptureProgressView.setVisibility(View.GONE);
						mFragmentCameraCaptureOldBinding.txtCapturingState.setText("");
						break;
					case DETECTING:
						mFragmentCameraCaptureOldBinding.faceCaptureProgressView.setVisibility(View.VISIBLE);
						mFragmentCameraCaptureOldBinding.txtCapturingState.setText(com.pelnenor.captureutils.R.string.detecting);
						break;
					case EXTRACTING:
						mFragmentCameraCaptureOldBinding.faceCaptureProgressView.setVisibility(View.VISIBLE);
						mFragmentCameraCaptureOldBinding.txtCapturingState.setText(com.pelnenor.captureutils.R.string.extracting);
						break;
				}
				mCurrentCapturingState = capturingState;
				LoggerUtil.log(LOG_TAG, "Updating extraction status: " + capturingState.toString());
			}
		});
		mFaceCapturingOldViewModel.getPowerSavingModeStateLiveData().observe(getViewLifecycleOwner(), state -> {
			if (state) {
				mFragmentCameraCaptureOldBinding.powersavingView.setVisibility(View.VISIBLE);
			} else {
				mFragmentCameraCaptureOldBinding.powersavingView.setVisibility(View.GONE);
			}
		});
		mCapturingViewModel.getPowerSavingModeStateLiveData().observe(getViewLifecycleOwner(), state -> {
			mFaceCapturingOldViewModel.setPowerSavingModeState(state);
			mFaceCapturingOldViewModel.detectFrame(true);
		});
		mFaceCapturingOldViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), biometricCapturedData -> {
			if (biometricCapturedData != null) {
				// On OK the result goes to the completion callback when it has a template, or when
				// it has a detected image and detection mode is on.
				if (biometricCapturedData.getNBiometricStatus().equals(NBiometricStatus.OK.toString())) {
					boolean detectFrame = !AppSettings.isLowPowerMode(getActivity()) && (VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion) || DeviceSettings.isOfflineEnabled()) ? false : true;
					boolean isDetected = biometricCapturedData.getImage() != null && biometricCapturedData.isDetection() && detectFrame;
					if (biometricCapturedData.getTemplate() != null || isDetected) {
						if (captureCompleteCallback != null) {
							captureCompleteCallback.FaceCaptureComplete(biometricCapturedData);
						}
					}
					// A result with no detection removes any stale face box.
					if (!biometricCapturedData.isDetection() && mFragmentCameraCaptureOldBinding.attributeView != null) {
						mFragmentCameraCaptureOldBinding.attributeView.clearRectangle();
					}
					// A detection while detection mode is off ends power saving and keeps
					// detection off.
					if (biometricCapturedData.isDetection() && !detectFrame) {
						mFaceCapturingOldViewModel.setPowerSavingModeState(false);
						mFaceCapturingOldViewModel.detectFrame(false);
					}
				} else if (!biometricCapturedData.getNBiometricStatus().equals(NBiometricStatus.NONE.toString())) {
					if (biometricCapturedData.getNBiometricStatus() != null) {
						if (!biometricCapturedData.isDetection() && mFragmentCameraCaptureOldBinding.attributeView != null) {
							mFragmentCameraCaptureOldBinding.attributeView.clearRectangle();
						}
						if (biometricCapturedData.getNBiometricStatus().equals(NBiometricStatus.SPOOF_DETECTED.toString())) {
							getActivity().runOnUiThread(() -> {
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_spoof_detected, getActivity());
							});
						} else if (isImageCapture) {
							getActivity().runOnUiThread(() -> {
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_capture_face, getActivity());
							});
						}
					}
					// Both non-OK branches re-enable the capture button so the user can retry.
					mCapturingViewModel.setCaptureButtonState(true);
				} else {
					mCapturingViewModel.setCaptureButtonState(true);
				}
				Boolean isLicenseFailed = biometricCapturedData.isIsLicenseFailed();
				// A null license flag is passed through as null; otherwise it is inverted into an
				// activation status, so failed=true becomes false.
				mCommonCapturingViewModel.setBiometricLicenseActivationStatus(isLicenseFailed != null ? !isLicenseFailed : null);
			}
		});
		mFaceCapturingOldViewModel.getMaskScoreLiveData().observe(getViewLifecycleOwner(), maskScore -> {
			PropertyDetectionModes faceMaskMode = VersionUtil.getFaceMaskMode();
			// The threshold is parsed from device settings on every emission, so a non-numeric
			// value throws here.
			int mMaskrThresh = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.MASK_DETECTION_THRESHOLD));
			if ((PropertyDetectionModes.DETECT == faceMaskMode || PropertyDetectionModes.REQUIRED == faceMaskMode) && maskScore != null) {
				mFragmentCameraCaptureOldBinding.viewFaceProperties.imgMask.setVisibility(View.VISIBLE);
				// The score must be strictly above the threshold for green. Example: threshold 50
				// and score 50 gives orange in DETECT mode and red in REQUIRED mode.
				if (maskScore > mMaskrThresh) {
					mFragmentCameraCaptureOldBinding.viewFaceProperties.imgMask.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark), PorterDuff.Mode.SRC_IN);
				} else {
					mFragmentCameraCaptureOldBinding.viewFaceProperties.imgMask.setColorFilter(ContextCompat.getColor(getActivity(), faceMaskMode == PropertyDetectionModes.DETECT ? android.R.color.holo_orange_dark : android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN);
				}
			} else {
				// The icon is hidden when mask detection is in any other mode or no score is
				// available.
				mFragmentCameraCaptureOldBinding.viewFaceProperties.imgMask.setVisibility(View.GONE);
			}
		});
		mFaceCapturingOldViewModel.getHatScoreLiveData().observe(getViewLifecycleOwner(), hatScore -> {
			PropertyDetectionModes hatDetectionMode = VersionUtil.getHatDetectionMode();
			// Same rules as the mask icon, using the hat threshold and hat detection mode.
			int mHatrThresh = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.HAT_DETECTION_THRESHOLD));
			if ((PropertyDetectionModes.DETECT == hatDetectionMode || PropertyDetectionModes.REQUIRED == hatDetectionMode) && hatScore != null) {
				mFragmentCameraCaptureOldBinding.viewFaceProperties.imgHat.setVisibility(View.VISIBLE);
				if (hatScore > mHatrThresh) {
					mFragmentCameraCaptureOldBinding.viewFaceProperties.imgHat.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark), PorterDuff.Mode.SRC_IN);
				} else {
					mFragmentCameraCaptureOldBinding.viewFaceProperties.imgHat.setColorFilter(ContextCompat.getColor(getActivity(), hatDetectionMode == PropertyDetectionModes.DETECT ? android.R.color.holo_orange_dark : android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN);
				}
			} else {
				mFragmentCameraCaptureOldBinding.viewFaceProperties.imgHat.setVisibility(View.GONE);
			}
		});
		mFaceCapturingOldViewModel.getICAOWarningLiveData().observe(getViewLifecycleOwner(), warning -> {
			// A null warning clears and hides the text, and any other value shows it; the
			// visibility checks avoid redundant view updates.
			if (warning == null) {
				if (mFragmentCameraCaptureOldBinding.txtWarning.getVisibility() == View.VISIBLE) {
					mFragmentCameraCaptureOldBinding.txtWarning.setText("");
					mFragmentCameraCaptureOldBinding.txtWarning.setVisibility(View.GONE);
				}
			} else {
				if (mFragmentCameraCaptureOldBinding.txtWarning.getVisibility() == View.GONE) {
					mFragmentCameraCaptureOldBinding.txtWarning.setVisibility(View.VISIBLE);
				}
				mFragmentCameraCaptureOldBinding.txtWarning.setText(warning);
			}
		});
		mCommonCapturingViewModel.getDeviceSettingUpdatedLiveData().observe(getViewLifecycleOwner(), l -> {
			boolean detectFrame = !AppSettings.isLowPowerMode(getActivity()) && (VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion) || DeviceSettings.isOfflineEnabled()) ? false : true;
			// The comparison leaves out power saving, while the value set still includes it.
			if (mFaceCapturingOldViewModel.isDetecting() != detectFrame) {
				mFaceCapturingOldViewModel.detectFrame(detectFrame || AppSettings.isInPowersavingMode(getActivity()));
			}
		});
	}

	/**
	 * The permission hooks below need no work in this fragment and are left empty.
	 */
	@Override
	protected void onPermissionGranted() {

	}

	@Override
	protected void onGrantPermissionFromAppSetting() {

	}

	/**
	 * The mirror setting flips which camera counts as mirrored. Without it only the front camera
	 * mirrors; with it only the back camera does.
	 */
	private boolean isMirror() {
		if (AppSettings.isMirrored(getActivity())) {
			return AppSettings.getCurrentCameraFacing(getActivity()) == Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		return AppSettings.getCurrentCameraFacing(getActivity()) == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	/**
	 * Draws a box for each attribute the view model accepts as a valid face, using the geometry
	 * cached on PREVIEW_CHANGE.
	 */
	private void drawFaceRectangle(List<Attribute> NLAttributesList) {
		if (mFragmentCameraCaptureOldBinding.attributeView == null) {
			return;
		}
		try {
			// Drawing is serialized on the attribute view, and any exception is logged instead of
			// breaking the subscription.
			synchronized (mFragmentCameraCaptureOldBinding.attributeView) {
				for (Attribute attribute : NLAttributesList) {
					if (!mFaceCapturingOldViewModel.checkForValidFace(attribute)) {
						continue;
					}
					Rect rect = attribute.getRect();
					mFragmentCameraCaptureOldBinding.attributeView.drawRectangle(rect, attribute.getYaw(), mScalingFactor, isMirror(), mViewPortWidth, mViewPortHeight, mCameraDisplayOrientation);
				}
			}
		} catch (Exception ex) {
			LoggerUtil.log(LOG_TAG, "exception on drawFaceRectangle ", ex);
		}

	}

	/**
	 * Tolerates null and already-disposed subscriptions, so it can be called unconditionally.
	 */
	private void disposeDisposable(io.reactivex.rxjava3.disposables.Disposable disposable) {
		if (disposable != null && !disposable.isDisposed())
			disposable.dispose();
	}

	/**
	 * Posts to the UI thread through runOnUiThread, so it does nothing when detached.
	 */
	private void enableManualCapture() {
		runOnUiThread(() -> {
			mFragmentCameraCaptureOldBinding.btnCapture.setEnabled(true);
		});

	}

	private void updatePreviewOnPeripheralState(IdDataSubType type, boolean available) {
		// The type check reduces to available being true for FACE or BARCODE, and it applies only
		// with verification on and manual image capture.
		if (VerificationDataUtil.isVerificationEnabled && isImageCapture && (type == IdDataSubType.FACE && available || type == IdDataSubType.BARCODE && available)) {
			// A blocked type hides the capture button and returns before the show step.
			if (mCapturingViewModel.isBlocked(type)) {
				runOnUiThread(() -> {
					mFragmentCameraCaptureOldBinding.btnCapture.hide();
				});
				return;
			}
			runOnUiThread(() -> {
				mFragmentCameraCaptureOldBinding.btnCapture.show();
			});
		}
	}

	@Override
	public void processImage(NCheckFrame checkFrame) {
		// In power saving mode frames are throttled to POWER_SAVING_FRAME_PER_SEC
		if (mFaceCapturingOldViewModel.getPowerSavingMode() && System.currentTimeMillis() - lastFrameProcessed < 1000 / POWER_SAVING_FRAME_PER_SEC) {
			mFaceCapturingOldViewModel.postCapturedData(new BiometricCapturedData(null));
			return;
		}
		// Frames are analysed only when the face capture is ready; otherwise an empty result is
		// posted instead.
		if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
			mFaceCapturingOldViewModel.onFaceFrameCaptured(checkFrame, isImageCapture);
		} else {
			mFaceCapturingOldViewModel.postCapturedData(new BiometricCapturedData(null));
		}
		// The timestamp is updated for every frame that passes the throttle, including ones
		// skipped because capture was not ready.
		lastFrameProcessed = System.currentTimeMillis();
	}

	@Override
	protected void onPermissionRequiredDialogCancelled() {

	}

	@Override
	protected void onPermissionRationaleCancelled() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Disposed after the base teardown so that no attribute list reaches a destroyed view.
		disposeDisposable(mAttributeDisposable);
	}

	@Override
	protected void continueWithoutPermissionGranted() {

	}

	@Override
	public void onLayoutSizeChanged() {

	}

	/**
	 * The completion callback is kept in this class; the barcode and capturing callbacks below are
	 * stored in fields of the base class.
	 */
	private void setBiometricCaptureCompleteCallbacks(FaceCaptureCompleteCallBack captureCompleteCallback) {
		this.captureCompleteCallback = captureCompleteCallback;
	}
	private void setBarcodeCaptureCompleteCallback(BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback) {
		this.barcodeCaptureCompleteCallback = barcodeCaptureCompleteCallback;
	}
	private void setCapturingCallback(CapturingCallBacks capturingCallBacks) {
		this.capturingCallBacks = capturingCallBacks;
	}

	@Override
	public boolean biometricParametersChanged() {
		// Delegated to the face view model, which tracks the biometric parameter state.
		return mFaceCapturingOldViewModel.biometricParametersChanged();
	}

	@Override
	public boolean readyForNextEvent() {
		// Readiness for the next event comes from the shared common capturing view model.
		return mCommonCapturingViewModel.isReadyForNextEvent();
	}
}
