/*
 * Runs the client-mode capture screen. It swaps child screens into one holder: event selection,
 * recent events and a visitor web view used as a kiosk or for appointment creation. It watches the
 * register-event result from the offline repository view model and shows a feedback dialog or an
 * error toast, then restarts capture. Activity-scoped view models share capture state with other
 * screens, mainly the notProcessingEvent flag, which this fragment sets back to true once each
 * result is handled. onDeviceUpdated brings the kiosk, the menus and the MQTT client and broker in
 * line with new settings. A handled result can also run external executables as intents, MQTT
 * publishes or Bluetooth prints.
 */
package com.pelnenor.ncheck.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.microsoft.clarity.bd.BaseClientModeFragment;
import com.microsoft.clarity.bd.SelfEnrollConfirmationDialogFragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import com.microsoft.clarity.ic.RecentEventFragment;
import com.microsoft.clarity.recentevent.RecentEventViewModel;
import com.microsoft.clarity.admincontrol.AdminControlViewModel;
import com.pelnenor.biometriccaptureperipherals.fragment.BiometricCapturePeripheralFragment;
import com.pelnenor.biometriccaptureutils.common.viewmodel.BiometricCapturingViewModel;
import com.pelnenor.captureutils.scanner.bo.ExternalScannerFeedback;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.ExternalExecutableData;
import com.pelnenor.commonutils.bo.ExternalScannerType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.RecentEvent;
import com.pelnenor.commonutils.bo.ScheduleFilterData;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.dialog.BaseFeedbackViewFragment;
import com.pelnenor.commonutils.dialog.SelfEnrollDialogFragment;
import com.pelnenor.commonutils.dialog.visitor.CustomFeedbackViewDialogFragment;
import com.pelnenor.commonutils.dialog.visitor.FeedbackViewDialogFragment;
import com.pelnenor.commonutils.dialog.visitor.VisitorAppointmentDialogFragment;
import com.pelnenor.commonutils.store.EventStore;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BluetoothPrinter;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.ErrorUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.ExternalExecutableUtil;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.commonutils.util.KioskUtil;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.OperatorData;
import com.pelnenor.commonutils.util.ProgressIndicatorUtil;
import com.pelnenor.commonutils.util.RegisterEventResult;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.commonutils.util.WorkHoursTimerUtil;
import com.pelnenor.commonutils.util.location.LocationRestrictionInfo;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.ExternalExecutableViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.databaseutils.viewmodel.LocalDeviceDataViewModel;
import com.pelnenor.mqtt.broker.MqttService;
import com.pelnenor.mqtt.broker.utils.MQTTUtils;
import com.pelnenor.mqtt.client.utils.MQTTCallBack;
import com.pelnenor.mqtt.client.utils.MQTTClient;
import com.pelnenor.mqtt.scanner.MQTTScannerPreference;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.MainActivity;
import com.pelnenor.ncheck.activity.SelfEnrollBiometricActivity;
import com.pelnenor.ncheck.databinding.FragmentClientModeControlBinding;
import com.pelnenor.ncheck.sync.OfflineSynchronizerViewModel;
import com.pelnenor.ncheck.util.IdentificationResponse;
import com.pelnenor.ncheck.viewmodel.ClientModeControlViewModel;
import com.pelnenor.ncheck.viewmodel.MainActivityViewModel;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;
import com.pelnenor.webcontrolpanelutil.fragment.WebViewFragment;
import com.pelnenor.webcontrolpanelutil.util.WebViewData;
import com.pelnenor.webcontrolpanelutil.viewmodel.WebViewControlViewModel;

import java.util.Date;

import org.json.JSONObject;

/**
 * Also acts as the callback for the visitor web views it opens and as the dialog click listener.
 * The self-enroll confirmation dialog's buttons and its dismissal come back here through
 * onPositiveButtonClick and onDialogDismiss.
 */
public class ClientModeControlFragment extends BaseClientModeFragment implements WebViewFragment.WebViewCallback, DialogClickListeners {

    public static final String TAG = ClientModeControlFragment.class.getSimpleName() + "_TAG";

    private LocalDeviceDataViewModel mDataRepositoryViewModel;
    private OfflineDeviceDataViewModel mOfflineRepositoryViewModel;
    private FragmentClientModeControlBinding mFragmentClientModeControlBinding;
    private CommonCapturingViewModel mCommonCapturingViewModel;
    private WebViewControlViewModel mWebViewControlViewModel;
    /**
     * Kiosk URL last applied. onDeviceUpdated compares it with the current setting to detect a
     * change, and an empty value means no kiosk URL is configured.
     */
    private String mKioskUrl = "";
    /**
     * Parsed kiosk config last applied. onDeviceUpdated compares it only while a kiosk URL is set,
     * so config edits without a URL never reopen the kiosk.
     */
    private JSONObject mKioskConfigJson = null;
    private ClientModeControlViewModel mClientModeControlViewModel;
    private RecentEventViewModel mRecentEventViewModel;
    private ExternalExecutableViewModel mExternalExecutableViewModel;
    /**
     * Launches intents produced by INTENT-type external executables. It is registered in
     * onViewCreated, so it exists only after the view has been created.
     */
    private ActivityResultLauncher externalExecutableResultLauncher;
    /**
     * Requests BLUETOOTH_CONNECT. Its callback prints using the target stored in mAddress, mText
     * and mUUID.
     */
    private ActivityResultLauncher activityResultLauncherPermission;
    private MainActivityViewModel mMainActivityViewModel;
    private AdminControlViewModel mAdminControlViewModel;
    private RemoteDataViewModel mRemoteDataViewModel;

    /**
     * Created or replaced only by startMQTTClientAndBroker. publishMQTTMessage and prepareForMQTT
     * use whichever instance is current at the time of the call.
     */
    private MQTTClient mMQTTClient;
    private OfflineSynchronizerViewModel mOfflineSynchronizerViewModel;
    private BiometricCapturingViewModel mBiometricCapturingViewModel;
    private static final String LOG_TAG = ClientModeControlFragment.class.getSimpleName();
    /**
     * These three fields hold the Bluetooth print target across the permission request. They are
     * set just before the request is launched and cleared by the print thread once a granted print
     * finishes.
     */
    private String mAddress = null;
    private String mText = null;
    private String mUUID = null;

    public ClientModeControlFragment() {
    }

