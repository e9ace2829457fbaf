/*
 * Routes identity captures from barcode, RFID, typed or external user IDs, the camera, fingerprint
 * and iris scanners, and an external scanner into recorded events. When a peripheral configuration
 * exists and verification is on, an ID capture (master) and a biometric capture (slave) are paired
 * through static fields in VerificationDataUtil. The first arrival is stored and a ten-second
 * countdown starts; a second arrival with the same configuration id completes the pair.
 * identificationDataCaptured then either records at once or first waits for external sensor data.
 * onCreate gets the view models, onViewCreated wires the LiveData observers, onStart picks the
 * camera child fragment and starts the scanners, and onStop stops them.
 */
package com.pelnenor.biometriccaptureperipherals.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.biometriccaptureperipherals.viewmodel.BiometricCapturePeripheralViewModel;
import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.biometriccaptureutils.camera.fragment.AutomaticCameraCaptureFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.AutomaticCameraCaptureOldFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.StreamCameraCaptureFragment;
import com.pelnenor.biometriccaptureutils.common.viewmodel.BiometricCapturingViewModel;
import com.pelnenor.biometriccaptureutils.scanner.viewmodel.BiometricScannerCapturingViewModel;
import com.pelnenor.captureperipherals.fragment.CapturePeripheralFragment;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.FaceCaptureCompleteCallBack;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.rfid.api.RFIDCaptureCompleteCallback;
import com.pelnenor.captureutils.rfid.util.RFIDCaptureService;
import com.pelnenor.captureutils.userid.fragment.UserIDDialogFragment;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.bo.view.LicenseObtainStatus;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.TextViewBinding;
import com.pelnenor.commonutils.dialog.LicenseFailedDialogFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SensorData;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;

/**
 * Uses state inherited from CapturePeripheralFragment (mCapturePeripheralViewModel,
 * mCameraPeripheral, mCountDownTimer, mIsRecordingEvent, the view binding). It passes itself as
 * the callback target for the camera, RFID and user ID peripherals it creates, so their results
 * come back into the methods below.
 */
