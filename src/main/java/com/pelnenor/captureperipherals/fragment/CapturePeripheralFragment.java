/*
 * Base fragment for the capture screen that ties peripherals to the fragment lifecycle. onCreate
 * gets the view models: three are scoped to the fragment, and CommonCapturingViewModel is scoped
 * to the activity so other fragments of that activity share it. onCreateView inflates the binding,
 * and onViewCreated wires the user-id button and the live-data observers. The external scanner
 * follows onStart/onStop and the RFID reader onResume/onPause, while onDestroyView releases the
 * timer, user-id capture, shutter sound and binding. The peripheral fields are null until a
 * subclass assigns them, so each use checks.
 */
package com.pelnenor.captureperipherals.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureperipherals.R;
import com.pelnenor.captureperipherals.databinding.FragmentCapturePeripheralBinding;
import com.pelnenor.captureperipherals.viewmodel.CapturePeripheralViewModel;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.captureutils.scanner.viewmodel.ExternalScannerCaptureViewModel;
import com.pelnenor.captureutils.userid.fragment.UserIDDialogFragment;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;

/**
 * The client capture screen: it holds the capture peripherals (camera, RFID reader, user-id
 * dialog, external scanner), switches them with the authentication mode between biometric and id
 * capture, and hands a completed capture to onCaptureCompleted. Subclasses add the biometric
 * peripherals and register the event.
 */
public abstract class CapturePeripheralFragment extends PermissionRequestFragment {
    private static final String LOG_TAG = CapturePeripheralFragment.class.getSimpleName();
    /**
     * Argument key of the nested Bundle passed to setCaptureDeviceData. With no arguments or no
     * such key, the view model gets null.
     */
    private static final String BUNDLE_CAPTURE_DEVICE = "BUNDLE_CAPTURE_DEVICE";
    /**
     * Non-null only from onCreateView until onDestroyView clears it. The update methods that may
     * run outside that span check for null first.
     */
    protected FragmentCapturePeripheralBinding mFragmentCapturePeripheralBinding;
    protected CapturePeripheralViewModel mCapturePeripheralViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected PeripheralViewModel mPeripheralViewModel;
    protected ExternalScannerCaptureViewModel mExternalScannerCaptureViewModel;
    /**
     * Set by subclasses, with null meaning the peripheral is absent. The camera serves two
     * subtypes, FACE and BARCODE, each switched on and off on its own.
     */
    protected PeripheralCaptureInterface mCameraPeripheral;
    protected PeripheralCaptureInterface mRFIDPeripheral;
    protected UserIDDialogFragment mUserIDPeripheral;
    protected CountDownTimer mCountDownTimer;
    protected MediaPlayer shutterPlayer;
    /**
     * This class only clears it, in the start-event-capture observer set up in onViewCreated.
     */
    protected boolean mIsRecordingEvent = false;
    /**
     * Last isIdEnabled given to updatePeripheralViews, read by the user-id button listener. It
     * starts true, so the button works before the first mode update.
     */
    private boolean mIdCaptureEnabled = true;

    protected abstract void onCaptureCompleted(EventIdData eventIdData, EventIdData slaveEventIdData, NCheckLocation location, String comment);

    protected abstract void onDeviceUpdateCompleted(boolean isDeviceUpdateRequired);

    /**
     * Called with a subtype and readiness pair from the peripheral live data. It is also called
     * with USER_ID and true on each onResume when a user-id peripheral exists.
     */
    protected abstract void setPeripheralReady(IdDataSubType biometricType, boolean isReadyToCapture);

    protected abstract void updateCustomPeripheralViews(boolean isReadyForFrameCapture);

    /**
     * Records the captured id data, with the biometric data of a verification pair.
     */
    protected void recordEvent(EventIdData eventIdData, EventIdData slaveEventIdData) {
        LoggerUtil.log(LOG_TAG, "recordEvent " + (eventIdData != null ? eventIdData.getIdDataSubType() : null));
        onCaptureCompleted(eventIdData, slaveEventIdData, null, null);
    }

