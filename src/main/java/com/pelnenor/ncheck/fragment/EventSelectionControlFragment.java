/*
 * Hosts the capture flow in one child container, switching between a manual event selection screen
 * and the biometric capture fragment, and opens an operator control dialog to review the most
 * recent event. handleEventSelectionUI makes the central decision. When manual events are enabled
 * and the capture was not started by an external app, it shows or refreshes
 * EventSelectionFragment, whose callbacks set the event type and start capture. Otherwise it takes
 * the event type from the register-event bundle and starts capture directly. The decision reruns
 * on view creation, on settings changes, start requests and back presses from
 * CommonCapturingViewModel, and on operator dialog progress. The event type lives on
 * OfflineDeviceDataViewModel and the manual-capture flag on CommonCapturingViewModel, both scoped
 * to the activity.
 */
package com.pelnenor.ncheck.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.microsoft.clarity.eventcontrol.OperatorControlFragment;
import com.microsoft.clarity.jc.OperatorControlViewModel;
import com.microsoft.clarity.recentevent.RecentEventViewModel;
import com.pelnenor.biometriccaptureperipherals.fragment.BiometricCapturePeripheralFragment;
import com.pelnenor.captureutils.common.fragment.EventSelectionFragment;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.RegisterEventResult;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.databinding.FragmentEventSelectionControlBinding;
import com.pelnenor.ncheck.viewmodel.ClientModeControlViewModel;

public class EventSelectionControlFragment extends Fragment implements DialogClickListeners {
    public static final String TAG = EventSelectionControlFragment.class.getSimpleName() + "_TAG";
    /**
     * Plain class name used as the tag for log lines, while TAG carries the _TAG suffix.
     */
    private static final String LOG_TAG = EventSelectionControlFragment.class.getSimpleName();
    private CommonCapturingViewModel mCommonCapturingViewModel;
    private ClientModeControlViewModel mClientModeControlViewModel;
    /**
     * Scoped to this fragment in onCreate, so the operator dialog's progress and register result
     * live only as long as this fragment.
     */
    private OperatorControlViewModel mOperatorControlViewModel;
    private RecentEventViewModel mRecentEventViewModel;
    private FragmentEventSelectionControlBinding mFragmentEventSelectionControlBinding;
    private DeviceViewModel mDeviceViewModel;
    private OfflineDeviceDataViewModel mOfflineDeviceDataViewModel;