    public static ClientModeControlFragment newInstance() {
        return new ClientModeControlFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Most view models come from the activity so their state is shared with sibling fragments.
        // ClientModeControlViewModel and ExternalExecutableViewModel are scoped to this fragment
        // and are rebuilt with it.
        mDataRepositoryViewModel = new ViewModelProvider(requireActivity()).get(LocalDeviceDataViewModel.class);
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mBiometricCapturingViewModel = new ViewModelProvider(requireActivity()).get(BiometricCapturingViewModel.class);
        mWebViewControlViewModel = new ViewModelProvider(requireActivity()).get(WebViewControlViewModel.class);
        mClientModeControlViewModel = new ViewModelProvider(this).get(ClientModeControlViewModel.class);
        mRecentEventViewModel = new ViewModelProvider(requireActivity()).get(RecentEventViewModel.class);
        mExternalExecutableViewModel = new ViewModelProvider(this).get(ExternalExecutableViewModel.class);
        mMainActivityViewModel = new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
        mAdminControlViewModel = new ViewModelProvider(requireActivity()).get(AdminControlViewModel.class);
        mRemoteDataViewModel = new ViewModelProvider(requireActivity()).get(RemoteDataViewModel.class);
        mOfflineRepositoryViewModel = new ViewModelProvider(requireActivity()).get(OfflineDeviceDataViewModel.class);
        mOfflineSynchronizerViewModel = new ViewModelProvider(requireActivity()).get(OfflineSynchronizerViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is valid only between this call and onDestroyView, which nulls it. Code that
        // uses fragmentHolder must therefore run while a view exists.
        mFragmentClientModeControlBinding = FragmentClientModeControlBinding.inflate(inflater, container, false);
        return mFragmentClientModeControlBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragmentClientModeControlBinding = null;
    }

    /**
     * Shows the recent-events item unless HIDE_USERLIST is true or identify-person types is
     * exactly 0, and a null type counts as visible. For example, type 2 with HIDE_USERLIST false
     * shows the item, while type 0 hides it whatever HIDE_USERLIST says.
     */
    private void updateEventsTabVisibility() {
        boolean showRecentEvents = (!Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.HIDE_USERLIST)) &&
                (((DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() != 0) || DeviceSettings.getIdentifyPersonTypes() == null)));
        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, showRecentEvents)});
        // If the item has just been hidden while the recent-events screen is visible, that screen
        // is popped. Otherwise the user would stay on a screen the menu no longer offers.
        if (!showRecentEvents && isRecentEventFragmentOpen()) {
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * True only when a child tagged as the recent-events fragment exists and is visible. A screen
     * that was replaced but is still held on the back stack is not visible, so it counts as
     * closed.
     */
    private boolean isRecentEventFragmentOpen() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(RecentEventFragment.TAG);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Called on back press. It pops the kiosk-tagged web view and returns true only when that view
     * is visible, the device is not in attendant mode and no kiosk URL is set. In every other case
     * the stack is left alone and the method returns false.
     */
    public boolean closeKioskInAppointmentCreation() {
        Fragment kioskWebViewFragment = (VisitorWebViewFragment) getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
        if (kioskWebViewFragment != null && kioskWebViewFragment.isVisible()) {
            if (!mDeviceViewModel.isAttendant(getActivity()) && mKioskUrl.length() == 0) {
                getChildFragmentManager().popBackStack();
                return true;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Handles new device settings. The kiosk is rechecked only when the URL changed, compared
     * ignoring case, or when a URL is set and the config JSON differs. Outside attendant mode, a
     * visible kiosk is refreshed, or popped if the URL is now empty. When no kiosk is visible,
     * openRegistrationKiosk runs.
     */
    public void onDeviceUpdated(boolean isDeviceUpdated) {
        String kioskURL = DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL);
        JSONObject kioskConfigJson = KioskUtil.stringToKioskConfigJson(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_CONFIG));
        // Example: going from an empty URL to a non-empty one enters this block. The same URL with
        // an unchanged config skips it, so only the capture notice, menu updates and the MQTT
        // check below run.
        if (!kioskURL.equalsIgnoreCase(mKioskUrl) || (kioskURL.length() > 0 && !KioskUtil.isEqualJsons(mKioskConfigJson, kioskConfigJson))) {
            // The stored values are updated before the kiosk is touched, so a later call with the
            // same settings sees no change.
            mKioskUrl = kioskURL;
            mKioskConfigJson = kioskConfigJson;
            if (!mDeviceViewModel.isAttendant(getActivity())) {
                VisitorWebViewFragment webViewFragment = (VisitorWebViewFragment) getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
                if (webViewFragment != null && webViewFragment.isVisible()) {
                    if (mKioskUrl.length() > 0) {
                        webViewFragment.refreshWebView();
                    } else
                        getChildFragmentManager().popBackStack();
                    // The toast is posted with runOnUiThread, so this method does not need to be
                    // on the main thread to show it.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.kiosk_config_changed, getActivity()));
                } else
                    openRegistrationKiosk();
            }
        }
        // The capture view model is told about every call, changed or not, but menus are
        // recomputed only when isDeviceUpdated is true.
        mCommonCapturingViewModel.deviceSettingsUpdated(isDeviceUpdated);
        if (isDeviceUpdated) {
            updateEventsTabVisibility();
            updateAttendanceMenu();
        }
        // The MQTT client and broker are brought in line on every call, whether or not the kiosk
        // or menus changed.
        startMQTTClientAndBroker();
    }

    /**
     * Brings the MQTT client and the local broker service in line with the config. With no MQTT
     * config, or a null or empty broker URL, the default broker is stopped, subject to the scanner
     * rule in stopDefaultMQTTBrokerOnSyncComplete. Any exception is only logged, which leaves the
     * previous client and service as they were.
     */
    private void startMQTTClientAndBroker() {
        try {
            Intent mIntent = new Intent(requireActivity(), MqttService.class);
            if (ExternalExecutableUtil.isMQQTConfigAvailable()) {
                String mqttURL = ExternalExecutableUtil.getMQTTBrokerURLFromConfig();
                if (mqttURL == null || mqttURL.isEmpty()) {
                    LoggerUtil.log(LOG_TAG, "MQTT URL is null or empty");
                    stopDefaultMQTTBrokerOnSyncComplete();
                    return;
                }
                boolean isDefaultMQTTURL = false;
                // A URL that contains localhost in any case is replaced by the default server
                // address from MQTTUtils. Stored credentials are not touched on this path, so
                // isDefaultMQTTURL stays false.
                if (mqttURL.toLowerCase().contains("localhost")) {
                    mqttURL = MQTTUtils.INSTANCE.getDefaultMQTTServer(requireActivity());
                } else {
                    // For a remote URL, the stored credentials are compared with the configured
                    // pair and then overwritten. isDefaultMQTTURL becomes true when either the
                    // user name or the password differs, and that forces a new client and a broker
                    // restart below.
                    Pair<String, String> authentication = ExternalExecutableUtil.getMQTTAuthentication();
                    isDefaultMQTTURL = !AppSettings.getMQTTUserName(getActivity()).equals(authentication.first) ||
                            !AppSettings.getMQTTPassword(requireActivity()).equals(authentication.second);
                    AppSettings.setMQTTUserName(requireActivity(), authentication.first);
                    AppSettings.setMQTTPassword(requireActivity(), authentication.second);
                }

                // A client is rebuilt when its server URL differs or the credentials changed. A
                // connected client is disconnected first, and the new one is created in the
                // callback whether the disconnect succeeds or fails. An unconnected client is
                // replaced at once, and a client with the same URL and credentials is kept.
                if (mMQTTClient != null) {
                    if (!mMQTTClient.serverURL().equals(mqttURL) || isDefaultMQTTURL) {
                        LoggerUtil.log(LOG_TAG, "onDeviceUpdated mqtt broker url has changed. disconnecting the client.");
                        if (mMQTTClient.isConnected()) {
                            // The URL is copied into a final local because mqttURL may have been
                            // reassigned above, and the anonymous callback can only capture
                            // effectively final values.
                            String finalMqttURL = mqttURL;
                            mMQTTClient.disconnect(new MQTTCallBack() {
                                @Override
                                public void onFail(Throwable throwable) {
                                    LoggerUtil.log(LOG_TAG, "onDeviceUpdated exception on disconnect mqtt client: ", throwable);
                                    mMQTTClient = new MQTTClient(requireActivity(), finalMqttURL, DeviceSettings.getDeviceCode());
                                }

                                @Override
                                public void onSuccess() {
                                    LoggerUtil.log(LOG_TAG, "onDeviceUpdated mqtt client disconnected");
                                    mMQTTClient = new MQTTClient(requireActivity(), finalMqttURL, DeviceSettings.getDeviceCode());
                                }
                            });
                        } else
                            mMQTTClient = new MQTTClient(requireActivity(), mqttURL, DeviceSettings.getDeviceCode());
                    }
                } else {
                    mMQTTClient = new MQTTClient(requireActivity(), mqttURL, DeviceSettings.getDeviceCode());
                }
                // When the config needs the default broker, the service is stopped first if the
                // credentials changed and then started, so it runs with the new pair. Otherwise
                // the default broker is stopped.
                if (ExternalExecutableUtil.isDefaultMQTTBrokerRequired()) {
                    if (isDefaultMQTTURL) {
                        MQTTUtils.INSTANCE.stopService(requireActivity(), mIntent);
                    }
                    MQTTUtils.INSTANCE.startService(requireActivity(), mIntent);
                    LoggerUtil.log(LOG_TAG, "stopDefaultMQTTBrokerOnSyncComplete MQTT broker started.");
                } else {
                    stopDefaultMQTTBrokerOnSyncComplete();
                }
            } else {
                stopDefaultMQTTBrokerOnSyncComplete();
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on startMQTTClientAndBroker", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base-class top app bar field is set before super.onViewCreated, so it is already in
        // place during that call.
        mTopAppBar = view.findViewById(R.id.top_app_bar);
        super.onViewCreated(view, savedInstanceState);
        Fragment frag;
        // The kiosk fields are filled from settings here, so the first onDeviceUpdated only reacts
        // to values that differ from these.
        mKioskUrl = DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL);
        mKioskConfigJson = KioskUtil.stringToKioskConfigJson(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_CONFIG));
        // The kiosk opens first when a kiosk URL is set on an old employee device, or when
        // identify-person types is exactly 0; a null type does not count as 0.
        boolean showRegistrationKiosk = mKioskUrl != null && !mKioskUrl.isEmpty() && DeviceSettings.getDevice("6.4.0.818").isOldEmployeeDevice();
        boolean isNoneIdentification = DeviceSettings.getIdentifyPersonTypes() != null &&
                DeviceSettings.getIdentifyPersonTypes() == 0;
        if (showRegistrationKiosk || isNoneIdentification) {
            openRegistrationKiosk();
        } else {
            // Otherwise event selection becomes the root child. It is added without a back stack
            // entry, so back presses cannot pop it.
            frag = EventSelectionControlFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(mFragmentClientModeControlBinding.fragmentHolder.getId(), frag, EventSelectionControlFragment.TAG).commit();
        }
        updateEventsTabVisibility();
        // The registration kiosk item is enabled here and again on each attendant login change
        // below.
        UpdateMenuItemState(new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true));
        // This observer drives the capture cycle from the register-event result. Loading marks an
        // event as in progress and shows the identifying text. Error clears both and restarts
        // capture, Success records the event and shows feedback, and Complete only hides the text.
        mOfflineRepositoryViewModel.getRegisterEventResultLiveData().observe(getViewLifecycleOwner(), observerResource -> {
            if (observerResource instanceof ObserverLoading) {
                mCommonCapturingViewModel.notProcessingEvent = false;
                mCommonCapturingViewModel.setIdentifyingTextVisibleStatus(true);
            } else if (observerResource instanceof ObserverError) {
                mCommonCapturingViewModel.notProcessingEvent = true;
                mCommonCapturingViewModel.setIdentifyingTextVisibleStatus(false);
                mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
            } else if (observerResource instanceof ObserverSuccess) {
                try {
                    // Results that arrive while the fragment is not added are ignored, so nothing
                    // here touches a detached fragment.
                    if (isAdded()) {
                        RegisterEventResult data = observerResource.getData();
                        NCheckResponse<EventReport> registerEventResponse = data.getResult();
                        NCheckResponse<EventReport> externalExecutableResponse = data.getResult();
                        // External actions run for any non-null result, successful or not. With
                        // MQTT config the result goes to prepareForMQTT, whose outcome is observed
                        // further down. Otherwise any configured executables run directly with the
                        // return value, status code and biometric type.
                        if (data.getResult() != null) {
                            if (ExternalExecutableUtil.isMQQTConfigAvailable()) {
                                mClientModeControlViewModel.prepareForMQTT(mMQTTClient, data);
                            } else {
                                PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
                                if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && peripheralConfiguration.getExternalExecutables().size() > 0) {
                                    mExternalExecutableViewModel.runExternalExecutableAsync(peripheralConfiguration, externalExecutableResponse.getReturnValue(), externalExecutableResponse.getStatusCode(), data.getBiometricType());
                                }
                            }
                        }
                        RecentEvent recentEvent = null;
                        String rosterName = null;
                        // An identified event means status SUCCESS with errorEventId -1. For it, a
                        // recent-event entry with the person's fields, operator data with close
                        // matches and capture data, and external-scanner feedback with the full
                        // name and event time are built.
                        if (registerEventResponse != null && registerEventResponse.getStatusCode() != null && registerEventResponse.getStatusCode() == NCheckResponseStatus.SUCCESS && data.getResult() != null && data.getResult().getReturnValue() != null && data.getResult().getReturnValue().getErrorEventId() == -1) {
                            Eventlog eventLog = data.getResult().getReturnValue().getEventLog();
                            // The roster name is filled only when the appointment has an attendant
                            // roster item and a visit schedule exists. Otherwise it stays null in
                            // the recent event.
                            if (data.getResult().getReturnValue().getVisitAppointment() != null && data.getResult().getReturnValue().getVisitAppointment().getAttendantRosterItem() != null && data.getResult().getReturnValue().getVisitSchedule() != null) {
                                rosterName = data.getResult().getReturnValue().getVisitSchedule().getRosterName();
                            }
                            recentEvent = new RecentEvent(registerEventResponse.getReturnValue().getEventLog().getEventId(), eventLog.getPerson().getFirstName(), eventLog.getPerson().getLastName(), eventLog.getPerson().getEmployeeCode(), registerEventResponse.getReturnValue().getEventLog().getEventTimeZone(), eventLog.getPerson().getThumbnail(), eventLog.getEventTime(), eventLog.getEventType(), eventLog.getPerson().isBlocked(), rosterName, mDeviceViewModel.isAttendant(getActivity()));
                            recentEvent.setOperatorData(new OperatorData(registerEventResponse.getReturnValue().getEventLog().getEventId(), registerEventResponse.getReturnValue().getEventLog().getCloseMatches(), data.getSensorData(), data.getLocation(), data.getBiometricType(), data.getImage(), data.getTemplate(), registerEventResponse.getReturnValue().getEventLog().getEventType()));
                            mBiometricCapturingViewModel.setExternalScannerFeedbackLiveData(new ExternalScannerFeedback(eventLog.getEventType(), eventLog.getPerson().getFirstName() + " " + eventLog.getPerson().getLastName(), eventLog.getEventTime()));
                            // When the event has no task, a default task is built from the shift
                            // start and end settings, read as seconds. A missing or non-numeric
                            // setting throws, and the catch below then shows an error and
                            // restarts capture, without showing the result.
                            if (WorkHoursTimerUtil.isCompatible(getActivity(), DeviceSettings.getServerVersion())) {
                                Task currentTask = eventLog.getTask();
                                if (currentTask == null) {
                                    long shiftStartTimeSeconds = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_START_TIME));
                                    long shiftEndTimeSeconds = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_END_TIME));
                                    currentTask = new Task().getDefaultTask(shiftStartTimeSeconds, shiftEndTimeSeconds);
                                }
                                EventlogView eventlogView = new EventlogView(eventLog, currentTask);
                                mDeviceViewModel.updateWorkHourTimer(eventlogView, AppSettings.getWorkHourRetrievalDateTime(getActivity()), mMainActivityViewModel.getPersonWorkHoursSummery());
                            }
                            // Pending-event stats are refreshed only for identified events.
                            mOfflineRepositoryViewModel.updatePendingEventsStats();
                        } else {
                            // For anything else, an unidentified event that is not a spoof still
                            // becomes a recent-event entry with no person fields, while spoof
                            // events are left out. Scanner feedback always gets a null type and
                            // name with the current time.
                            if (registerEventResponse != null && registerEventResponse.getReturnValue() != null && registerEventResponse.getReturnValue().getUnidentifiedEventlogView() != null && (registerEventResponse.getReturnValue().getUnidentifiedEventlogView().getErrorEventType() != ErrorEventType.SPOOF_DETECTED)) {
                                recentEvent = new RecentEvent(registerEventResponse.getReturnValue().getErrorEventId(), null, null, null, registerEventResponse.getReturnValue().getUnidentifiedEventlogView().getEventTimezone(), null, registerEventResponse.getReturnValue().getUnidentifiedEventlogView().getEventTime(), null, null, null, mDeviceViewModel.isAttendant(getActivity()));
                                recentEvent.setOperatorData(new OperatorData(registerEventResponse.getReturnValue().getErrorEventId(), registerEventResponse.getReturnValue().getUnidentifiedEventlogView(), data.getSensorData(), data.getLocation(), data.getBiometricType(), data.getImage(), data.getTemplate()));
                            }
                            mBiometricCapturingViewModel.setExternalScannerFeedbackLiveData(new ExternalScannerFeedback(null, null, new Date()));
                        }
                        // Recent-event history only grows when one of the two branches above built
                        // an entry.
                        if (recentEvent != null) {
                            mRecentEventViewModel.addRecentEvent(recentEvent, mDeviceViewModel.isAttendant(getActivity()));
                        }
                        // Display and the capture restart are handed to
                        // showResultOnRecordComplete. The flag passed is true only when offline
                        // mode is off and the capture was a face.
                        showResultOnRecordComplete(data, !DeviceSettings.isOfflineEnabled() && data.getBiometricType() == IdDataSubType.FACE);
                    }
                } catch (Exception e) {
                    // Any exception while handling a success, including one from the shift
                    // settings above, shows a generic error and restarts capture with the
                    // processing flag cleared, so capture does not stay blocked.
                    LoggerUtil.log(LOG_TAG, "Exception on getRegisterEventResultLiveData ObserverSuccess: ", e);
                    mCommonCapturingViewModel.notProcessingEvent = true;
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.error, getActivity());
                    mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
                }
            } else if (observerResource instanceof ObserverComplete) {
                mCommonCapturingViewModel.setIdentifyingTextVisibleStatus(false);
            }
        });
        // Back presses reach closeKioskInAppointmentCreation; its return value is not used here.
        mCommonCapturingViewModel.getBackPressedLiveData().observe(getViewLifecycleOwner(), objectObserverResource -> closeKioskInAppointmentCreation());
        // Each attendant login change re-enables the kiosk menu item. A logout while the kiosk web
        // view is visible pops it.
        mCommonCapturingViewModel.getAttendantLoggedinLiveData().observe(getViewLifecycleOwner(), isUserLoggedIn -> {
            UpdateMenuItemState(new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true));
            if (!isUserLoggedIn && isRegistrationKioskOpen()) {
                getChildFragmentManager().popBackStack();
            }
        });
        // Emits after prepareForMQTT. A result with a response runs any configured executables,
        // and a null result shows that the broker could not be reached. A non-null result without
        // a response does nothing.
        mClientModeControlViewModel.getMqttReadyListenerLiveData().observe(getViewLifecycleOwner(), result -> {
            if (result != null && result.getResult() != null) {
                NCheckResponse<EventReport> externalExecutableResponse = result.getResult();
                PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
                if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && !peripheralConfiguration.getExternalExecutables().isEmpty()) {
                    mExternalExecutableViewModel.runExternalExecutableAsync(peripheralConfiguration, externalExecutableResponse.getReturnValue(), externalExecutableResponse.getStatusCode(), result.getBiometricType());
                }
            } else if (result == null) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_connect_with_mqtt_broker, getActivity());
            }
        });
        // Dispatches the outcome of an external executable. Any error resource id other than -1
        // dismisses the progress indicator, shows the error formatted with errParams when there
        // are any, and stops there without dispatching.
        mExternalExecutableViewModel.getExternalExecutableDataLiveData().observe(getViewLifecycleOwner(), externalExecutableData -> {
            if (externalExecutableData != null) {
                if (externalExecutableData.getErrorResourceId() != -1) {
                    ProgressIndicatorUtil.dismiss();
                    if (externalExecutableData.getErrParams() != null && externalExecutableData.getErrParams().length > 0) {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, getString(externalExecutableData.getErrorResourceId(), externalExecutableData.getErrParams()), getActivity());
                    } else {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, externalExecutableData.getErrorResourceId(), getActivity());
                    }
                    return;
                }
                // Each type hands off in its own way. INTENT launches for a result, MQTT publishes
                // on the current client when a topic is set, and BLUETOOTH prints the text using
                // the pair's first value as the address and its second as the UUID.
                switch (externalExecutableData.getExternalExecutableType()) {
                    case INTENT:
                        if (externalExecutableData.getIntent() != null) {
                            externalExecutableResultLauncher.launch(externalExecutableData.getIntent());
                        }
                        break;
                    case MQTT:
                        if (externalExecutableData.getMQTTTopic() != null)
                            publishMQTTMessage(externalExecutableData.getMQTTTopic(), externalExecutableData.getText(), externalExecutableData.getPublsihQOS(), externalExecutableData.isRetain());
                        break;
                    case BLUETOOTH:
                        Pair<String, String> address = externalExecutableData.getBluetoothAddress();
                        if (address != null) {
                            // The BLUETOOTH_CONNECT check applies only from API level S upward; on
                            // older levels the print runs directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                                // Printing resumes in the permission callback with the stored values
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    mAddress = address.first;
                                    mText = externalExecutableData.getText();
                                    mUUID = address.second;
                                    activityResultLauncherPermission.launch(Manifest.permission.BLUETOOTH_CONNECT);
                                }
                            } else {
                                // Like the permission-callback path below, this path prints on a
                                // new thread.
                                Activity activity = getActivity();
                                // The activity is read once on the main thread and used by the
                                // worker. A print error comes back as a resource id and is shown
                                // through runOnUiThread.
                                new Thread(() -> {
                                    BluetoothAdapter bluetoothAdapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                                    BluetoothPrinter bluetoothPrinter = new BluetoothPrinter(bluetoothAdapter, address.first, externalExecutableData.getText(), address.second);
                                    Integer errorResourceId = bluetoothPrinter.print(activity);
                                    if (errorResourceId != null) {
                                        activity.runOnUiThread(() -> EventToast.showToast(EventToast.EventToastLevel.ERROR, errorResourceId, activity));
                                    }
                                }).start();
                            }
                        } else {
                            // A missing address pair shows a fixed error text rather than a string
                            // resource.
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, "Printer address is null", getActivity());
                        }
                        break;
                }
            } else {
                // A null outcome shows the generic error toast.
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.error, getActivity());
            }
        });

        // Result launcher for INTENT-type executables. Its callback takes no action that affects
        // this screen.
        externalExecutableResultLauncher = registerForActivityResult(new StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                final Intent resultData = result.getData();
            }
        });
        // When permission is granted, a worker thread prints to the stored target and then clears
        // the three fields. When it is denied nothing prints, and the fields keep their values
        // until the next request overwrites them.
        activityResultLauncherPermission = registerForActivityResult(new RequestPermission(), isGranted -> {
            if (isGranted) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                        Integer errorResourceId = new BluetoothPrinter(bluetoothAdapter, mAddress, mText, mUUID).print(getActivity());
                        if (errorResourceId != null) {
                            getActivity().runOnUiThread(() -> {
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, errorResourceId, getActivity());
                            });
                        }
                        mAddress = null;
                        mText = null;
                        mUUID = null;
                    }
                }).start();
            }
        });

        // Handles menu clicks from the device view model. Recent events replace the holder and are
        // added to the back stack, so back returns to the previous child. The registration kiosk
        // item opens the kiosk.
        mDeviceViewModel.captureControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), menuItemType -> {
                    if (menuItemType != null) {
                        switch (menuItemType) {
                            case SEE_RECENT_EVENTS:
                                Fragment recentEventFragment = RecentEventFragment.newInstance();
                                getChildFragmentManager().beginTransaction().replace(mFragmentClientModeControlBinding.fragmentHolder.getId(), recentEventFragment
                                        , RecentEventFragment.TAG).addToBackStack(null).commit();
                                break;
                            case REGISTRATION_KIOSK:
                                openRegistrationKiosk();
                        }
                    }
                }
        );
    }

    /**
     * Publishes through the current client with the given QoS and retain flag. Success and failure
     * are only logged, so a failed publish is never shown to the user.
     */
    private void publishMQTTMessage(String mqttTopic, String mqttMessage, int publishQOS, boolean isRetain) {
        mMQTTClient.publish(mqttTopic, mqttMessage, publishQOS, isRetain, new MQTTCallBack() {
            @Override
            public void onFail(Throwable throwable) {
                LoggerUtil.log(LOG_TAG, "publishMQTTMessage failed: " + mqttTopic, throwable);
            }

            @Override
            public void onSuccess() {
                LoggerUtil.log(LOG_TAG, "publishMQTTMessage success: " + mqttTopic);
            }
        });
    }

    /**
     * Stops the local MqttService unless an MQTT scanner depends on it. Any exception is logged
     * and not rethrown, so callers carry on either way.
     */
    private void stopDefaultMQTTBrokerOnSyncComplete() {
        try {
            // An MQTT scanner without its own broker URL keeps the default broker running
            if (ExternalScannerUtil.isExternalScannerAvailable(getActivity()) && ExternalScannerUtil.getExternalScannerType(getActivity()) != null && ExternalScannerUtil.getExternalScannerType(getActivity()) == ExternalScannerType.MQTT && (MQTTScannerPreference.getBrokerURL(getActivity()) == null || MQTTScannerPreference.getBrokerURL(getActivity()).trim().isEmpty())) {
                return;
            }
            Intent mIntent = new Intent(getActivity(), MqttService.class);
            MQTTUtils.INSTANCE.stopService(requireActivity(), mIntent);
            LoggerUtil.log(LOG_TAG, "stopDefaultMQTTBrokerOnSyncComplete MQTT broker stopped.");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on stopDefaultMQTTBrokerOnSyncComplete:", e);
        }
    }

    /**
     * Shows the result of a registered event and decides whether capture restarts. A null response
     * shows no-faces info, and a null status shows an unknown error. SUCCESS with errorEventId -1
     * opens a feedback dialog, and any other status shows a status-specific message. Capture
     * restarts at the end unless the response was null or EnrollUnidentifiedUser asked to hold it.
     */
    private void showResultOnRecordComplete(RegisterEventResult registerEventResult, boolean showSelfEnrollDialog) {
        NCheckResponse<EventReport> response = registerEventResult.getResult();
        boolean stopEventCapture = false;
        // A null response returns early, clearing the self-enrol state and skipping the capture
        // restart at the end.
        if (response == null) {
            LoggerUtil.log(LOG_TAG, "ProcessEvent failed to register event. response is null.");
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.no_faces_detected, getActivity());
            mCommonCapturingViewModel.notProcessingEvent = true;
            VerificationDataUtil.isSelfEnrol = false;
            return;
        } else {
            if (response.getStatusCode() != null) {
                // The self-enrol state is kept only for NO_MATCH_FOUND and NO_VALID_VISIT_FOUND,
                // since those are the statuses that can lead into enrolment. Every other status
                // clears it.
                if (response.getStatusCode() == NCheckResponseStatus.NO_MATCH_FOUND || response.getStatusCode() == NCheckResponseStatus.NO_VALID_VISIT_FOUND) {
                } else
                    VerificationDataUtil.isSelfEnrol = false;
                if (response.getStatusCode() == NCheckResponseStatus.SUCCESS && response.getReturnValue().getErrorEventId() == -1) {
                    LoggerUtil.log(LOG_TAG, "ProcessEvent register event success.");
                    // The EventStore statics hold the last report and sensor data for the feedback
                    // dialogs and the response sent to an external app.
                    EventStore.eventReport = response.getReturnValue();
                    EventStore.sensorData = registerEventResult.getSensorData();
                    // When a dialog is shown, notProcessingEvent becomes true only when its
                    // capture-next listener fires, so the flag stays false while feedback is on
                    // screen. When the activity is gone, the flag is cleared directly in the else
                    // branch below.
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        FragmentManager childFragmentManager = getChildFragmentManager();
                        // Every feedback dialog here shares one tag, so an earlier one still
                        // showing is dismissed before the new one is shown under that tag.
                        BaseFeedbackViewFragment baseFeedbackViewFragment = (BaseFeedbackViewFragment) childFragmentManager.findFragmentByTag("FeedbackViewDialogFragment_dialog");
                        if (baseFeedbackViewFragment != null && baseFeedbackViewFragment.isVisible() && baseFeedbackViewFragment.isAdded()) {
                            baseFeedbackViewFragment.dismiss();
                        }
                        // The dialog is chosen in this order. No appointment gives the self-enroll
                        // dialog. An appointment whose project has a non-empty feedback template
                        // gives the custom template dialog. Any other appointment gives the
                        // standard feedback dialog.
                        if (response.getReturnValue().getVisitAppointment() == null) {
                            SelfEnrollDialogFragment selfEnrollDialogFragment = SelfEnrollDialogFragment.newInstance();
                            selfEnrollDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_no_title);
                            // Cancelling in any of these dialogs undoes the last registered event
                            // through the offline repository.
                            selfEnrollDialogFragment.setCancelEventListener(() -> {
                                mOfflineRepositoryViewModel.cancelLastEvent();
                            });
                            // Capture-next forces a sync to the server unless the enrolment was
                            // automatic, then allows processing again.
                            selfEnrollDialogFragment.setCaptureNextListener((isAutoEnroll) -> {
                                if (!isAutoEnroll)
                                    mOfflineSynchronizerViewModel.forceSyncToServer();
                                mCommonCapturingViewModel.notProcessingEvent = true;
                            });
                            // Edit opens the operator control screen, but only while the
                            // event-selection child is visible.
                            selfEnrollDialogFragment.setEditEventListener(() -> {
                                EventSelectionControlFragment eventSelectionControlFragment = (EventSelectionControlFragment) getChildFragmentManager().findFragmentByTag(EventSelectionControlFragment.TAG);
                                if (eventSelectionControlFragment != null && eventSelectionControlFragment.isVisible()) {
                                    eventSelectionControlFragment.openOperatorControlFragment();
                                }
                            });
                            selfEnrollDialogFragment.show(childFragmentManager, "FeedbackViewDialogFragment_dialog");
                            // When the capture came from an external app, the event goes back as
                            // JSON under NCHECK_RESPONSE with RESULT_CODE_NCHECK_REQUEST_SUCCESS. The activity then
                            // finishes right after the dialog is shown.
                            if (mCommonCapturingViewModel.mCapturingFromExternalApp) {
                                Intent intent = new Intent();
                                intent.putExtra("NCHECK_RESPONSE", new Gson().toJson(new IdentificationResponse(EventStore.eventReport.getEventLog().getPerson().getEmployeeCode(), EventStore.eventReport.getEventLog().getEventTime(), EventStore.eventReport.getEventLog().getEventTimeLocal(), EventStore.eventReport.getEventLog().getEventTimeZone(), EventStore.eventReport.getEventLog().getEventType().toString(), registerEventResult.getmComplianceValueSet())));
                                getActivity().setResult(MainActivity.RESULT_CODE_NCHECK_REQUEST_SUCCESS, intent);
                                getActivity().finish();
                            }
                        } else if (response.getReturnValue().getVisitSchedule() != null && response.getReturnValue().getVisitSchedule().getProject() != null && response.getReturnValue().getVisitSchedule().getProject().getFeedbackViewTemplate() != null && response.getReturnValue().getVisitSchedule().getProject().getFeedbackViewTemplate().length() > 0) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("VERSION_NAME", "6.4.0.818");
                            CustomFeedbackViewDialogFragment visitorFeedbackAppointmentDialogFragment = CustomFeedbackViewDialogFragment.newInstance();
                            visitorFeedbackAppointmentDialogFragment.setArguments(bundle1);
                            // A true transaction forces a sync before processing is allowed again.
                            // A false one only clears the flag.
                            visitorFeedbackAppointmentDialogFragment.setCaptureNextListener((transaction) -> {
                                if (transaction)
                                    mOfflineSynchronizerViewModel.forceSyncToServer();
                                mCommonCapturingViewModel.notProcessingEvent = true;
                            });
                            visitorFeedbackAppointmentDialogFragment.setCancelEventListener(() -> {
                                mOfflineRepositoryViewModel.cancelLastEvent();
                            });
                            // Opening the appointment stores its id on the device view model and,
                            // when that id is not null, asks the web view host to open it with the
                            // id. Both this dialog and the standard one below use the same rule.
                            visitorFeedbackAppointmentDialogFragment.setOpenAppointmentListener(() -> {
                                mDeviceViewModel.openingAppointmentId = response.getReturnValue().getVisitAppointment().getId();
                                if (mDeviceViewModel.openingAppointmentId != null)
                                    mWebViewControlViewModel.setWebViewOpenLiveData(new WebViewData(45, false, response.getReturnValue().getVisitAppointment().getId()));
                            });
                            // The custom dialog renders the project's feedback template, which the
                            // branch condition has already checked is non-empty.
                            visitorFeedbackAppointmentDialogFragment.setFeedbackViewTemplate(response.getReturnValue().getVisitSchedule().getProject().getFeedbackViewTemplate());
                            visitorFeedbackAppointmentDialogFragment.show(childFragmentManager, "FeedbackViewDialogFragment_dialog");
                        } else {
                            FeedbackViewDialogFragment visitorFeedbackAppointmentDialogFragment = FeedbackViewDialogFragment.newsInstance();
                            visitorFeedbackAppointmentDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_no_title);
                            visitorFeedbackAppointmentDialogFragment.setCaptureNextListener((transaction) -> {
                                if (transaction)
                                    mOfflineSynchronizerViewModel.forceSyncToServer();
                                mCommonCapturingViewModel.notProcessingEvent = true;
                            });
                            visitorFeedbackAppointmentDialogFragment.setCancelEventListener(() -> {
                                mOfflineRepositoryViewModel.cancelLastEvent();
                            });
                            visitorFeedbackAppointmentDialogFragment.setOpenAppointmentListener(() -> {
                                mDeviceViewModel.openingAppointmentId = response.getReturnValue().getVisitAppointment().getId();
                                if (mDeviceViewModel.openingAppointmentId != null)
                                    mWebViewControlViewModel.setWebViewOpenLiveData(new WebViewData(45, false, response.getReturnValue().getVisitAppointment().getId()));
                            });
                            if (visitorFeedbackAppointmentDialogFragment.isAdded())
                                visitorFeedbackAppointmentDialogFragment.dismiss();
                            visitorFeedbackAppointmentDialogFragment.show(childFragmentManager, "FeedbackViewDialogFragment_dialog");
                        }
                    } else
                        mCommonCapturingViewModel.notProcessingEvent = true;
                } else {
                    // Every status that is not an identified success clears the processing flag
                    // first and then picks a message for that status.
                    LoggerUtil.log(LOG_TAG, "ProcessEvent failed to register event: " + response.getStatusCode());
                    mCommonCapturingViewModel.notProcessingEvent = true;
                    switch (response.getStatusCode()) {
                        // SUCCESS here means an error event id other than -1. A spoof entry with
                        // non-compliance builds one line for each flag found, in the order
                        // liveness, hat, mask, time source. For example, LIVENESS and MASK give
                        // the spoof text, a newline, then the mask text. Other error types show
                        // the common error text.
                        case SUCCESS:
                            if (response.getReturnValue().getUnidentifiedEventlogView() != null) {
                                switch (response.getReturnValue().getUnidentifiedEventlogView().getErrorEventType()) {
                                    case SPOOF_DETECTED:
                                        if (response.getReturnValue().getUnidentifiedEventlogView().getNonCompliance() != null) {
                                            String message = "";
                                            if (response.getReturnValue().getUnidentifiedEventlogView().getNonCompliance().contains(Eventlog.ComplianceValueType.LIVENESS))
                                                message = getString(R.string.spoof_detected);
                                            if (response.getReturnValue().getUnidentifiedEventlogView().getNonCompliance().contains(Eventlog.ComplianceValueType.HAT)) {
                                                if (message.length() == 0)
                                                    message = getString(R.string.no_safety_hat_detected);
                                                else
                                                    message += "\n" + getString(R.string.no_safety_hat_detected);
                                            }
                                            if (response.getReturnValue().getUnidentifiedEventlogView().getNonCompliance().contains(Eventlog.ComplianceValueType.MASK)) {
                                                if (message.length() == 0)
                                                    message = getString(R.string.no_safety_mask_detected);
                                                else
                                                    message += "\n" + getString(R.string.no_safety_mask_detected);
                                            }
                                            if (response.getReturnValue().getUnidentifiedEventlogView().getNonCompliance().contains(Eventlog.ComplianceValueType.TIME_SOURCE)) {
                                                if (message.length() == 0)
                                                    message = getString(R.string.invalid_time_source);
                                                else
                                                    message += "\n" + getString(R.string.invalid_time_source);
                                            }
                                            EventToast.showToast(EventToast.EventToastLevel.ERROR, message, getActivity());
                                        }
                                        break;
                                    default:
                                        EventToast.showToast(EventToast.EventToastLevel.ERROR, ErrorUtil.handleCommonError(response.getStatusCode()), getActivity());
                                        break;
                                }
                            }
                            break;
                        case PERIPHERAL_NOT_AVAILABLE:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.peripheral_not_ready, getActivity());
                            break;
                        case NO_MATCH_FOUND:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.face_not_recognized, getActivity());
                            break;
                        case UNKNOWN_ERROR:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.fail_to_record_event, getActivity());
                            break;
                        case UNSUPPORTED_MODALITY:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.unsupported_modality, getActivity());
                            break;
                        case INVALID_CLIENT_TIME:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.check_time_settings, getActivity());
                            break;
                        case NO_TEMPLATES_AVAILABLE:
                            // With personal registration and self-enrollment both on, a
                            // confirmation dialog is offered for the captured modality: face by
                            // default, finger or iris when captured. It is shown only if one is
                            // not already attached under its tag. Otherwise a plain toast is
                            // shown.
                            if (DeviceSettings.isPersonalRegistration() && Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_SELF_ENROLLMENT))) {
                                BiometricType biometricType = BiometricType.face;
                                if (registerEventResult.getBiometricType() == IdDataSubType.FINGER) {
                                    biometricType = BiometricType.finger;
                                } else if (registerEventResult.getBiometricType() == IdDataSubType.IRIS) {
                                    biometricType = BiometricType.iris;
                                }
                                SelfEnrollConfirmationDialogFragment selfEnrollConfirmationDialogFragment = (SelfEnrollConfirmationDialogFragment) getChildFragmentManager().findFragmentByTag("SelfEnrollConfirmationDialogFragment_TAG");
                                if (selfEnrollConfirmationDialogFragment == null) {
                                    SelfEnrollConfirmationDialogFragment.newInstance(biometricType).show(getChildFragmentManager(), "SelfEnrollConfirmationDialogFragment_TAG");
                                    // This flag stays false until onDialogDismiss sets it back to
                                    // true.
                                    mCommonCapturingViewModel.mSelfEnrollConfirmationClosed = false;
                                }
                            } else
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.no_templates_available, getActivity());
                            break;
                        case TASK_NOT_AVAILABLE:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.no_shifts_available, getActivity());
                            break;
                        case TASK_RESTRICTED:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.attendance_time_restricted, getActivity());
                            break;
                        case ATTENDANCE_NOT_ALLOWED:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.user_blocked_using_this_device, getActivity());
                            break;
                        case CUSTOMER_BLOCKED:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.customer_blocked, getActivity());
                            break;
                        case LOCATION_RESTRICTED:
                            // The capture location is checked again against the restricted areas
                            // to choose the message. Accepted and bypassable gives the restricted
                            // text. No location asks the user to check settings. A distance beyond
                            // the radius gives info with the distance and accuracy, and anything
                            // else reports that accuracy is not good enough.
                            LocationRestrictionInfo checkStatus = LocationUtil.checkInsideRestrictedAreaWithInfo(registerEventResult.getLocation(), DeviceSettings.getRestrictedLocations());
                            if (checkStatus.isAccepted() && checkStatus.isBypassable()) {
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_restricted, getActivity());
                            } else {
                                if (!checkStatus.isLocationAvailable()) {
                                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_not_available_check_settings, getActivity());
                                } else if (checkStatus.getDistance() > checkStatus.getRadius()) {
                                    EventToast.showToast(EventToast.EventToastLevel.INFO, getString(R.string.location_away_from_restricted, checkStatus.getDistance(), checkStatus.getCurrentAccuracy()), getActivity());
                                } else {
                                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_accuracy_not_enough, getActivity());
                                }
                            }
                            break;
                        case LOCATION_RESTRICTED_NO_BYPASS:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_restricted_bypass_not_allowed, getActivity());
                            break;
                        case FAILED_TO_EXTRACT:
                            // The image-quality error types share one retry message, and bad
                            // lighting has its own hint. A null error view or a null error type
                            // falls back to the extraction-failed text.
                            if (response.getReturnValue().getUnidentifiedEventlogView() != null && response.getReturnValue().getUnidentifiedEventlogView().getErrorEventType() != null) {
                                switch (response.getReturnValue().getUnidentifiedEventlogView().getErrorEventType()) {
                                    case SPOOF_DETECTED:
                                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.spoof_detected, getActivity());
                                        break;
                                    case MASK_DETECTED:
                                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.mask_detected, getActivity());
                                        break;
                                    case BAD_EXPOSURE:
                                    case BAD_DYNAMIC_RANGE:
                                    case BAD_OBJECT:
                                    case BAD_SHARPNESS:
                                    case TOO_NOISY:
                                    case BAD_CONTRAST:
                                    case OCCLUSION:
                                    case BAD_POSE:
                                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_identify_try_again, getActivity());
                                        break;
                                    case BAD_LIGHTING:
                                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_identify_try_lighting, getActivity());
                                        break;
                                    case FAILED_TO_EXTRACT:
                                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.extraction_failed, getActivity());
                                        break;
                                    case BIOMETRIC_MATCHER_ERROR:
                                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.matching_server_error, getActivity());
                                        break;
                                    default:
                                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed, getActivity());
                                        break;
                                }
                            } else
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.extraction_failed, getActivity());
                            break;
                        case MATCHING_SERVER_ERROR:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.matching_server_error, getActivity());
                            break;
                        case ALREADY_CHECKIN:
                        case ALREADY_CHECKOUT:
                            // When a return value exists, the duplicate-event timeout toast is
                            // built from its event log. Otherwise the check-in or check-out text
                            // is picked from the status.
                            if (response.getReturnValue() != null) {
                                Eventlog eventlog = response.getReturnValue().getEventLog();
                                EventToast.showDuplicateEventTimeoutToast(getActivity(), eventlog);
                            } else
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, getString((response.getStatusCode() == NCheckResponseStatus.ALREADY_CHECKIN) ? R.string.already_checkin : R.string.already_checkout), getActivity());
                            break;
                        case DEVICE_NOT_AVAILABLE:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.device_blocked, getActivity());
                            break;
                        case IS_ON_RESTRICTED_LEAVE:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.is_on_restrcited_leave, getActivity());
                            break;
                        case MULTIPLE_MATCHING:
                            PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
                            // With verify-on-duplicate set, the captured data is posted again with
                            // the peripheral configuration id so the person can be verified;
                            // otherwise a not-allowed message is shown.
                            if (peripheralConfiguration.isVerifyOnDuplicate()) {
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.multiple_matching_verify, getActivity());
                                mBiometricCapturingViewModel.setBiometricDataLivedata(new CapturedData(registerEventResult.getBiometricType(), registerEventResult.getImage(), registerEventResult.getTemplate(), peripheralConfiguration.getPeripheralConfigurationId(), null));
                            } else
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.multiple_matching_peripherl_not_allowed, getActivity());
                            break;
                        case SPOOF_DETECTED:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.spoof_detected, getActivity());
                            break;
                        case NO_VALID_VISIT_FOUND:
                            // This is the only status that can hold capture.
                            // EnrollUnidentifiedUser returns true when it has started
                            // self-enrolment or shown a visitor dialog, or when the identify type
                            // matches none of its branches.
                            stopEventCapture = EnrollUnidentifiedUser(registerEventResult.getBiometricType(), registerEventResult.getImage(), registerEventResult.getTemplate(), true);
                            break;
                        default:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, ErrorUtil.handleCommonError(response.getStatusCode()), getActivity());
                            break;
                    }
                }
            } else {
                // A null status code clears the self-enrol state and the processing flag, and
                // capture still restarts below.
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.unknown_error_occured, getActivity());
                LoggerUtil.log(LOG_TAG, "ProcessEvent Failed to Register event, null status code");
                mCommonCapturingViewModel.notProcessingEvent = true;
                VerificationDataUtil.isSelfEnrol = false;
            }
        }
        // Restarting capture hands control back to the capture view model. The Loading state then
        // comes back through the result observer in onViewCreated.
        if (!stopEventCapture)
            mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
    }

    // Returns true when event capturing should not be restarted by the caller
    private boolean EnrollUnidentifiedUser(IdDataSubType biometricType, byte[] bestImage, byte[] mBestTemplate, boolean showSelfEnrollrDialog) {
        // Starts as true, so a null identify-person type, or one other than 1, 2 or 3, returns
        // true and holds capture without any message.
        boolean isEnrollSuccessful = true;
        BiometricCapturePeripheralFragment biometricCapturePeripheralFragment = null;
        // The biometric peripheral fragment is looked up inside the visible event-selection child.
        // Without it, self-enrolment is never offered.
        Fragment eventSelectionControlFragment = (EventSelectionControlFragment) getChildFragmentManager().findFragmentByTag(EventSelectionControlFragment.TAG);
        if (eventSelectionControlFragment != null && eventSelectionControlFragment.isVisible())
            biometricCapturePeripheralFragment = (BiometricCapturePeripheralFragment) eventSelectionControlFragment.getChildFragmentManager().findFragmentByTag(BiometricCapturePeripheralFragment.TAG);
        boolean showEnrollment = false;
        boolean personalEnrollment = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_SELF_ENROLLMENT));
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
        // Self-enrolment is offered only when the caller allows it, the ENABLE_SELF_ENROLLMENT
        // setting is true, the authentication mode is not NONE and the ID peripheral is visible
        // and available.
        if (showSelfEnrollrDialog && personalEnrollment &&
                peripheralConfiguration.getAuthenticationMode() != PeripheralConfiguration.AuthenticationMode.NONE &&
                biometricCapturePeripheralFragment != null && biometricCapturePeripheralFragment.isVisible() &&
                biometricCapturePeripheralFragment.isIdPeripheralAvailable())
            showEnrollment = true;
        // For type 1, employee self-enrolment starts only once, only online and only when no
        // enrolment is in progress: the capture is posted again for enrolment and true is
        // returned. Otherwise not-recognized is shown, the state is cleared and false is returned,
        // so capture restarts.
        if (DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() == 1) {
            if (showEnrollment && !VerificationDataUtil.isSelfEnrol && !DeviceSettings.isOfflineEnabled()) {
                VerificationDataUtil.isSelfEnrol = true;
                isEnrollSuccessful = true;
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.self_enroll_template_employee, getActivity());
                mBiometricCapturingViewModel.setBiometricDataLivedata(new CapturedData(biometricType, bestImage, mBestTemplate, peripheralConfiguration.getPeripheralConfigurationId(), null));
            } else {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.face_not_recognized, getActivity());
                VerificationDataUtil.isSelfEnrol = false;
                isEnrollSuccessful = false;
            }
        } else if (DeviceSettings.getIdentifyPersonTypes() != null && (DeviceSettings.getIdentifyPersonTypes() == 2 || DeviceSettings.getIdentifyPersonTypes() == 3)) {
            isEnrollSuccessful = true;
            // The flag stays false until the dialog's cancel or close callback sets it back.
            mCommonCapturingViewModel.mAppointmentDialogForUnidentifiedVisitorClosed = false;
            VisitorAppointmentDialogFragment visitorAppointmentDialogFragment = VisitorAppointmentDialogFragment.newInstance(bestImage, showEnrollment, "6.4.0.818");
            visitorAppointmentDialogFragment.setClickEvents(new VisitorAppointmentDialogFragment.ClickEvents() {
                @Override
                public void onCancel() {
                    visitorAppointmentDialogFragment.dismiss();
                    mCommonCapturingViewModel.mAppointmentDialogForUnidentifiedVisitorClosed = true;
                    mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
                }

                @Override
                public void onClose() {
                    mCommonCapturingViewModel.mAppointmentDialogForUnidentifiedVisitorClosed = true;
                }

                @Override
                public void onScanPass() {
                    visitorAppointmentDialogFragment.dismiss();
                    VerificationDataUtil.isSelfEnrol = true;
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.self_enroll_template, getActivity());
                    mBiometricCapturingViewModel.setBiometricDataLivedata(new CapturedData(biometricType, bestImage, mBestTemplate, peripheralConfiguration.getPeripheralConfigurationId(), null));
                }

                @Override
                public void onCreateAppointment() {
                    visitorAppointmentDialogFragment.dismiss();
                    ScheduleFilterData scheduleFilterData = new ScheduleFilterData();
                    scheduleFilterData.scheduleId = "";
                    scheduleFilterData.from = DateUtil.getYMDFormat().format(new Date());
                    scheduleFilterData.to = DateUtil.getYMDFormat().format(new Date());
                    VisitorWebViewFragment webViewFragment = VisitorWebViewFragment.newInstance(46, bestImage, scheduleFilterData);
                    webViewFragment.setCloseWebViewOnCompleted(true);
                    webViewFragment.setCallback(ClientModeControlFragment.this);
                    getChildFragmentManager().beginTransaction().replace(mFragmentClientModeControlBinding.fragmentHolder.getId(), webViewFragment, "WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT").addToBackStack(null).commit();
                }
            });
            visitorAppointmentDialogFragment.show(getChildFragmentManager(), "VisitorAppointmentDialogFragment_TAG");
        }
        return isEnrollSuccessful;
    }

    /**
     * True when a kiosk-tagged web view is visible, whether it was opened as the kiosk or for
     * appointment creation.
     */
    private boolean isRegistrationKioskOpen() {
        VisitorWebViewFragment visitorWebViewFragment = (VisitorWebViewFragment) getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
        return visitorWebViewFragment != null && visitorWebViewFragment.isVisible();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start clears the processing flag before MQTT is brought in line, so capture can
        // accept events again after the screen returns.
        mCommonCapturingViewModel.notProcessingEvent = true;
        startMQTTClientAndBroker();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the broker service is stopped. mMQTTClient is left as it is, and the next onStart
        // reuses or rebuilds it.
        Intent mIntent = new Intent(getActivity(), MqttService.class);
        MQTTUtils.INSTANCE.stopService(getActivity(), mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the work-hour timer with no event, using the last retrieval time and the
        // current summary, when the server version supports it.
        if (WorkHoursTimerUtil.isCompatible(getActivity(), DeviceSettings.getServerVersion())) {
            mDeviceViewModel.updateWorkHourTimer(null, AppSettings.getWorkHourRetrievalDateTime(getActivity()), mMainActivityViewModel.getPersonWorkHoursSummery());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open feedback dialog is dismissed on pause, so it is not left showing when the screen
        // returns.
        BaseFeedbackViewFragment baseFeedbackViewFragment = (BaseFeedbackViewFragment) getChildFragmentManager().findFragmentByTag("FeedbackViewDialogFragment_dialog");
        if (baseFeedbackViewFragment != null && baseFeedbackViewFragment.isDialogOpen()) {
            baseFeedbackViewFragment.dismiss();
        }
    }

    @Override
    public void onNegativeButtonClick(String s, DialogInterface dialogInterface, DialogData dialogData) {
    }

    @Override
    public void onPositiveButtonClick(String s, DialogInterface dialogInterface, DialogData dialogData) {
        // Only the self-enroll confirmation tag is handled. Its dialog data carries the
        // BiometricType whose name is passed to the self-enroll activity.
        switch (s) {
            case "SelfEnrollConfirmationDialogFragment_TAG":
                BiometricType biometricType = null;
                if (dialogData != null) {
                    biometricType = (BiometricType) dialogData.getData();
                }
                Intent intent = new Intent(getActivity(), SelfEnrollBiometricActivity.class);
                intent.putExtra("BIOMETRIC_TYPE", biometricType.name());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDialogDismiss(String s) {
        // Any dialog dismissal marks the self-enroll confirmation as closed, whatever its tag.
        mCommonCapturingViewModel.mSelfEnrollConfirmationClosed = true;

    }

    @Override
    public void updateAttendant(boolean isUserLoggedIn) {
    }

    @Override
    public void onOpenWebView(int webViewId) {
        // Registration info is hidden while a web view is open. The key is WebViewFragment's
        // simple name plus the id, and onCloseWebView shows it again with the same key.
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(false, WebViewFragment.class.getSimpleName() + "_" + webViewId);
    }

    @Override
    public void onCloseWebView(int webViewId) {
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(true, WebViewFragment.class.getSimpleName() + "_" + webViewId);
    }

    @Override
    public void onTerminateWebView() {
        // Pops the top child, which returns to the screen that was showing before the web view.
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void hideAttendentOperaion() {

    }

    @Override
    public void onLogoutWebview() {

    }

    /**
     * Does nothing when a visible kiosk-tagged web view is already a kiosk. Otherwise, including
     * when a visible appointment view holds the tag, a new kiosk replaces the holder and is added
     * to the back stack.
     */
    private void openRegistrationKiosk() {
        VisitorWebViewFragment kioskWebFragment = (VisitorWebViewFragment) getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
        if (kioskWebFragment != null && kioskWebFragment.isVisible()) {
            if (kioskWebFragment.isKiosk()) {
                return;
            }
        }
        VisitorWebViewFragment webViewFragment = VisitorWebViewFragment.newInstance(46, false, null);
        // Unlike the appointment web view, the kiosk stays open after completion.
        webViewFragment.setCloseWebViewOnCompleted(false);
        webViewFragment.setCallback(ClientModeControlFragment.this);
        getChildFragmentManager().beginTransaction().replace(mFragmentClientModeControlBinding.fragmentHolder.getId(), webViewFragment, "WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT").addToBackStack(null).commit();
    }
}