    /**
     * True if a barcode camera, RFID reader or user-id entry is present, not blocked and available.
     */
    public boolean isIdPeripheralAvailable() {
        // && binds tighter than ||, so the barcode camera counts only with barcode support, while
        // an available RFID reader or user-id entry counts alone. Example: the camera is available
        // for barcode but isBarcodeSupport is false, there is no RFID peripheral, and user-id is
        // available and not blocked. The first two terms are false and the third true, so the
        // result is true.
        return isAvailable(mCameraPeripheral, IdDataSubType.BARCODE) && mCapturePeripheralViewModel.isBarcodeSupport()
                || isAvailable(mRFIDPeripheral, IdDataSubType.RFID)
                || isAvailable(mUserIDPeripheral, IdDataSubType.USER_ID);
    }

    private static boolean isAvailable(PeripheralCaptureInterface peripheral, IdDataSubType idDataSubType) {
        // The null check comes first, so neither call is made on a null peripheral. A blocked
        // peripheral counts as unavailable even if it reports available.
        return peripheral != null && !peripheral.isBlocked(idDataSubType) && peripheral.isAvaialble(idDataSubType);
    }

    /**
     * Stores the availability of the id peripherals and the face camera in the device settings.
     * True when any of them changed.
     */
    protected boolean isPeripheralConnectivityChanged() {
        // Blocking is not checked here, and FACE and BARCODE also need the view model's support
        // flag. Each |= evaluates its right side, so all four settings are written even after an
        // earlier one reports a change. Example: FACE unchanged gives false, BARCODE changed gives
        // true, RFID and USER_ID unchanged give false, so the method returns true.
        boolean changed = DeviceSettings.setConnectivity(IdDataSubType.FACE,
                mCapturePeripheralViewModel.isFaceSupport() && mCameraPeripheral != null && mCameraPeripheral.isAvaialble(IdDataSubType.FACE));
        changed |= DeviceSettings.setConnectivity(IdDataSubType.BARCODE,
                mCapturePeripheralViewModel.isBarcodeSupport() && mCameraPeripheral != null && mCameraPeripheral.isAvaialble(IdDataSubType.BARCODE));
        changed |= DeviceSettings.setConnectivity(IdDataSubType.RFID, mRFIDPeripheral != null && mRFIDPeripheral.isAvaialble(IdDataSubType.RFID));
        changed |= DeviceSettings.setConnectivity(IdDataSubType.USER_ID, mUserIDPeripheral != null && mUserIDPeripheral.isAvaialble(IdDataSubType.USER_ID));
        return changed;
    }

    /**
     * Switches capture between biometric data and id data (both for "biometric or id").
     */
    protected void updatePeripheralViews(boolean isBiometricEnabled, boolean isIdEnabled) {
        // Stored first, so the user-id button listener follows the new mode even when no
        // peripheral is set.
        mIdCaptureEnabled = isIdEnabled;
        if (mCameraPeripheral != null) {
            mCameraPeripheral.setReadyToCapture(IdDataSubType.FACE, isBiometricEnabled);
            mCameraPeripheral.setReadyToCapture(IdDataSubType.BARCODE, isIdEnabled);
        }
        if (mRFIDPeripheral != null) {
            mRFIDPeripheral.setReadyToCapture(IdDataSubType.RFID, isIdEnabled);
        }
        if (mUserIDPeripheral != null) {
            mUserIDPeripheral.setReadyToCapture(IdDataSubType.USER_ID, isIdEnabled);
        }
        if (mFragmentCapturePeripheralBinding != null) {
            // The button shows only in id mode with a user-id peripheral that is not blocked; its
            // availability is not checked here.
            mFragmentCapturePeripheralBinding.btnUserId.setVisibility(
                    isIdEnabled && mUserIDPeripheral != null && !mUserIDPeripheral.isBlocked(IdDataSubType.USER_ID) ? View.VISIBLE : View.GONE);
        }
        updateCustomPeripheralViews(isBiometricEnabled);
    }