public class BiometricCapturePeripheralFragment extends CapturePeripheralFragment
		implements UserIDDialogFragment.UserIdDialogCallback, BarcodeCaptureCompleteCallback, RFIDCaptureCompleteCallback, FaceCaptureCompleteCallBack,
		CapturingCallBacks {
	/**
	 * Argument keys: newInstance nests each caller bundle under one of these, and onCreate reads
	 * them back under the same keys.
	 */
	public static final String BUNDLE_CAPTURE_DEVICE = "BUNDLE_CAPTURE_DEVICE";
	public static final String BUNDLE_REGISTER_EVENT = "BUNDLE_REGISTER_EVENT";
	private static final String LOG_TAG = BiometricCapturePeripheralFragment.class.getSimpleName();
	public static final String TAG = LOG_TAG + "_TAG";
	/**
	 * Length in milliseconds of the pairing wait started by setWaitingMessage. With its 1000 ms
	 * tick it gives ten steps, which matches setMaxProgress(10).
	 */
	static final long MASTER_DATA_TIMEOUT = 10000;
	static final float BARCODE_FRAME_PER_SEC = 0.5f; // 1 Frame per 2 second
	/**
	 * Created with the no-argument Handler constructor, so it posts to the looper of the thread
	 * that built the fragment. Here it only runs the sensor timeout.
	 */
	private final Handler mSensorHandler = new Handler();
	/**
	 * How long, in milliseconds, a capture waits for a successful external sensor reading before
	 * sensing is cancelled, in sense-after-capture mode.
	 */
	private static final long SENSE_TIMEOUT = 3000;
	private BiometricCapturePeripheralViewModel mCaptureDeviceViewModel;
	private BiometricScannerCapturingViewModel mBiometricScannerCapturingViewModel;
	private BiometricCapturingViewModel mBiometricCapturingViewModel;
	private DeviceViewModel mDeviceViewModel;
	/**
	 * Holds the nested register-event bundle from the arguments and is passed to the external-app
	 * lookups of user ID and employee ID. It stays null when the fragment has no arguments.
	 */
	Bundle mRegisterEventDataBundle;
	private StreamCameraCaptureFragment mStreamCameraCaptureFragment;
	private AutomaticCameraCaptureOldFragment mAutomaticCameraCaptureOldFragment;
	private AutomaticCameraCaptureFragment mAutomaticCameraCaptureFragment;
	/**
	 * From here to mTemplateTemp, these hold a capture stashed by identificationDataCaptured while
	 * it waits for sensor data. The sensor observer in onViewCreated reads them to build the
	 * event.
	 */
	private IdDataSubType mIdDataSubTypeTemp;
	private EventIdData mIdDataTemp;
	private byte[] mImageTemp;
	private byte[] mTemplateTemp;
	/**
	 * Latest reading from the external sensor observer. It is sent along with every registered
	 * event in onCaptureCompleted.
	 */
	private SensorData mSensorData;
	private OfflineDeviceDataViewModel mOfflineDeviceDataViewModel;

	/**
	 * Timeout task posted in identificationDataCaptured. The sensor observer removes it once a
	 * successful reading arrives in time.
	 */
	private Runnable mSensorRunnable;

	/**
	 * onBarcodeCapture accepts a barcode only if the previous call came less than this many
	 * milliseconds earlier. For example, calls at 0 ms and 2000 ms mean the second is accepted; a
	 * call after a 12000 ms gap is logged and dropped, but it still resets the timestamp.
	 */
	private static final long BARCODE_TIMEOUT = 10000;

	/**
	 * Handles data from the built-in and external scanners. With verification on, an ID-type
	 * reading becomes the master through setIdData, and any other reading is tagged with the
	 * configuration id and goes to setBiometricData. With verification off, a reading with no text
	 * is a biometric and is paired with the user ID from the external app; a reading with text is
	 * recorded as an ID alone. A null biometric type is ignored.
	 */
	private void captureFromScanner(CapturedData capturedData) {
		IdDataSubType biometricType = capturedData.getmBiometricType();
		if (biometricType == null) {
			return;
		}

		PeripheralConfiguration pc = DeviceSettings.getPeripheralConfiguration();

		if (pc != null && VerificationDataUtil.isVerificationEnabled) {
			if (biometricType.getIdType() == IdDataType.ID) {
				EventIdData eventIdData = new EventIdData();
				eventIdData.setPeripheral(DeviceSettings.getPeripheral(biometricType));
				eventIdData.setIdDataSubType(biometricType);
				// String.getBytes() here uses the platform default charset.
				eventIdData.setTemplateData(capturedData.getTextData().getBytes());
				setIdData(eventIdData, pc.getPeripheralConfigurationId());
			} else {
				// The configuration id lets setBiometricData match this biometric against a master
				// waiting under the same id.
				capturedData.setPeripheralConfigId(pc.getPeripheralConfigurationId());
				setBiometricData(capturedData);
			}
		} else {
			// No text means a pure biometric capture, so the ID side comes from the external app's
			// register-event data.
			if (capturedData.getTextData() == null || capturedData.getTextData()
					.isEmpty()) {
				EventIdData userIDEventIDData = mCapturePeripheralViewModel.getUserIDFromExternalApp(mRegisterEventDataBundle, getActivity());
				identificationDataCaptured(userIDEventIDData, capturedData);
			} else {
				EventIdData eventIdData = new EventIdData();
				eventIdData.setPeripheral(DeviceSettings.getPeripheral(biometricType));
				eventIdData.setIdDataSubType(biometricType);
				eventIdData.setTemplateData(capturedData.getTextData().getBytes());
				identificationDataCaptured(eventIdData, null);
			}
		}
	}

	/**
	 * Wraps both bundles in one arguments bundle so they survive fragment recreation and are
	 * unpacked in onCreate.
	 */
	public static BiometricCapturePeripheralFragment newInstance(Bundle registerEventDataBundle, Bundle captureDeviceBundle) {
		BiometricCapturePeripheralFragment biometricCapturePeripheralFragment = new BiometricCapturePeripheralFragment();
		Bundle bundle = new Bundle();
		bundle.putBundle(BUNDLE_REGISTER_EVENT, registerEventDataBundle);
		bundle.putBundle(BUNDLE_CAPTURE_DEVICE, captureDeviceBundle);
		biometricCapturePeripheralFragment.setArguments(bundle);
		return biometricCapturePeripheralFragment;
	}

	/**
	 * Writes finger and iris availability into DeviceSettings and also checks the inherited
	 * peripherals. If any availability changed, or the stored app version or OS SDK level differs
	 * from the running one, it asks the view model to update the device. It then refreshes the
	 * authentication mode. The |= operator evaluates every setConnectivity call, so both types are
	 * always written; for example, finger unchanged and iris changed still gives true.
	 */
	private void onPeripheralConnectivityChange() {
		IdDataSubType idDataSubType = IdDataSubType.FINGER;
		// The result of setConnectivity is treated as a change flag. Availability counts as false
		// when no scanner view model exists.
		boolean peripheralAvailabilityChanged = DeviceSettings.setConnectivity(
						idDataSubType, mBiometricScannerCapturingViewModel != null && mBiometricScannerCapturingViewModel.isAvaialble(idDataSubType));
		idDataSubType = IdDataSubType.IRIS;
		peripheralAvailabilityChanged |= DeviceSettings.setConnectivity(
						idDataSubType, mBiometricScannerCapturingViewModel != null && mBiometricScannerCapturingViewModel.isAvaialble(idDataSubType));
		peripheralAvailabilityChanged |= isPeripheralConnectivityChanged();

		// Compares the stored app version with the running one, and the stored OS version with
		// Build.VERSION.SDK_INT as a string. Any mismatch forces a device update.
		boolean isDeviceUpdateRequired = !DeviceSettings.getAppVersion()
				.equals(mDeviceViewModel.mVersionName) || !DeviceSettings.getOSVersion()
				.equals(String.valueOf(android.os.Build.VERSION.SDK_INT));

		if (peripheralAvailabilityChanged || isDeviceUpdateRequired) {
			LoggerUtil.log(LOG_TAG, "Peripheral availability changes! Updating device");
			mCaptureDeviceViewModel.updateDevice(getActivity(), mDeviceViewModel.mVersionName);
		}

		String employeeId = mCapturePeripheralViewModel.getEmployeeIDFromExternalApp(mRegisterEventDataBundle, getString(R.string.register_event_data_key_emp_id));

		mCaptureDeviceViewModel.updateAuthenticationMode(employeeId);
	}

	/**
	 * Clears the shared pairing state and refreshes the status. It stops the countdown only if one
	 * is running, and only then hides the circular progress. Called after a pair completes and in
	 * onPause.
	 */
	private void resetWaitData() {
		VerificationDataUtil.resetData();
		setCaptureStatus();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
			mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Drops the runnable when the fragment is detached, because getActivity() is then null.
	 */
	private void runOnUiThread(Runnable runnable) {
		// Make sure activity is still active
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * ID side of the pairing. If a biometric is already waiting under the same configuration id,
	 * the two are recorded together and the wait is cleared. Otherwise the ID is stored as master,
	 * but only when the peripheral is ready and a biometric peripheral is available. For example,
	 * a face stored with id 7 followed by a barcode under configuration 7 is recorded as one
	 * event.
	 */
	private void setIdData(EventIdData eventIdData, long currentConfigIdId) {
		if (VerificationDataUtil.slaveType != null && VerificationDataUtil.waitConfigirationId == currentConfigIdId) {
			CapturedData capturedData = new CapturedData(VerificationDataUtil.slaveType, VerificationDataUtil.slaveImage, VerificationDataUtil.slaveTemplate,
					VerificationDataUtil.waitConfigirationId, null);
			identificationDataCaptured(eventIdData, capturedData);
			resetWaitData();
		} else {
			// Clearing the flag lets isReadyToRecord accept the next capture while the pair is
			// incomplete.
			mIsRecordingEvent = false;
			// When the peripheral is not ready, the capture is dropped with no message.
			boolean isReady = VerificationDataUtil.isPeripheralReady(eventIdData.getIdDataSubType());
			if (isReady) {
				if (isBiometricPeripheralAvailable()) {
					VerificationDataUtil.masterIdData = eventIdData;
					VerificationDataUtil.waitConfigirationId = currentConfigIdId;
					VerificationDataUtil.maskDetectionScore = null;
					// Views are updated on the UI thread because scanner callbacks may arrive on
					// other threads. The wait message reposts itself to the main looper.
					runOnUiThread(() -> updatePeripheralViews(true, false));
					updateCapturingWaitingMessage(R.string.waiting_for_verification_data);
				} else {
					runOnUiThread(() -> EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.no_biomeitrc_peripheral, getActivity()));
				}
			}
		}
	}

	/**
	 * Builds the camera options bundle and chooses the child capture fragment. Stream capture is
	 * used when liveness detection is active; otherwise the old automatic fragment is used when
	 * rotation settings are on, and the newer one when they are off. A fragment is replaced only
	 * when it doesn't match the current settings; otherwise the existing camera is refreshed if a
	 * device update was required.
	 */
	private void updateCameraCaptureFragment(boolean isDeviceUpdateRequired) {
		FragmentManager fragmentManager = getChildFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putInt(getString(R.string.button_bottom_margin), 270);
		// Low-CPU mode turns off hat and mask detection and the face rectangle.
		bundle.putBoolean(getString(R.string.hat_detection), !AppSettings.isLowCPUMode(getActivity()) && mCaptureDeviceViewModel.isHatDetectionSupport());
		bundle.putBoolean(getString(R.string.mask_detection), !AppSettings.isLowCPUMode(getActivity()) && mCaptureDeviceViewModel.isHatDetectionSupport());
		bundle.putBoolean(getString(R.string.disable_face_rectangle), AppSettings.isLowCPUMode(getActivity()));
		// The image-capture and stream-capture flags are always opposite, chosen by the
		// auto-capture setting.
		bundle.putBoolean(getString(R.string.image_capture), !AppSettings.isAutoCaptureEnable(getActivity()));
		bundle.putBoolean(getString(com.pelnenor.captureutils.R.string.stream_capture), AppSettings.isAutoCaptureEnable(getActivity()));
		bundle.putBoolean(getString(R.string.enable_flash), true);

		// Devices with neither barcode nor face support get no camera child fragment at all.
		if (mCapturePeripheralViewModel.isBarcodeSupport() || mCapturePeripheralViewModel.isFaceSupport()) {
			// Liveness counts as not detected when the device does not support it
			PropertyDetectionModes livenessProperty = VersionUtil.getClientLivenessProperties().first;
			if (mCaptureDeviceViewModel.isLivenessSupport() == false) {
				livenessProperty = PropertyDetectionModes.DO_NOT_DETECT;
			}
			// A new automatic fragment is created only when liveness is off and a switch is needed
			// (see updateCameraCapturingOnLivenessDisabled). The running camera is stopped first.
			if (updateCameraCapturingOnLivenessDisabled(livenessProperty, mCameraPeripheral)) {
				if (mCameraPeripheral != null) {
					mCameraPeripheral.stopCapture();
				}

				if (AppSettings.isRotationSettingsEnabled(getActivity())) {
					mAutomaticCameraCaptureOldFragment = AutomaticCameraCaptureOldFragment.newInstance(bundle, this, this, this);
					fragmentManager.beginTransaction().replace(mFragmentCapturePeripheralBinding.layoutCamera.getId(), mAutomaticCameraCaptureOldFragment, "CameraCaptureDialogFragmentID")
							.commit();
					// ViewModelProvider scoped to this fragment returns the same
					// CapturingViewModel instance on each call while the fragment lives.
					mCameraPeripheral = new ViewModelProvider(this).get(CapturingViewModel.class);
					mAutomaticCameraCaptureFragment = null;
				} else {
					LoggerUtil.log(LOG_TAG, "Switching to automatic capture fragment");
					mAutomaticCameraCaptureFragment = AutomaticCameraCaptureFragment.newInstance(bundle, this, this, this);
					fragmentManager.beginTransaction().replace(mFragmentCapturePeripheralBinding.layoutCamera.getId(), mAutomaticCameraCaptureFragment, "TAG_AutomaticCameraCaptureFragment")
							.commit();
					mCameraPeripheral = new ViewModelProvider(this).get(CapturingViewModel.class);
					mAutomaticCameraCaptureOldFragment = null;
				}
				mStreamCameraCaptureFragment = null;
			} else {
				// The stream fragment is created only once. Later calls with liveness on fall
				// through to the refresh branch.
				if (livenessProperty != PropertyDetectionModes.DO_NOT_DETECT && mStreamCameraCaptureFragment == null) {
					mStreamCameraCaptureFragment = StreamCameraCaptureFragment.newInstance(bundle, this, this, this);
					fragmentManager.beginTransaction().replace(mFragmentCapturePeripheralBinding.layoutCamera.getId(), mStreamCameraCaptureFragment, "TAG_StreamCameraCaptureFragment").commit();
					mCameraPeripheral = new ViewModelProvider(this).get(CapturingViewModel.class);
					mAutomaticCameraCaptureFragment = null;
					mAutomaticCameraCaptureOldFragment = null;
				} else {
					if (isDeviceUpdateRequired) {
						mCameraPeripheral.updatePeripheral();
					}
				}
			}
		}
	}

	/**
	 * True only when liveness is DO_NOT_DETECT and a switch is needed: the automatic fragment for
	 * the current rotation setting is missing, no camera exists, or the stream fragment is still
	 * active. For example, rotation on, old fragment present, camera set and no stream fragment
	 * gives false, so the current fragment is kept.
	 */
	private boolean updateCameraCapturingOnLivenessDisabled(PropertyDetectionModes livenessProperty, PeripheralCaptureInterface cameraPeripheral) {
		return (livenessProperty == PropertyDetectionModes.DO_NOT_DETECT) && ((AppSettings.isRotationSettingsEnabled(getActivity()) && (mAutomaticCameraCaptureOldFragment == null))
				||
				(!AppSettings.isRotationSettingsEnabled(getActivity()) && (mAutomaticCameraCaptureFragment == null)) || cameraPeripheral == null || mStreamCameraCaptureFragment != null);
	}

	/**
	 * Camera face result. With verification on, the face joins the pairing as the biometric side,
	 * and in manual capture mode the camera is restarted for the next shot. Otherwise it is
	 * recorded with the external app's user ID.
	 */
	@Override
	public void FaceCaptureComplete(CapturedData capturedData) {
		mIsRecordingEvent = true;
		PeripheralConfiguration pc = DeviceSettings.getPeripheralConfiguration();
		if (pc != null && VerificationDataUtil.isVerificationEnabled) {
			setBiometricData(capturedData);
			if (!AppSettings.isAutoCaptureEnable(getActivity())) {
				resetCapture();
			}
		} else {
			EventIdData userIDEventIDData = mCapturePeripheralViewModel.getUserIDFromExternalApp(mRegisterEventDataBundle, getActivity());
			identificationDataCaptured(userIDEventIDData, capturedData);
		}
	}

	/**
	 * Typed or auto-submitted user ID. It is recorded alone only when verification is off and no
	 * biometric is waiting; otherwise it goes through the pairing in setIdData.
	 */
	@Override
	public void UserIdEntered(String userId) {
		EventIdData eventIdData = new EventIdData();
		eventIdData.setPeripheral(DeviceSettings.getPeripheral(IdDataSubType.USER_ID));
		eventIdData.setIdDataSubType(IdDataSubType.USER_ID);
		eventIdData.setTemplateData(userId.getBytes());

		PeripheralConfiguration pc = DeviceSettings.getPeripheralConfiguration();
		// A waiting biometric still routes the ID into pairing, even when there is no
		// configuration or verification is off.
		if ((pc == null || !VerificationDataUtil.isVerificationEnabled) && VerificationDataUtil.slaveType == null) {
			identificationDataCaptured(eventIdData, null);
		} else {
			setIdData(eventIdData, pc.getPeripheralConfigurationId());
			if (!AppSettings.isAutoCaptureEnable(getActivity())) {
				resetCapture();
			}
		}
	}

	@Override
	protected void continueWithoutPermissionGranted() {
	}

	/**
	 * Last step before recording. Without an enabled external sensor, the event is recorded at
	 * once. In sense-before-capture mode it is recorded only if the last sensor reading succeeded,
	 * and silently dropped otherwise. In sense-after-capture mode the capture is stashed, sensing
	 * starts, and recording waits for the sensor observer or for the timeout.
	 */
	void identificationDataCaptured(EventIdData eventIdData, CapturedData capturedData) {
		if (ExternalScannerUtil.isExternalSensorAvailable(getActivity()) && ExternalScannerUtil.isSensorEnable(getActivity())) {
			if (!ExternalScannerUtil.isSenseAfterCapture(getActivity())) {
				if (mCaptureDeviceViewModel.mSensorSuccess) {
					if (AppSettings.isInPowersavingMode(getActivity())) {
						updatePowersavingModeUI(true);
					}
					recordEvent(eventIdData, (capturedData != null) ? capturedData.getIdData() : null);
				}
			} else {
				// The recording flag is cleared while waiting, so the fragment stays ready for
				// captures.
				mIsRecordingEvent = false;
				mCaptureDeviceViewModel.mWaitingForSensorData = true;
				mCaptureDeviceViewModel.mSensorSuccess = false;
				mIdDataTemp = eventIdData;
				mIdDataSubTypeTemp = (capturedData != null) ? capturedData.getmBiometricType() : null;
				mImageTemp = (capturedData != null) ? capturedData.getImage() : null;
				mTemplateTemp = (capturedData != null) ? capturedData.getTemplate() : null;
				if (mExternalScannerCaptureViewModel != null) {
					mExternalScannerCaptureViewModel.startSensing();
				}
				// After SENSE_TIMEOUT this cancels sensing, stops the wait and clears the sensor
				// text. The stashed capture is then never recorded.
				mSensorRunnable = () -> {
					if (mExternalScannerCaptureViewModel != null) {
						mExternalScannerCaptureViewModel.cancelSensing();
					}
					mCaptureDeviceViewModel.mWaitingForSensorData = false;
					mFragmentCapturePeripheralBinding.sensorLayout.txtSensor.setText("");
				};
				mSensorHandler.postDelayed(mSensorRunnable, SENSE_TIMEOUT);
			}
		} else {
			if (AppSettings.isInPowersavingMode(getActivity())) {
				updatePowersavingModeUI(true);
			}
			recordEvent(eventIdData, (capturedData != null) ? capturedData.getIdData() : null);
		}
	}

	/**
	 * True when at least one of face (camera), finger or iris (scanner) is available and not
	 * blocked. setIdData uses it to decide whether waiting for a biometric makes sense.
	 */
	public boolean isBiometricPeripheralAvailable() {
		return (mCameraPeripheral != null && !mCameraPeripheral.isBlocked(IdDataSubType.FACE) && mCameraPeripheral.isAvaialble(IdDataSubType.FACE)) ||
				(mBiometricScannerCapturingViewModel != null && !mBiometricScannerCapturingViewModel.isBlocked(IdDataSubType.FINGER) &&
						mBiometricScannerCapturingViewModel.isAvaialble(IdDataSubType.FINGER)) ||
				(mBiometricScannerCapturingViewModel != null && !mBiometricScannerCapturingViewModel.isBlocked(IdDataSubType.IRIS) &&
						mBiometricScannerCapturingViewModel.isAvaialble(IdDataSubType.IRIS));
	}

	/**
	 * Ready only when the shared capturing model can take a new event and no capture is being
	 * processed here.
	 */
	@Override
	public boolean isReadyToRecord() {
		return mCommonCapturingViewModel.isReadyForNextEvent() && (mIsRecordingEvent == false);
	}

	@Override
	public void onBarcodeCapture(String barcode) {

		// Accepted only when the previous barcode came within BARCODE_TIMEOUT; see the field for a
		// worked trace.
		if ((System.currentTimeMillis() - mCapturePeripheralViewModel.mLastBarcodeCaptureTime) < BARCODE_TIMEOUT) {
			mIsRecordingEvent = true;
			EventIdData eventIdData = new EventIdData();
			eventIdData.setPeripheral(DeviceSettings.getPeripheral(IdDataSubType.BARCODE));
			eventIdData.setIdDataSubType(IdDataSubType.BARCODE);
			eventIdData.setTemplateData(barcode.getBytes());
			PeripheralConfiguration pc = DeviceSettings.getPeripheralConfiguration();
			if ((pc == null || !VerificationDataUtil.isVerificationEnabled) && VerificationDataUtil.slaveType == null) {
				identificationDataCaptured(eventIdData, null);
			} else {
				setIdData(eventIdData, pc.getPeripheralConfigurationId());
				if (!AppSettings.isAutoCaptureEnable(getActivity())) {
					resetCapture();
				}
			}
		} else {
			LoggerUtil.log(LOG_TAG, "Ignoring possible barcode ghost: " + barcode);
		}
		// Updated on every call, accepted or not, so the window always starts from the latest
		// read.
		mCapturePeripheralViewModel.mLastBarcodeCaptureTime = System.currentTimeMillis();
	}

	/**
	 * If the capturing model is ready, this plays the shutter sound when enabled and registers the
	 * event through the activity-scoped offline model, along with the latest sensor data. The
	 * GUARD application stops after the sound and registers nothing. If the model is not ready,
	 * event capturing is restarted and the camera fragment is rechecked without a device update.
	 */
	@Override
	protected void onCaptureCompleted(EventIdData eventIdData, EventIdData slaveEventIdData, NCheckLocation location, String comment) {
		if (mCommonCapturingViewModel.isReadyForNextEvent()) {
			if (AppSettings.isShutterSoundEnabled(getActivity()) && shutterPlayer != null) {
				shutterPlayer.start();
			}
			if (mCommonCapturingViewModel.mApplication == Application.GUARD) {
				return;
			}
			mOfflineDeviceDataViewModel.registerEvent(eventIdData,
					slaveEventIdData, location, comment,
					mSensorData, AppSettings.isStandaloneMode(getActivity()),
					null, (mDeviceViewModel.isAttendant(getActivity())) ? EventOrigin.GUARD : null);
		} else {
			mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
			updateCameraCaptureFragment(false);
		}
	}

	/**
	 * The capture-device and scanner view models are scoped to this fragment; the offline,
	 * biometric-capturing and device models are shared through the activity. The scanner model
	 * exists only when iris or finger is supported, so every use of it checks for null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCaptureDeviceViewModel = new ViewModelProvider(this).get(BiometricCapturePeripheralViewModel.class);
		mOfflineDeviceDataViewModel = new ViewModelProvider(requireActivity()).get(OfflineDeviceDataViewModel.class);
		mBiometricCapturingViewModel = new ViewModelProvider(requireActivity()).get(BiometricCapturingViewModel.class);
		mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);

		LoggerUtil.log(LOG_TAG, "onCreate");

		if (getArguments() != null) {
			mRegisterEventDataBundle = getArguments();
			// What is kept is the nested register-event bundle, not the whole arguments bundle.
			mRegisterEventDataBundle = getArguments().getBundle(BUNDLE_REGISTER_EVENT);
			Bundle captureDeviceData = getArguments().getBundle(BUNDLE_CAPTURE_DEVICE);
			mCaptureDeviceViewModel.setCaptureDeviceData(captureDeviceData);
		}

		if (mCaptureDeviceViewModel.isIrisSupport() || mCaptureDeviceViewModel.isFingerSupport()) {
			mBiometricScannerCapturingViewModel = new ViewModelProvider(this).get(BiometricScannerCapturingViewModel.class);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * After a device update, re-evaluates the camera fragment, refreshes the authentication mode,
	 * and refreshes the scanner when an update was required.
	 */
	@Override
	protected void onDeviceUpdateCompleted(boolean isDeviceUpdateRequired) {
		updateCameraCaptureFragment(isDeviceUpdateRequired);
		String employeeId = mCapturePeripheralViewModel.getEmployeeIDFromExternalApp(mRegisterEventDataBundle, getString(com.pelnenor.captureutils.R.string.register_event_data_key_emp_id));

		mCaptureDeviceViewModel.updateAuthenticationMode(employeeId);

		if (isDeviceUpdateRequired && mBiometricScannerCapturingViewModel != null) {
			mBiometricScannerCapturingViewModel.updatePeripheral();
		}
	}

	@Override
	protected void onGrantPermissionFromAppSetting() {
	}

	/**
	 * Clears any half-finished pairing so it cannot complete after resume. It also releases the
	 * shutter player and nulls it, so onCaptureCompleted skips the sound until it is recreated.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LoggerUtil.log(LOG_TAG, "onPause");
		resetWaitData();
		if (shutterPlayer != null) {
			shutterPlayer.release();
		}
		shutterPlayer = null;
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

	/**
	 * Same routing as a user ID, with no repeat filter.
	 */
	@Override
	public void onRFIDCapture(String rfid) {
		mIsRecordingEvent = true;
		EventIdData eventIdData = new EventIdData();
		eventIdData.setPeripheral(DeviceSettings.getPeripheral(IdDataSubType.RFID));
		eventIdData.setIdDataSubType(IdDataSubType.RFID);
		eventIdData.setTemplateData(rfid.getBytes());
		PeripheralConfiguration pc = DeviceSettings.getPeripheralConfiguration();
		if ((pc == null || !VerificationDataUtil.isVerificationEnabled) && VerificationDataUtil.slaveType == null) {
			identificationDataCaptured(eventIdData, null);
		} else {
			setIdData(eventIdData, pc.getPeripheralConfigurationId());
			if (!AppSettings.isAutoCaptureEnable(getActivity())) {
				resetCapture();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LoggerUtil.log(LOG_TAG, "On Resume");
		// Resets the busy flag so a capture interrupted before pause doesn't block recording.
		mIsRecordingEvent = false;
	}

	/**
	 * Rechecks the camera fragment on every start, because settings may have changed while
	 * stopped, then starts scanner capture.
	 */
	@Override
	public void onStart() {
		super.onStart();
		updateCameraCaptureFragment(false);
		LoggerUtil.log(LOG_TAG, "On Start");
		if (mBiometricScannerCapturingViewModel != null) {
			mBiometricScannerCapturingViewModel.startCapture(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LoggerUtil.log(LOG_TAG, "On Stop");
		if (mBiometricScannerCapturingViewModel != null) {
			mBiometricScannerCapturingViewModel.stopCapture();
		}
	}

	/**
	 * Creates the RFID and user ID peripherals when supported and registers the observers. Every
	 * observer uses the view lifecycle owner, so it stops with the view and is registered again on
	 * recreation.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LoggerUtil.log(LOG_TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		LoggerUtil.log(LOG_TAG, "onViewCreated");

		if (mCapturePeripheralViewModel.isRFIDSupport()) {
			mRFIDPeripheral = new RFIDCaptureService(getActivity(), this, this, this);
		}

		if (mCapturePeripheralViewModel.isUserIdSupport()) {
			mUserIDPeripheral = UserIDDialogFragment.newInstance(this, this, this);
		}

		// The pair's first value feeds the first flag of updatePeripheralViews and the second
		// feeds the second, the same flags setIdData and setBiometricData pass.
		mCaptureDeviceViewModel.getPeripheralViewStateLiveData()
				.observe(this.getViewLifecycleOwner(), peripheralsViewState -> updatePeripheralViews(peripheralsViewState.first, peripheralsViewState.second));

		mCaptureDeviceViewModel.getCapturingGuidanceMessageLiveData()
				.observe(this.getViewLifecycleOwner(), this::updateCapturingGuidanceMessage);

		mBiometricCapturingViewModel.getExternalScannerFeedbackLiveData()
				.observe(this.getViewLifecycleOwner(), feedback -> {
					if (mExternalScannerCaptureViewModel != null && feedback != null) {
						mExternalScannerCaptureViewModel.sendExternalScannerFeedback(feedback);
					}
				});

		// Biometric results published by the shared model enter the pairing path.
		mBiometricCapturingViewModel.getBiometricDataLivedata()
				.observe(this.getViewLifecycleOwner(), biometricData -> {
					if (biometricData != null) {
						setBiometricData(biometricData);
					}
				});

		// Shows license status. Failure states switch to the danger text and open the failure
		// dialog; any other state shows the normal text and dismisses the dialog.
		mBiometricCapturingViewModel.mLicenseStatusChangeListenerLiveData.observe(this.getViewLifecycleOwner(), licensePairData -> {
			if (licensePairData != null && licensePairData.second != null) {
				TextViewBinding licenseTextViewBinding = (TextViewBinding) licensePairData.second;
				switch ((LicenseObtainStatus) licensePairData.first) {
					case EXPIRED:
					case TRIAL_EXPIRED:
					case LICENSE_OBTAINED_FAILED:
						if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseDanger.getVisibility() == View.GONE) {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseDanger.setVisibility(View.VISIBLE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseNormal.setVisibility(View.GONE);
						}
						// A string resource of 0 means no message, so the text is cleared.
						if (licenseTextViewBinding.getStringResource() == 0) {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseDanger.setText("");
						} else {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseDanger.setText(getString(licenseTextViewBinding.getStringResource(),
									licenseTextViewBinding.getParameters()));
						}
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseDanger.setOnClickListener(licenseView -> {
							// Looking up the tag first keeps more than one failure dialog from
							// being shown.
							if (getChildFragmentManager().findFragmentByTag(LicenseFailedDialogFragment.TAG) == null) {
								LicenseFailedDialogFragment.newInstance().show(getChildFragmentManager(), LicenseFailedDialogFragment.TAG);
							}
						});
						if (getChildFragmentManager().findFragmentByTag(LicenseFailedDialogFragment.TAG) == null) {
							LicenseFailedDialogFragment.newInstance().show(getChildFragmentManager(), LicenseFailedDialogFragment.TAG);
						}
						break;

					default:
						if (licenseTextViewBinding.getStringResource() == 0) {
							if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseNormal.getVisibility() == View.VISIBLE) {
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseNormal.setVisibility(View.GONE);
							}
						} else {
							// The normal text is set only when it turns visible.
							if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseNormal.getVisibility() == View.GONE) {
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseNormal.setVisibility(View.VISIBLE);
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseNormal.setText(getString(licenseTextViewBinding.getStringResource(),
										licenseTextViewBinding.getParameters()));
							}
						}
						if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseDanger.getVisibility() == View.VISIBLE) {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLicenseDanger.setVisibility(View.GONE);
						}
						DialogFragment licenseFailedDialogFragment = (LicenseFailedDialogFragment) getChildFragmentManager().findFragmentByTag(LicenseFailedDialogFragment.TAG);
						if (licenseFailedDialogFragment != null) {
							licenseFailedDialogFragment.dismiss();
						}
						break;
				}
			}
		});

		// A null value or a finished sync hides the sync bar. Person sync states refresh person
		// stats, and event-log upload refreshes pending-event stats. The shown percent is capped
		// at 100, so a progress of 130 is shown as 100.
		mDeviceViewModel.syncProgressChangeListenerLiveData.observe(this.getViewLifecycleOwner(), syncProgressData -> {
			if (syncProgressData != null) {
				if (syncProgressData.isSyncCompleted()) {
					mFragmentCapturePeripheralBinding.viewSyncStatusBar.viewSync.setVisibility(View.GONE);
				} else {
					if ((syncProgressData.getCurrentSyncState() == SyncProgressData.SyncState.PERSON_UPDATE) || (syncProgressData.getCurrentSyncState() == SyncProgressData.SyncState.PERSON_UPLOAD)) {
						mOfflineDeviceDataViewModel.updatePersonSyncStats();
					} else if (syncProgressData.getCurrentSyncState() == SyncProgressData.SyncState.EVENTLOG_UPLOAD) {
						mOfflineDeviceDataViewModel.updatePendingEventsStats();
					}
					if (syncProgressData.getProgress() == null) {
						mFragmentCapturePeripheralBinding.viewSyncStatusBar.txtSyncProgress.setText("");
					} else {
						int progressData = syncProgressData.getProgress();
						if (progressData > 100) {
							progressData = 100;
						}
						String progress = getString(R.string.sync_progress, String.valueOf(progressData));
						mFragmentCapturePeripheralBinding.viewSyncStatusBar.txtSyncProgress.setText(progress);
					}
					mFragmentCapturePeripheralBinding.viewSyncStatusBar.viewSync.setVisibility(View.VISIBLE);
				}
			} else {
				mFragmentCapturePeripheralBinding.viewSyncStatusBar.viewSync.setVisibility(View.GONE);
			}
		});

		// All scanner-related observers, including those of the external scanner model, are
		// registered only when the fingerprint/iris scanner model exists.
		if (mBiometricScannerCapturingViewModel != null) {
			mBiometricScannerCapturingViewModel.getScannerListChangeLiveData()
					.observe(this.getViewLifecycleOwner(), isChange -> {
						// Connectivity is rechecked only when updating the scanner list reports a
						// change.
						if (mBiometricScannerCapturingViewModel.updateScannersList()) {
							onPeripheralConnectivityChange();
						}
					});

			mBiometricScannerCapturingViewModel.getCapturedDataLiveData()
					.observe(this.getViewLifecycleOwner(), this::captureFromScanner);

			mExternalScannerCaptureViewModel.getCapturedDataLiveData()
					.observe(this.getViewLifecycleOwner(), capturedData -> {
						// External captures of biometric type go to the scanner model for template
						// extraction; others are handled like built-in scanner data. Extraction
						// runs on the client in low-power mode, or when the server version is not
						// compatible with the minimum and offline mode is off.
						if (capturedData.getmBiometricType() != null) {
							if (capturedData.getmBiometricType().getIdType() == IdDataType.BIOMETRIC) {
								final boolean extractOnClientSide = AppSettings.isLowPowerMode(getActivity()) || (
										!VersionUtil.isCompatible(DeviceSettings.getServerVersion(),
												mDeviceViewModel.mMinServerVersion) && !DeviceSettings.isOfflineEnabled());
								mBiometricScannerCapturingViewModel.onExternalCaptureDataReceived(capturedData, extractOnClientSide);
							} else {
								captureFromScanner(capturedData);
							}
						}
					});

			mBiometricScannerCapturingViewModel.getConnectivityChangeLiveData()
					.observe(this.getViewLifecycleOwner(), isChange -> onPeripheralConnectivityChange());

			mExternalScannerCaptureViewModel.getConnectivityChangeLiveData()
					.observe(this.getViewLifecycleOwner(), isChange -> onPeripheralConnectivityChange());

			// Shows the reading in red if invalid, green if valid and successful, and yellow if
			// valid but unsuccessful. A success arriving while a sense-after-capture wait is
			// active ends the wait and records the stashed capture.
			mExternalScannerCaptureViewModel.getSensorDataLiveData()
					.observe(this.getViewLifecycleOwner(), sensorData -> {
						mSensorData = sensorData;
						mFragmentCapturePeripheralBinding.sensorLayout.txtSensor.setText(sensorData.getMessage());
						mFragmentCapturePeripheralBinding.sensorLayout.txtSensor
								.setTextColor(sensorData.isValid() ? (sensorData.isSuccess() ? Color.GREEN : Color.YELLOW) : Color.RED);
						mCaptureDeviceViewModel.mSensorSuccess = sensorData.isSuccess();
						if (mCaptureDeviceViewModel.mSensorSuccess && ExternalScannerUtil.isSenseAfterCapture(getActivity()) && mCaptureDeviceViewModel.mWaitingForSensorData) {
							if (mExternalScannerCaptureViewModel != null) {
								mExternalScannerCaptureViewModel.cancelSensing();
							}
							mCaptureDeviceViewModel.mWaitingForSensorData = false;
							if (AppSettings.isInPowersavingMode(getActivity())) {
								updatePowersavingModeUI(true);
							}
							EventIdData eventIdData = new EventIdData();
							eventIdData.setIdDataSubType(mIdDataSubTypeTemp);
							eventIdData.setRawData(mImageTemp);
							eventIdData.setTemplateData(mTemplateTemp);
							// A biometric event is attached only when a biometric type was
							// stashed; plain ID captures are recorded alone.
							recordEvent(mIdDataTemp, (mIdDataSubTypeTemp != null) ? eventIdData : null);
							// Cancels the pending timeout so it cannot clear the sensor text after
							// the event is recorded.
							mSensorHandler.removeCallbacks(mSensorRunnable);
						}
					});
		}
	}

	@Override
	public void resetCapture() {
		if (mCameraPeripheral != null) {
			mCameraPeripheral.startCapture();
		}
	}

	/**
	 * Biometric side of the pairing, the mirror of setIdData. If an ID is waiting under the same
	 * configuration id, both are recorded and the wait is cleared. Otherwise the biometric is
	 * stored in the shared fields, but only when the peripheral is ready and an ID peripheral is
	 * available, and then the view switches to waiting for an ID.
	 */
	public void setBiometricData(CapturedData capturedData) {
		if ((VerificationDataUtil.masterIdData != null) &&
				(VerificationDataUtil.waitConfigirationId == capturedData.getPeripheralConfigId())) {
			identificationDataCaptured(VerificationDataUtil.masterIdData, capturedData);
			resetWaitData();
		} else {
			mIsRecordingEvent = false;
			boolean isReady = VerificationDataUtil.isPeripheralReady(capturedData.getmBiometricType());
			if (isReady) {
				if (isIdPeripheralAvailable()) {
					VerificationDataUtil.slaveType = capturedData.getmBiometricType();
					VerificationDataUtil.slaveImage = capturedData.getImage();
					VerificationDataUtil.slaveTemplate = capturedData.getTemplate();
					VerificationDataUtil.waitConfigirationId = capturedData.getPeripheralConfigId();
					runOnUiThread(() -> updatePeripheralViews(false, true));
					updateCapturingWaitingMessage(R.string.waiting_for_id);
				} else {
					runOnUiThread(() -> EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.no_id_peripheral, getActivity()));
				}
			}
		}
	}

	/**
	 * The employee lookup and mode update run on the main thread; a call from any other thread
	 * reposts itself there.
	 */
	void setCaptureStatus() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			String employeeId = mCapturePeripheralViewModel.getEmployeeIDFromExternalApp(mRegisterEventDataBundle, getString(R.string.register_event_data_key_emp_id));

			mCaptureDeviceViewModel.updateAuthenticationMode(employeeId);
		} else {
			runOnUiThread(this::setCaptureStatus);
		}
	}

	/**
	 * Readiness of face, barcode or RFID triggers a connectivity check. When the user ID
	 * peripheral becomes ready, the configuration's authentication mode is NONE and the external
	 * app supplies a non-empty employee ID, that ID is submitted as if it had been typed.
	 */
	@Override
	protected void setPeripheralReady(IdDataSubType biometricType, boolean isReadyToCapture) {
		if (biometricType == IdDataSubType.FACE || biometricType == IdDataSubType.BARCODE || biometricType == IdDataSubType.RFID) {
			onPeripheralConnectivityChange();
		}
		if (biometricType == IdDataSubType.USER_ID) {
			PeripheralConfiguration pc = DeviceSettings.getPeripheralConfiguration();
			if ((mRegisterEventDataBundle != null) && (pc != null) && (pc.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.NONE)) {
				String employeeId = mCapturePeripheralViewModel.getEmployeeIDFromExternalApp(mRegisterEventDataBundle, getString(R.string.register_event_data_key_emp_id));

				if (employeeId.length() > 0) {
					UserIdEntered(employeeId);
				}
			}
		}
	}

	/**
	 * Restarts the pairing countdown: any running timer is cancelled and the calling thread is
	 * blocked for 100 ms before a new ten-second timer starts. When it finishes, the pairing is
	 * cleared, event capturing restarts and the progress is hidden.
	 */
	void setWaitingMessage() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		mFragmentCapturePeripheralBinding.circularProgress.setMaxProgress(10);
		mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.VISIBLE);
		mCountDownTimer = new CountDownTimer(MASTER_DATA_TIMEOUT, 1000) {

			@Override
			public void onFinish() {
				VerificationDataUtil.resetData();
				setCaptureStatus();
				mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
				mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.GONE);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds the remaining time up to whole seconds: 9500 ms gives 9 + 1 = 10, and 500
				// ms gives 0 + 1 = 1, so the ring steps from 10 down to 1.
				long tempTime = (millisUntilFinished / 1000) + 1;
				mFragmentCapturePeripheralBinding.circularProgress.setCurrentProgress(tempTime);
			}
		}.start();
	}

	/**
	 * Shows the status text and starts the countdown on the main thread, reposting itself when
	 * called from another thread.
	 */
	protected void updateCapturingWaitingMessage(int messageResourceId) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mFragmentCapturePeripheralBinding.captureStatus.setVisibility(View.VISIBLE);
			mFragmentCapturePeripheralBinding.captureStatus.setText(messageResourceId);
			setWaitingMessage();
		} else {
			runOnUiThread(() -> updateCapturingWaitingMessage(messageResourceId));
		}
	}

	@Override
	protected void updateCustomPeripheralViews(boolean isReadyForFrameCapture) {
		if (mBiometricScannerCapturingViewModel != null) {
			mBiometricScannerCapturingViewModel.setReadyToCapture(IdDataSubType.FINGER, isReadyForFrameCapture);
			mBiometricScannerCapturingViewModel.setReadyToCapture(IdDataSubType.IRIS, isReadyForFrameCapture);
		}
	}
}