    /**
     * isFromSettingsChange is true only when the device-setting LiveData reports it, which lets a
     * running manual capture survive a settings update.
     */
    private void handleEventSelectionUI(boolean isFromSettingsChange) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        BiometricCapturePeripheralFragment biometricCapturePeripheralFragment = (BiometricCapturePeripheralFragment) childFragmentManager
                .findFragmentByTag(BiometricCapturePeripheralFragment.TAG);
        // Manual selection applies only when the ENABLE_MANUAL_EVENTS setting parses as "true"
        // (case-insensitive) and the capture was not started by an external app. A missing or any
        // other value takes the automatic branch.
        if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_MANUAL_EVENTS)) &&
                !mCommonCapturingViewModel.mCapturingFromExternalApp) {
            //noinspection ConstantConditions
            EventSelectionFragment eventSelectionFragment = (EventSelectionFragment) childFragmentManager.findFragmentByTag(EventSelectionFragment.TAG);
            // Evaluated as (capture fragment exists and manual capture and settings change) or
            // (capture fragment exists but is not visible); in either case the current child is
            // left untouched.
            if (biometricCapturePeripheralFragment != null && mCommonCapturingViewModel.mIsManualCapture && isFromSettingsChange
                    || (biometricCapturePeripheralFragment != null && !biometricCapturePeripheralFragment.isVisible())) {
                return;
            }
            // A visible selection screen is refreshed in place rather than replaced by a new
            // instance.
            if (eventSelectionFragment != null && eventSelectionFragment.isVisible()) {
                eventSelectionFragment.updateView(null);
            } else {
                // Each access, check-in or check-out callback records its event type, marks the
                // capture as manual and swaps in the capture fragment. The manual-start callback
                // does the same but sets the event type to null.
                EventSelectionFragment eventSelectionFragment1 = EventSelectionFragment.newInstance(false, true, true, new EventSelectionFragment.EventSelectionCallbacks() {
                    @Override
                    public void onAccessSelect() {
                        LoggerUtil.log(LOG_TAG, "handleEventSelectionUI EventSelectionFragment onAccessSelect");
                        mOfflineDeviceDataViewModel.mEventType = EventType.ACCESS;
                        mCommonCapturingViewModel.mIsManualCapture = true;
                        startBiometricCapturingPeripheralFragment();
                    }

                    @Override
                    public void onCheckinSelect() {
                        LoggerUtil.log(LOG_TAG, "handleEventSelectionUI EventSelectionFragment onCheckinSelect");
                        mOfflineDeviceDataViewModel.mEventType = EventType.CHECKIN;
                        mCommonCapturingViewModel.mIsManualCapture = true;
                        startBiometricCapturingPeripheralFragment();
                    }

                    @Override
                    public void onCheckoutSelect() {
                        LoggerUtil.log(LOG_TAG, "handleEventSelectionUI EventSelectionFragment onCheckoutSelect");
                        mOfflineDeviceDataViewModel.mEventType = EventType.CHECKOUT;
                        mCommonCapturingViewModel.mIsManualCapture = true;
                        startBiometricCapturingPeripheralFragment();
                    }

                    @Override
                    public void onManualCaptureStartSelect() {
                        LoggerUtil.log(LOG_TAG, "handleEventSelectionUI EventSelectionFragment onManualCaptureStartSelect");
                        mCommonCapturingViewModel.mIsManualCapture = true;
                        mOfflineDeviceDataViewModel.mEventType = null;
                        startBiometricCapturingPeripheralFragment();
                    }
                });
                // replace puts the selection screen in the single holder and removes whatever
                // child was there, such as a finished capture fragment.
                childFragmentManager.beginTransaction().replace(mFragmentEventSelectionControlBinding.fragmentHolder.getId(),
                        eventSelectionFragment1, EventSelectionFragment.TAG).commit();
            }
        } else {
            // Automatic path: manual capture is cleared and the event type is read from the
            // register-event bundle under the key from
            // R.string.register_event_data_key_event_type.
            mCommonCapturingViewModel.mIsManualCapture = false;
            if (mCommonCapturingViewModel.mRegisterEventDataBundle != null) {
                final String eventTypeText = mCommonCapturingViewModel.mRegisterEventDataBundle.
                        getString(getString(R.string.register_event_data_key_event_type));

                if (eventTypeText != null) {
                    // "CHECK-IN" gives CHECKIN, "CHECK-OUT" gives CHECKOUT and "AUTO" gives null.
                    // Any other text leaves the previously stored event type as it is, while a
                    // missing key or a missing bundle resets it to null.
                    if (eventTypeText.equals("CHECK-IN")) {
                        mOfflineDeviceDataViewModel.mEventType = EventType.CHECKIN;
                    } else if (eventTypeText.equals("CHECK-OUT")) {
                        mOfflineDeviceDataViewModel.mEventType = EventType.CHECKOUT;
                    } else if (eventTypeText.equals("AUTO")) {
                        mOfflineDeviceDataViewModel.mEventType = null;
                    }
                } else {
                    mOfflineDeviceDataViewModel.mEventType = null;
                }
            } else {
                mOfflineDeviceDataViewModel.mEventType = null;
            }
            // A capture fragment already on screen is kept so an ongoing capture is not restarted;
            // otherwise a new one is created.
            if (biometricCapturePeripheralFragment != null && biometricCapturePeripheralFragment.isVisible()) {
                return;
            }
            startBiometricCapturingPeripheralFragment();
        }
    }

    /**
     * True only when a fragment exists under the operator dialog tag and is visible.
     */
    private boolean operatorEventReviewInProgress() {
        return (((OperatorControlFragment) getChildFragmentManager()
                .findFragmentByTag("OperatorControlFragment_TAG")) != null) && (((OperatorControlFragment) getChildFragmentManager()
                .findFragmentByTag("OperatorControlFragment_TAG")).isVisible());
    }

    /**
     * Each call builds a new capture fragment from the current register-event bundle and replaces
     * the holder's content. Callers that want to keep a running capture check for a visible one
     * first.
     */
    private void startBiometricCapturingPeripheralFragment() {
        BiometricCapturePeripheralFragment biometricCapturePeripheralFragment =
                BiometricCapturePeripheralFragment.newInstance(mCommonCapturingViewModel.mRegisterEventDataBundle, null);
        getChildFragmentManager().beginTransaction()
                .replace(mFragmentEventSelectionControlBinding.fragmentHolder.getId(),
                        biometricCapturePeripheralFragment, BiometricCapturePeripheralFragment.TAG).commit();
    }

    public static EventSelectionControlFragment newInstance() {
        return new EventSelectionControlFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        // Uses the parent fragment as owner, so the recording indicator is shared with the parent;
        // this fragment must therefore be nested inside another fragment.
        mClientModeControlViewModel = new ViewModelProvider(getParentFragment()).get(ClientModeControlViewModel.class);
        mOperatorControlViewModel = new ViewModelProvider(this).get(OperatorControlViewModel.class);
        mRecentEventViewModel = new ViewModelProvider(requireActivity()).get(RecentEventViewModel.class);

        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        mOfflineDeviceDataViewModel = new ViewModelProvider(requireActivity()).get(OfflineDeviceDataViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentEventSelectionControlBinding = FragmentEventSelectionControlBinding.inflate(inflater, container, false);
        return mFragmentEventSelectionControlBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the binding after the view is gone and disables again the two menu items that
        // onViewCreated enabled.
        mFragmentEventSelectionControlBinding = null;
        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{
                new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, false),
                new MenuItemState(MenuItemType.REGISTRATION_KIOSK, false)
        });
    }

    /**
     * Dialog button events need no handling here; only dismissals change state.
     */
    @Override
    public void onNegativeButtonClick(String dialogTag, DialogInterface dialog, DialogData data) {
        // nothing
    }

    @Override
    public void onPositiveButtonClick(String dialogTag, DialogInterface dialog, DialogData data) {
        // nothing
    }

    @Override
    public void onDialogDismiss(String dialogTag) {
        // Records that a dialog has closed; openOperatorControlFragment sets this flag back to
        // false before showing the operator dialog.
        mCommonCapturingViewModel.closeDialogNotActive = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initial decision, treated as not coming from a settings change.
        handleEventSelectionUI(false);
        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{
                new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, true),
                new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true)
        });
        mCommonCapturingViewModel.getDeviceSettingUpdatedLiveData().
                observe(getViewLifecycleOwner(), manualEventsDeviceSettingChanged -> {
                    // Setting changes are ignored while the operator dialog is visible, so the
                    // capture container is not rebuilt behind it.
                    if (!operatorEventReviewInProgress()) {
                        handleEventSelectionUI(manualEventsDeviceSettingChanged);
                    }
                });
        mCommonCapturingViewModel.getStartEventCaptureLiveData().
                observe(getViewLifecycleOwner(), observerResource -> handleEventSelectionUI(false));

        mCommonCapturingViewModel.getBackPressedLiveData().observe(getViewLifecycleOwner(), isBack -> {
            BiometricCapturePeripheralFragment biometricCapturePeripheralFragment =
                    (BiometricCapturePeripheralFragment) getChildFragmentManager()
                            .findFragmentByTag(BiometricCapturePeripheralFragment.TAG);
            OperatorControlFragment operatorEventReviewFragment = ((OperatorControlFragment) getChildFragmentManager()
                    .findFragmentByTag("OperatorControlFragment_TAG"));
            // Back is handled only in two cases: a visible capture fragment while manual events
            // are enabled, which returns to the selection screen, or a visible operator dialog.
            // Both also set notProcessingEvent to true.
            if ((biometricCapturePeripheralFragment != null && biometricCapturePeripheralFragment.isVisible() &&
                    Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_MANUAL_EVENTS))) ||
                    ((operatorEventReviewFragment != null) && (operatorEventReviewFragment.isVisible()))) {
                handleEventSelectionUI(false);
                mCommonCapturingViewModel.notProcessingEvent = true;
            }
        });

        // Shows the identifying progress bar while the parent's ViewModel reports recording.
        mClientModeControlViewModel.getRecordingStatusIndicatorLiveData().observe(getViewLifecycleOwner(), isRecording ->
                mFragmentEventSelectionControlBinding.progressIdentifying.setVisibility((isRecording) ? View.VISIBLE : View.GONE));

        mOperatorControlViewModel.getProgressLiveData().observe(getViewLifecycleOwner(), progress -> {
            // Any progress value of -1 or higher, e.g. -1 or 0, rebuilds the capture UI and makes
            // the registration info visible again; values below -1 are ignored.
            if (progress >= -1) {
                handleEventSelectionUI(false);
                mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(true,
                        EventSelectionControlFragment.class.getSimpleName());
            }
        });

        mOperatorControlViewModel.getRegisterEventResultLiveData().observe(getViewLifecycleOwner(),
                registerEventResult -> {
                    // The report from the operator's register result replaces recent event slot 0,
                    // the same slot openOperatorControlFragment reads its operator data from.
                    mCommonCapturingViewModel.notProcessingEvent = true;
                    EventReport report =
                            registerEventResult.getResult().getReturnValue();
                    mRecentEventViewModel.updateRecentEvent(0, report, mDeviceViewModel.isAttendant(getActivity()));
                });
    }

    /**
     * Hides the registration info, loads the operator data of recent event 0 into the operator
     * ViewModel and resets it, so the dialog starts from fresh state.
     */
    public void openOperatorControlFragment() {
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(false,
                EventSelectionControlFragment.class.getSimpleName());
        mOperatorControlViewModel.operatorData = mRecentEventViewModel.getRecentEvent(0).getOperatorData();
        mOperatorControlViewModel.reset();
        mCommonCapturingViewModel.closeDialogNotActive = false;
        OperatorControlFragment operatorEventReviewFragment = ((OperatorControlFragment) getChildFragmentManager()
                .findFragmentByTag("OperatorControlFragment_TAG"));
        // The dialog is shown only when none is attached under the tag, so repeated calls do not
        // stack copies.
        if (operatorEventReviewFragment == null) {
            OperatorControlFragment.newInstance().show(getChildFragmentManager(), "OperatorControlFragment_TAG");
        }
    }
}