    /**
     * A guidance message resource, or -1 for none.
     */
    protected void updateCapturingGuidanceMessage(Integer messageResourceId) {
        if (mFragmentCapturePeripheralBinding == null) {
            return;
        }
        // The null test must come first, because comparing a null Integer with -1 unboxes it and
        // throws NullPointerException. Both null and -1 hide the status line.
        if (messageResourceId == null || messageResourceId == -1) {
            mFragmentCapturePeripheralBinding.captureStatus.setVisibility(View.GONE);
        } else {
            mFragmentCapturePeripheralBinding.captureStatus.setText(messageResourceId);
            mFragmentCapturePeripheralBinding.captureStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Power saving mode on (the camera rests until the screen is touched) or off.
     */
    protected void updatePowersavingModeUI(boolean enable) {
        if (mCameraPeripheral != null) {
            mCameraPeripheral.setPowerSavingMode(enable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCapturePeripheralViewModel = new ViewModelProvider(this).get(CapturePeripheralViewModel.class);
        mCapturePeripheralViewModel.setCaptureDeviceData(getArguments() != null ? getArguments().getBundle(BUNDLE_CAPTURE_DEVICE) : null);
        mPeripheralViewModel = new ViewModelProvider(this).get(PeripheralViewModel.class);
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mExternalScannerCaptureViewModel = new ViewModelProvider(this).get(ExternalScannerCaptureViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentCapturePeripheralBinding = FragmentCapturePeripheralBinding.inflate(inflater, container, false);
        return mFragmentCapturePeripheralBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener re-checks the peripheral and the mode, because the button's visibility
        // changes only when updatePeripheralViews runs with a binding.
        mFragmentCapturePeripheralBinding.btnUserId.setOnClickListener(v -> {
            if (mUserIDPeripheral != null && mIdCaptureEnabled) {
                mUserIDPeripheral.startCapture();
            }
        });
        // Observers use the view lifecycle owner, so they stop at onDestroyView and a recreated
        // view registers fresh ones instead of piling up. Null states are skipped.
        mPeripheralViewModel.getPeripheralLiveData().observe(getViewLifecycleOwner(), peripheralState -> {
            if (peripheralState != null) {
                setPeripheralReady(peripheralState.first, peripheralState.second);
            }
        });
        mPeripheralViewModel.getPowerSavingModeLiveData().observe(getViewLifecycleOwner(), isPowerSaving -> {
            if (isPowerSaving != null) {
                updatePowersavingModeUI(isPowerSaving);
            }
        });
        // Boolean.TRUE.equals turns a null update into false.
        mCommonCapturingViewModel.getDeviceSettingUpdatedLiveData().observe(getViewLifecycleOwner(),
                isSettingsUpdated -> onDeviceUpdateCompleted(Boolean.TRUE.equals(isSettingsUpdated)));
        // The captured event has been handed on and event capture starts again: the next capture may be recorded.
        mCommonCapturingViewModel.getStartEventCaptureLiveData().observe(getViewLifecycleOwner(), start -> mIsRecordingEvent = false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The external scanner runs while the fragment is started, a wider span than the RFID
        // reader's resume-to-pause window.
        mExternalScannerCaptureViewModel.startScannerCapturing(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        mExternalScannerCaptureViewModel.stopCapture();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shutterPlayer == null) {
            shutterPlayer = MediaPlayer.create(getActivity(), R.raw.capture);
        }
        if (mRFIDPeripheral != null) {
            mRFIDPeripheral.startCapture();
        }
        if (mUserIDPeripheral != null) {
            // The user-id peripheral is only marked ready on resume. Its capture waits for the
            // button, and it is stopped in onDestroyView rather than onPause.
            setPeripheralReady(IdDataSubType.USER_ID, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRFIDPeripheral != null) {
            mRFIDPeripheral.stopCapture();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mUserIDPeripheral != null) {
            mUserIDPeripheral.stopCapture();
        }
        if (shutterPlayer != null) {
            shutterPlayer.release();
            shutterPlayer = null;
        }
        // Cleared last, after the peripherals are stopped, so the null checks in the update
        // methods see the view as gone.
        mFragmentCapturePeripheralBinding = null;
    }
}
