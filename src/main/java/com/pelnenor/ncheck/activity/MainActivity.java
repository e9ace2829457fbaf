/*
 * Hosts one fragment holder and drives it from the LiveData of activity-scoped view models:
 * onCreate registers observers that turn menu taps, sync results, license and deep-link events
 * into fragment swaps, dialogs or other activities. Startup and mode changes go through
 * openSplash, which stops the running tasks and puts a SplashFragment in the holder; the splash
 * calls back the startup methods here (settings, data services, license, permissions, migration)
 * and ends in startupCheckCompleted. That method clears doStartupCheck and starts the health, sync
 * and network tasks, which onStart and onStop then start and stop for as long as doStartupCheck
 * stays false.
 */
package com.pelnenor.ncheck.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.microsoft.clarity.admincontrol.AdminControlViewModel;
import com.microsoft.clarity.adminmenu.CapturedBiometric;
import com.microsoft.clarity.clientmenu.MainMenuFragment;
import com.microsoft.clarity.clientmenu.ReportsMenuFragment;
import com.microsoft.clarity.controlpanel.ControlPanelMenuFragment;
import com.microsoft.clarity.controlpanel.ReLoginConfirmationDialogFragment;
import com.microsoft.clarity.controlpanel.RemoteLoginDialogFragment;
import com.microsoft.clarity.eventcontrol.OperatorControlFragment;
import com.microsoft.clarity.eventcontrol.ReportingControlFragment;
import com.microsoft.clarity.recentevent.RecentEventViewModel;
import com.microsoft.clarity.splash.SplashFragment;
import com.microsoft.clarity.splashviewmodel.SplashViewModel;
import com.microsoft.clarity.trustdialog.TrustDialogUtil;
import com.pelnenor.biometriccaptureperipherals.fragment.BiometricCapturePeripheralFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureDialogFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureOldDialogFragment;
import com.pelnenor.biometriccaptureutils.common.fragment.AutomaticCaptureEnrollFragment;
import com.pelnenor.biometriccaptureutils.common.viewmodel.BiometricCapturingViewModel;
import com.pelnenor.biometriccaptureutils.scanner.fragment.FingerprintCaptureDialog;
import com.pelnenor.biometriccaptureutils.scanner.fragment.IrisCaptureDialog;
import com.pelnenor.captureutils.common.api.BiometricCaptureCompleteCallback;
import com.pelnenor.captureutils.common.viewmodel.BiometricEnrollViewModel;
import com.pelnenor.commonutils.activity.AppBarActivity;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.ExternalScannerType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.ImportDataType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.FileImportExportError;
import com.pelnenor.commonutils.bo.view.LicenseObtainStatus;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.ProgressUpdateCallBack;
import com.pelnenor.commonutils.bo.view.TextViewBinding;
import com.pelnenor.commonutils.callback.DataServiceCallBacks;
import com.pelnenor.commonutils.dialog.AboutDialogFragment;
import com.pelnenor.commonutils.exception.InvalidFileException;
import com.pelnenor.commonutils.exception.InvalidPasswordException;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.store.EventStore;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeepLinkUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.commonutils.util.FileUtils;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.commonutils.util.NotificationUtil;
import com.pelnenor.commonutils.util.PingResult;
import com.pelnenor.commonutils.util.ProgressIndicatorUtil;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.util.StorageUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.util.WorkHoursTimerUtil;
import com.pelnenor.commonutils.util.ZipUtil;
import com.pelnenor.commonutils.util.location.NativeGPSTimeValidationService;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineWebDataViewModel;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.LocalAdminControllerImpl;
import com.pelnenor.databaseutils.local.LocalDatabase;
import com.pelnenor.databaseutils.local.dialog.CompactDBDialogFragment;
import com.pelnenor.databaseutils.local.dialog.DefaultDbPasswordChangeDialogFragment;
import com.pelnenor.databaseutils.local.util.DatabaseUtil;
import com.pelnenor.databaseutils.viewmodel.LocalDeviceDataViewModel;
import com.pelnenor.lang.NCore;
import com.pelnenor.licenseutils.activity.LicensingActivity;
import com.pelnenor.licenseutils.bo.ClientLicenseDeactivationStatus;
import com.pelnenor.licenseutils.bo.LicenseConfig;
import com.pelnenor.licenseutils.bo.NCheckLicenseType;
import com.pelnenor.licenseutils.util.ConfigUtil;
import com.pelnenor.licenseutils.util.IllegalTrialModeException;
import com.pelnenor.licenseutils.util.LicensingUtil;
import com.pelnenor.licenseutils.viewmodel.LicensingViewModel;
import com.pelnenor.ncheck.BuildConfig;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.AdminTaskActivity;
import com.pelnenor.ncheck.activity.controlpanel.ControlPanelSettingsActivity;
import com.pelnenor.ncheck.activity.controlpanel.EventlogActivity;
import com.pelnenor.ncheck.activity.controlpanel.PeopleActivity;
import com.pelnenor.ncheck.activity.controlpanel.PeripheralActivity;
import com.pelnenor.ncheck.activity.controlpanel.ReportActivity;
import com.pelnenor.ncheck.databinding.ActivityMainBinding;
import com.pelnenor.ncheck.fragment.ClientModeControlFragment;
import com.pelnenor.ncheck.fragment.ControlpanelDialogFragment;
import com.pelnenor.ncheck.fragment.EventSelectionControlFragment;
import com.pelnenor.ncheck.fragment.UpgradeNowDialogFragment;
import com.pelnenor.ncheck.fragment.VisitorWebViewFragment;
import com.pelnenor.ncheck.logic.V4DatabaseHandler;
import com.pelnenor.ncheck.sdk.samples.telpotemperaturesensor.TelpoTemperatureSensorService;
import com.pelnenor.ncheck.sync.OfflineSynchronizerViewModel;
import com.pelnenor.ncheck.viewmodel.MainActivityViewModel;
import com.pelnenor.registrationutils.util.UnregistrationTask;
import com.pelnenor.remote.DataServiceRemote;
import com.pelnenor.remote.store.WebTokenStore;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;
import com.pelnenor.uiutils.AboutActivity;
import com.pelnenor.uiutils.activity.EventActivity;
import com.pelnenor.webcontrolpanelutil.fragment.WebViewFragment;
import com.pelnenor.webcontrolpanelutil.util.CustomTabUtil;
import com.pelnenor.webcontrolpanelutil.viewmodel.WebViewControlViewModel;
import com.nt.license.LicManager;

import java.io.File;
import java.io.OutputStream;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Each callback interface is wired by handing this activity over: the synchronizer gets it in
 * doInitialization, the web view fragment in startWebViewFragment, the splash in openSplash, the
 * unregistration task in doUnregistration, and the finger and iris capture dialogs in the enroll
 * observer.
 */
public class MainActivity extends AppBarActivity implements OfflineSynchronizerViewModel.SynchronizerCallback, WebViewFragment.WebViewCallback,
        SplashFragment.StartupCallback, UnregistrationTask.UnregistrationCompleteCallback, BiometricCaptureCompleteCallback, DialogClickListeners {

    /**
     * Shared by every instance of this activity, as it is static; its threads are named with a
     * counter starting at 1, so the second thread made is named "ThreadPoolExecutor #2".
     */
    private static final ThreadPoolExecutor CUSTOM_THREAD_POOL_EXECUTOR;
    private static final int REQUEST_CODE_REREGISTER = 12;
    /**
     * Request code given with the licensing activity in openLicenseManager; its result passes
     * through onActivityResult, which only calls super.
     */
    private static final int REQUEST_CODE_LICENSES = 1;
    private static final String INTENT_INCLUDE_DB = "INTENT_INCLUDE_DB";
    private static final String RESULT_TAG = "RESULT_TAG";
    private static final String LOG_TAG = MainActivity.class.getSimpleName();
    /** The entries of the app bar's menu whose states the capture screens publish. */
    private static final MenuItemType[] CAPTURE_MENU = {MenuItemType.SEE_RECENT_EVENTS, MenuItemType.REGISTRATION_KIOSK, MenuItemType.SWITCH_CAMERA,
            MenuItemType.SELECT_RESOLUTION, MenuItemType.FLASH_ON, MenuItemType.FLASH_OFF, MenuItemType.CONTROL_PANEL};
    /**
     * Title resources matched to CAPTURE_MENU by index; onCreateOptionsMenu reads both arrays with
     * one index, so they must keep the same length and order.
     */
    private static final int[] CAPTURE_MENU_TITLES = {R.string.recent_events, R.string.registration_kiosk, R.string.camera_switch,
            R.string.camera_resolution, R.string.camera_flash_on, R.string.camera_flash_off, R.string.menu_web_control_panel};
    /**
     * Static, so one value is shared by all instances; set in onResume and cleared in onPause, and
     * read by fullSyncCompleted and updateViewOnSyncCompleted to skip UI work while the activity
     * is not in front.
     */
    private static boolean activityVisible = false;

    /**
     * Set as this activity's result, together with the data the registration activity returned,
     * when that activity comes back with RESULT_OK.
     */
    public static final int RESULT_CODE_REREGISTER = 21;

    public static final int RESULT_CODE_NCHECK_REQUEST_SUCCESS = 22;
    /**
     * Result returned to the calling app when the user backs out of a capture that a
     * REGISTER_EVENT deep link asked for.
     */
    public static final int RESULT_CODE_NCHECK_REQUEST_CANCELLED = 23;
    public static final int RESULT_CODE_UNREGISTER = 24;
    static {
        // Core and maximum size are both 2, so the 10-second keep-alive never ends a thread; once
        // both threads are busy, up to 128 tasks wait in the queue before further ones are
        // rejected.
        CUSTOM_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ThreadPoolExecutor #" + mCount.getAndIncrement());
            }
        });
    }

    /**
     * Five threads each for plain and scheduled background work; both pools are created with the
     * activity instance.
     */
    private final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(5);
    private final ScheduledExecutorService backgroundScheduledExecutorService = Executors.newScheduledThreadPool(5);

    /**
     * Created by startNetworkConnectivityCheckTask and unregistered by
     * stopNetworkConnectivityCheckTask; mIsNetworkCallbackRegistered records whether the system
     * currently holds a callback, so it is not requested twice or unregistered when absent.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Created in onStart only when debugging is enabled, otherwise null; onStop shuts it down when
     * it is set.
     */
    private ScheduledExecutorService scheduledMemoryMonitor;
    private DeviceViewModel mDeviceViewModel;
    private LocalDeviceDataViewModel mLocalDataViewModel;
    // Kept so the running task can be cancelled in onPause.
    private UnregistrationTask unregistrationTask;
    private RecentEventViewModel mRecentEventViewModel;
    private RemoteDataViewModel mRemoteDataViewModel;
    private OfflineDeviceDataViewModel mOfflineDeviceDataViewModel;
    private OfflineWebDataViewModel mWebDataViewModel;
    private OfflineSynchronizerViewModel mOfflineSynchronizerViewModel;
    private WebViewControlViewModel mWebViewControlViewModel;
    //internal variables
    private boolean doStartupCheck = true;
    private boolean broadcastReciversRegisterd = false;
    /**
     * Set once the server-update notification has been posted, so fullSyncCompleted posts it at
     * most once per activity instance.
     */
    private boolean compatibilityNotified = false;
    /**
     * Last kiosk setting seen in the device settings, seeded by startupCheckCompleted;
     * fullSyncCompleted compares each new value with it, so a kiosk change reopens the splash once
     * rather than on every sync.
     */
    private boolean kioskModeEnabled = false;
    private JSONObject kioskConfigJson = null;
    private MainActivityViewModel mMainActivityViewModel;
    private CommonCapturingViewModel mCommonCapturingViewModel;
    private BiometricCapturingViewModel mBiometricCapturingViewModel;
    private BiometricEnrollViewModel mBiometricEnrollViewModel;
    private LicensingViewModel mLicensingViewModel;
    private SplashViewModel mSplashViewModel;
    /**
     * Drawer item id the splash hands over through updateDrawerOnStartupCheck.
     */
    private int mSplashState;
    private AdminControlViewModel mAdminControlViewModel;
    /**
     * Indefinite snackbar shown by handleLicenseStatus on license failure;
     * licenseFailedSnackBarShown marks that the shown snackbar is that one, so obtaining the
     * license later dismisses only it.
     */
    private Snackbar mainSnackBar;
    private boolean licenseFailedSnackBarShown = false;
    /**
     * Starts true, so the first onAvailable only records the state; a ping is requested only when
     * the network comes back after onLost set this to false.
     */
    private boolean isInternetAvailable = true;
    private boolean mIsNetworkCallbackRegistered = false;
    private ActivityMainBinding mActivityMainBinding;
    /**
     * The device time warning currently shown, kept so fullSyncCompleted does not stack a second
     * one; its OK button sets it back to null.
     */
    private Dialog incorrectDeviceTimeWarningDialog;
    private ActivityResultLauncher activityResultLauncherPermission;
    private ActivityResultLauncher dbPasswordActivityResultLauncher;
    private ActivityResultLauncher resultRegisterDevice;
    private ActivityResultLauncher writeDeactivationFileResultLauncher;
    private ActivityResultLauncher<Uri> diagnosticDataFolderPickerLauncher;
    /**
     * Text written into the deactivation file by writeDeactivationFileResultLauncher; when it is
     * null, getBytes throws inside that callback's try and the write-failed toast is shown instead
     * of unregistering.
     */
    private String deactivationId;
    private ActivityResultLauncher externalExecutableResultLauncher;

    /**
     * Anything other than PERMISSION_DENIED counts as granted; checkSelfPermission only returns
     * granted or denied.
     */
    private boolean checkPermission(String string) {
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(this, string);
        return (permission != PackageManager.PERMISSION_DENIED);
    }

    /**
     * Starts the tasks that stopMainVewTasks stops: server health check, device sync or ping,
     * network watch and license status updates, then attaches this activity to the synchronizer so
     * its sync callbacks arrive here. Called from onStart once doStartupCheck is false and from
     * startupCheckCompleted.
     */
    private void doInitialization() {
        startHealthCheckTask();
        startSyncDeviceTask();
        startNetworkConnectivityCheckTask();
        mLicensingViewModel.updateLicenseStatus(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mOfflineSynchronizerViewModel.setCallback(this);
        // The bottom navigation is only shown for a personal registration; stopMainVewTasks hides
        // it again whenever the splash takes over.
        if(DeviceSettings.isPersonalRegistration()) {
            mActivityMainBinding.bottomNavigationView.setVisibility(View.VISIBLE);
        }
        // The app bar holds the main menu: never over the splash, whose checks may not have passed yet (a splash shown
        // again, left and come back to); startupCheckCompleted shows it once they have.
        if (!(getSupportFragmentManager().findFragmentById(mActivityMainBinding.fragmentHolder.getId()) instanceof SplashFragment)) {
            // Outside the splash the app bar is shown right away, and invalidateOptionsMenu
            // rebuilds its entries from the current menu states.
            showAppBar();
            invalidateOptionsMenu();
        }
    }

    /**
     * Runs the unregistration against the registered server over https with the stored public key
     * and certificate signatures; the outcome comes back in unregistrationCompleted. The task is
     * kept in a field so onPause can cancel it.
     */
    private void doUnregistration(boolean doClearData) {
        String companyURL = "https://" + AppSettings.getRemoteURL(this);
        unregistrationTask = new UnregistrationTask(this, companyURL, AppSettings.getPublicKey(this), AppSettings.getCertificateSignatures(this), doClearData, this);
        unregistrationTask.execute();
    }



    /**
     * Asks whether to include the database, then exports diagnostic data into the public Downloads
     * folder; the outcome reaches the diagnostic export observer in onCreate, which on
     * OUT_OF_MEMORY lets the user pick another folder through diagnosticDataFolderPickerLauncher.
     */
    private void exportDiagnosticData() {
        // Cleared while this activity's own dialog is up; Cancel sets it back here, and on OK the
        // export observer sets it back when the export ends.
        mCommonCapturingViewModel.closeDialogNotActive = false;
        // One-element array so the checkbox lambda can update the choice; a lambda may only
        // capture effectively final locals.
        boolean[] includeDB = {false};
        LayoutInflater inflater = getLayoutInflater();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this);
        builder.setTitle(R.string.generate_diagnostic_data);
        View view = inflater.inflate(R.layout.dialog_diagnostic_data, null);
        builder.setView(view);
        CheckBox chkIncludeDB = view.findViewById(R.id.chk_include_db);
        chkIncludeDB.setOnCheckedChangeListener((buttonView, isChecked) -> includeDB[0] = isChecked);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            File diagnosticFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            mDeviceViewModel.exportDiagnosticDataToFile(MainActivity.this, includeDB[0], diagnosticFolder);
        });
        builder.setNegativeButton(R.string.text_button_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    mCommonCapturingViewModel.closeDialogNotActive = true;
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Returns null when no fragment with that tag is in the activity's fragment manager; callers
     * check for null and visibility before use.
     */
    private ClientModeControlFragment getClientModeControlFragment() {
        return (ClientModeControlFragment) getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);
    }

    private VisitorWebViewFragment getWebViewFragment(String TAG) {
        return (VisitorWebViewFragment) getSupportFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * When the clock screen is showing, tells the capturing view model that device settings
     * changed, passing resetUI on; otherwise turns manual capture off. The standalone sync
     * observer calls it after each sync result.
     */
    private void handleClientModeControlFragment(boolean resetUI) {
        ClientModeControlFragment clientModeControlFragment = (ClientModeControlFragment) getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);
        if (clientModeControlFragment != null && clientModeControlFragment.isVisible()) {
            if (clientModeControlFragment.isVisible()) {
                mCommonCapturingViewModel.deviceSettingsUpdated(resetUI);
            }
        } else {
            mCommonCapturingViewModel.mIsManualCapture = false;
        }
    }

    /**
     * On failure shows an indefinite "cannot obtain license" snackbar unless a snackbar is already
     * showing; on success dismisses it only when this method showed it, so other snackbars are
     * left alone.
     */
    private void handleLicenseStatus(boolean isLicenseObtained) {
        if (isLicenseObtained) {
            if (mainSnackBar != null && mainSnackBar.isShown() && licenseFailedSnackBarShown) {
                licenseFailedSnackBarShown = false;
                mainSnackBar.dismiss();
            }
        } else if (mainSnackBar == null || !mainSnackBar.isShown()) {
            // Only the log line differs: the network cause is logged when the license mode is
            // internet or unknown and the device is offline, e.g. INTERNET mode with no network
            // takes the second branch.
            if ((ConfigUtil.licenseConfig.getLicenseMode() != NCheckLicenseType.INTERNET && ConfigUtil.licenseConfig.getLicenseMode() != NCheckLicenseType.UNKNOWN) || NetworkUtil.isOnline(MainActivity.this)) {
                LoggerUtil.log(LOG_TAG, "Cannot obtained license.");
            } else {
                LoggerUtil.log(LOG_TAG, "Network disconnected. Cannot obtained license.");
            }
            // The flag is set together with the snackbar so the success branch above can tell this
            // snackbar from any other.
            mainSnackBar = Snackbar.make(mActivityMainBinding.mainLayout, getString(R.string.can_not_obtain_license), Snackbar.LENGTH_INDEFINITE);
            licenseFailedSnackBarShown = true;
            mainSnackBar.show();
        }
    }

    /**
     * Reopens whichever screen the control panel mode LiveData selects; a null value counts as
     * false, which gives the clock screen.
     */
    private void initializeClientMode() {
        switchControlMode(mAdminControlViewModel.mControlPanelModeLiveData.getValue() != null ? mAdminControlViewModel.mControlPanelModeLiveData.getValue() : false);
    }

    /**
     * Asks for a login before leaving kiosk mode; the dialog's OK reaches onPositiveButtonClick
     * under the KIOSK tag, which turns kiosk mode off through the splash.
     */
    private void kioskExit() {
        //if network available NCheck online or device not registered
        Pair<Boolean, Boolean> connectivityStatus = mDeviceViewModel.mConnectivityStatusesLiveData.getValue();
        Boolean mIsNetworkConnected = connectivityStatus.first;
        Boolean mServerOnline = connectivityStatus.second;
        // Offline login applies only with offline mode disabled and the network down, the server
        // down or the device unregistered; e.g. offline disabled, network up, server down gives
        // true.
        boolean isOfflineLoginDialog = (!DeviceSettings.isOfflineEnabled() && (!mIsNetworkConnected || !mServerOnline || mOfflineSynchronizerViewModel.isDeviceNotRegistered()));
        if (isOfflineLoginDialog) {
            // The offline form sets control panel mode; otherwise the network mode follows the
            // offline or standalone setting, as in dataServiceInitialized.
            mMainActivityViewModel.setControlPanelMode(true);
        } else {
            mMainActivityViewModel.setNetworkMode(DeviceSettings.isOfflineEnabled() || AppSettings.isStandaloneMode(MainActivity.this));
        }
        mCommonCapturingViewModel.closeDialogNotActive = false;
        DialogFragment dialog = RemoteLoginDialogFragment.newInstance(RemoteLoginDialogFragment.LoginType.EXIT_KIOSK, isOfflineLoginDialog);
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "RemoteLoginDialogFragment_KIOSK_TAG");
    }


    /**
     * Stores the new kiosk setting and restarts through the splash with START_KIOSK or EXIT_KIOSK,
     * so the main UI is rebuilt for the new mode.
     */
    private void onKioskModeChange(boolean enabledKioskMode) {
        AppSettings.setDeviceKioskMode(this, enabledKioskMode);
        StartUpState state = enabledKioskMode ? StartUpState.START_KIOSK : StartUpState.EXIT_KIOSK;
        openSplash(state);
    }


    /**
     * Starts the licensing activity with the product components list; the flag tells it whether
     * the splash asked for it (the openLicenseManager callback passes true, menus and the license
     * LiveData pass false).
     */
    private void openLicenseManager(boolean isActivityOpenFromSplash) {
        Intent intent = new Intent(this, LicensingActivity.class);
        intent.putExtra("LICENSE_PRODUCTS_COMPONENTS", mDeviceViewModel.mLicenseProductComponents.toArray());
        intent.putExtra("ACTIVITY_OPEN_FROM_SPASH", isActivityOpenFromSplash);
        startActivityForResult(intent, REQUEST_CODE_LICENSES);
    }

    /**
     * Stops the main-view tasks and hides the bars before replacing the holder with a new
     * SplashFragment for the given state; the bundle tells the splash which startup steps to run,
     * and the splash reports back through this activity's startup callbacks.
     */
    private void openSplash(StartUpState state) {
        stopMainVewTasks();
        Bundle extras = new Bundle();
        extras.putString("APP_NAME", getString(R.string.app_name));
        extras.putString("APP_VERSION", "6.4.0.818");
        extras.putString("NCHECK5_DATA_FOLDER", "NCheck5");
        extras.putString("NET_CLOUD_URL", "cloud.vendor.example");
        extras.putString("CN_CLOUD_URL", "cloud-cn.vendor.example");
        extras.putBoolean("CLOUD_ENABLED", true);
        extras.putBoolean("ON_PREMISES_ENABLED", true);
        extras.putBoolean("STANDALONE_ENABLED", true);
        extras.putBoolean("DO_NCHECK5_DATA_FOLDER_MIGRATION", true);
        extras.putBoolean("DO_V4_DB_MIGRATION", true);
        extras.putBoolean("DO_LICENSE_CHECK", true);
        extras.putBoolean("DO_ENCRYPTION_CHECK", true);
        extras.putBoolean("DO_MATCHING_INITIALIZE", true);
        extras.putBoolean("DO_BIOMETRIC_INITIALIZE", false);
        extras.putString("HOST", "standard");
        extras.putString("SCHEME", "ncheck");
        extras.putSerializable("APPLICATION_TYPE", Application.PREMIUM);
        extras.putSerializable("MIN_SERVER_VERSION", "6.3.0.0");

        SplashFragment splashFragment = SplashFragment.newInstance(extras, this, state);
        getSupportFragmentManager().beginTransaction().replace(mActivityMainBinding.fragmentHolder.getId(), splashFragment, SplashFragment.TAG).commit();
    }

    /**
     * Picks the login form with the same rule as kioskExit; the tag lookup keeps a second dialog
     * from opening while one is in the fragment manager. OK comes back to onPositiveButtonClick
     * under the DASHBOARD tag and opens the control panel.
     */
    private void showAttendantLoginDialog() {
        //if network available NCheck online or device not registered
        Pair<Boolean, Boolean> connectivityStatus = mDeviceViewModel.mConnectivityStatusesLiveData.getValue();
        Boolean mIsNetworkConnected = connectivityStatus.first;
        Boolean mServerOnline = connectivityStatus.second;
        boolean isOfflineLoginDialog = (!DeviceSettings.isOfflineEnabled() && (!mIsNetworkConnected || !mServerOnline || mOfflineSynchronizerViewModel.isDeviceNotRegistered()));
        if (isOfflineLoginDialog) {
            mMainActivityViewModel.setControlPanelMode(true);
        } else {
            mMainActivityViewModel.setNetworkMode(DeviceSettings.isOfflineEnabled() || AppSettings.isStandaloneMode(MainActivity.this));
        }
        mCommonCapturingViewModel.closeDialogNotActive = false;
        if (getSupportFragmentManager().findFragmentByTag("RemoteLoginDialogFragment_DASHBOARD_TAG") == null) {
            DialogFragment dialog = RemoteLoginDialogFragment.newInstance(RemoteLoginDialogFragment.LoginType.DASHBOARD, isOfflineLoginDialog);
            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(), "RemoteLoginDialogFragment_DASHBOARD_TAG");
        }
    }

    /**
     * Server modes only: each ping from the health LiveData is copied to the device view model and
     * to the synchronizer's server-online flag, then periodic checks start. stopHealthCheckTask
     * removes this activity's observers, so a later start does not add a second one.
     */
    private void startHealthCheckTask() {
        if (!AppSettings.isStandaloneMode(MainActivity.this)) {
            //observe healthstate change
            mRemoteDataViewModel.getServerHealthStateLveData().observe(this, ping -> {
                // Standalone mode is read again per value, since it can change while the observer
                // lives; the device view model then gets null instead of the ping.
                if (AppSettings.isStandaloneMode(MainActivity.this)) {
                    mDeviceViewModel.setServerConnectivityStatus(null);
                } else {
                    // set server status to DeviceViewModel.
                    mDeviceViewModel.setServerConnectivityStatus(ping);
                }
                mOfflineSynchronizerViewModel.mServerOnline = ping;
            });
            mRemoteDataViewModel.startHealthCheck(false);
        }

    }

    /**
     * Server modes only: asks for an internet-capable network over Wi-Fi, cellular, Ethernet or
     * Bluetooth and mirrors its availability into isInternetAvailable and the device view model.
     */
    private void startNetworkConnectivityCheckTask() {
        if (!AppSettings.isStandaloneMode(MainActivity.this)) {
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                    .build();
            // The callback runs on a system thread, so the ping is posted to the UI thread; it is
            // requested only on a change from lost to available.
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    if (!isInternetAvailable) {
                        runOnUiThread(() -> mOfflineSynchronizerViewModel.ping(false));
                        LoggerUtil.log(LOG_TAG, "Connected to the network");
                    }
                    isInternetAvailable = true;
                    mDeviceViewModel.setNetworkConnectivityStatus(isInternetAvailable);
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    if (isInternetAvailable) {
                        LoggerUtil.log(LOG_TAG, "Disconnected from the network");
                    }
                    isInternetAvailable = false;
                    mDeviceViewModel.setNetworkConnectivityStatus(isInternetAvailable);
                }
            };
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Registers only when the flag says no callback is held;
            // stopNetworkConnectivityCheckTask clears the flag so the next start registers again.
            if (connectivityManager != null && !mIsNetworkCallbackRegistered) {
                connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
                mIsNetworkCallbackRegistered = true;
            }
        }
    }

    /**
     * Standalone: restarts the local device sync, removing earlier observers first so results are
     * not handled twice, and refreshes the view after each non-error result. Server modes start
     * the synchronizer's ping task instead, whose results arrive in fullSyncCompleted.
     */
    private void startSyncDeviceTask() {
        if (AppSettings.isStandaloneMode(MainActivity.this)) {
            mOfflineDeviceDataViewModel.stopSyncDeviceTask();
            mOfflineDeviceDataViewModel.getSyncDeviceLiveData().removeObservers(this);
            mOfflineDeviceDataViewModel.syncDevice(true, "6.4.0.818");
            //observe synchronise device LiveData changes.
            mOfflineDeviceDataViewModel.getSyncDeviceLiveData().observe(this, listOfflineDeviceSetting -> {
                // A null response or an ERROR status skips the view refresh, but the clock screen
                // is still told that settings changed.
                if (listOfflineDeviceSetting.first != null && listOfflineDeviceSetting.first.getStatusCode() != NCheckResponseStatus.ERROR) {
                    // Pass null as no ping result is available here.
                    updateViewOnSyncCompleted(null, true);
                }
                handleClientModeControlFragment(true);
            });
        } else {
            mOfflineSynchronizerViewModel.startPingTask(false);
        }
    }

    /**
     * Uses the WEB_VIEW_FRAGMENT_FRAGMENT tag that onBackPressed and updateClientStatusView look
     * up; this activity receives the fragment's open, close and logout callbacks.
     */
    private void startWebViewFragment(int webViewType, boolean setupAttendantMode, Long appointmentId) {
        WebViewFragment vbf = VisitorWebViewFragment.newInstance(webViewType, setupAttendantMode, appointmentId);
        vbf.setCallback(this);
        getSupportFragmentManager().beginTransaction().replace(mActivityMainBinding.fragmentHolder.getId(), vbf, "WEB_VIEW_FRAGMENT_FRAGMENT").commit();
    }

    private void stopHealthCheckTask() {
        mRemoteDataViewModel.getServerHealthStateLveData().removeObservers(this);
        mRemoteDataViewModel.stopHealthCheckTask();
    }

    /**
     * Undoes doInitialization: stops health, sync and network tasks and license updates, detaches
     * the synchronizer callback and hides the bars. openSplash and onStop both call it, so tasks
     * never keep running under the splash or while stopped.
     */
    private void stopMainVewTasks() {
        stopHealthCheckTask();
        stopSyncDeviceTask();
        stopNetworkConnectivityCheckTask();
        mLicensingViewModel.stopLicenseStatusUpdate();
        // lastSyncTime goes back to 0 here and in onResume.
        mOfflineSynchronizerViewModel.lastSyncTime = 0;
        mOfflineSynchronizerViewModel.setCallback(null);
        mActivityMainBinding.bottomNavigationView.setVisibility(View.GONE);
        hideAppBar();
    }

    /**
     * The finally block clears the flag even if unregistering throws, so a later start registers a
     * callback again.
     */
    private void stopNetworkConnectivityCheckTask() {
        if (!AppSettings.isStandaloneMode(MainActivity.this)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null && mNetworkCallback != null && mIsNetworkCallbackRegistered) {
                try {
                    connectivityManager.unregisterNetworkCallback(mNetworkCallback);
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "Excepton on stopNetworkConnectivityCheckTask: ", e);
                } finally {
                    mIsNetworkCallbackRegistered = false;
                }
            }
        }
    }

    /**
     * Mirrors startSyncDeviceTask: the device sync task stops in every mode, then the standalone
     * observers or the server ping task are removed.
     */
    private void stopSyncDeviceTask() {
        mOfflineDeviceDataViewModel.stopSyncDeviceTask();
        if (AppSettings.isStandaloneMode(MainActivity.this)) {
            mOfflineDeviceDataViewModel.getSyncDeviceLiveData().removeObservers(this);
        } else {
            mOfflineSynchronizerViewModel.stopPingTask();
        }
    }

    /**
     * True puts the control panel menu in the holder and stops syncing; if a sync is mid-way, a
     * "stopping sync" indicator stays until the sync progress LiveData reports completion. False
     * restarts syncing and shows the clock screen.
     */
    private void switchControlMode(boolean adminControlMode) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (adminControlMode) {
            //if network available NCheck online or device not registered
            Pair<Boolean, Boolean> connectivityStatus = mDeviceViewModel.mConnectivityStatusesLiveData.getValue();
            Boolean mIsNetworkConnected = connectivityStatus.first;
            Boolean mServerOnline = connectivityStatus.second;
            // Same offline-login rule as kioskExit; the menu fragment is told whether it runs with
            // the offline login.
            boolean isOfflineLoginControlpanel = (!DeviceSettings.isOfflineEnabled() && (!mIsNetworkConnected || !mServerOnline || mOfflineSynchronizerViewModel.isDeviceNotRegistered()));
            ControlPanelMenuFragment mainMenuFragment = ControlPanelMenuFragment.newInstance(isOfflineLoginControlpanel);
            fragmentManager.beginTransaction().replace(mActivityMainBinding.fragmentHolder.getId(), mainMenuFragment, ControlPanelMenuFragment.TAG).commit();
            stopSyncDeviceTask();
            SyncProgressData syncProgressData = mDeviceViewModel.syncProgressChangeListenerLiveData.getValue();
            if (syncProgressData != null && !syncProgressData.isSyncCompleted()) {
                ProgressIndicatorUtil.showProgressIndicator(MainActivity.this, null, getString(R.string.stopping_sync), true, getString(R.string.close), new ProgressIndicatorUtil.CancellationCallback() {
                    @Override
                    public void onCancel() {
                        LoggerUtil.log(LOG_TAG, "Synchronization stopping dialog is closed");
                    }
                });
            }
            // A null value or a completed sync closes the indicator and removes all of this
            // activity's observers on that LiveData; incomplete progress values are ignored.
            mDeviceViewModel.syncProgressChangeListenerLiveData.observe(MainActivity.this, syncProgressData1 ->
            {
                if (syncProgressData1 != null && syncProgressData1.isSyncCompleted() == false) {
                    return;
                } else {
                    ProgressIndicatorUtil.dismiss();
                    LoggerUtil.log(LOG_TAG, "Synchronization stopped");
                    mDeviceViewModel.syncProgressChangeListenerLiveData.removeObservers(MainActivity.this);
                }
            });
        } else {
            startSyncDeviceTask();
            ClientModeControlFragment clientModeControlFragment = ClientModeControlFragment.newInstance();
            fragmentManager.beginTransaction().replace(mActivityMainBinding.fragmentHolder.getId(), clientModeControlFragment, ClientModeControlFragment.TAG).commit();
        }
    }

    private void updateAttendantLoginMenu(boolean islogin) {
        mCommonCapturingViewModel.setAttendantLoggedinLiveData(islogin);
    }

    /**
     * An unregistered device hides the registration info; for a registered one the visible web
     * view fragments are looked up.
     */
    private void updateClientStatusView() {
        if (DeviceSettings.isRegistered()) {
            VisitorWebViewFragment webViewFragment = getWebViewFragment("WEB_VIEW_FRAGMENT_FRAGMENT");
            ClientModeControlFragment clientModeControlFragment = getClientModeControlFragment();
            VisitorWebViewFragment webViewKioskFragment = null;
            if (clientModeControlFragment != null) {
                if (clientModeControlFragment.isVisible()) {
                    webViewKioskFragment = (VisitorWebViewFragment) clientModeControlFragment.getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
                }
            }
            if (AppSettings.isStandaloneMode(MainActivity.this)) {
            }
        } else {
            mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(false, null);
        }
    }

    /**
     * Raises the database size warning when the size passes 2000 or has grown more than 500 since
     * the size recorded after the last compact. E.g. 900 after compact: 1450 now gives 1450 >
     * 1400, warning on; 1300 now gives off. setValue needs the main thread, which is why
     * updateViewOnSyncCompleted posts this call.
     */
    private void updateDBWarnings() {
        float dbSizeAfterCompact = AppSettings.getDbSizeAfterCompact(this);
        float dataSize = DatabaseUtil.getDBSize();
        if (dataSize > 2000.0F || dataSize > dbSizeAfterCompact + 500.0F) {
            mDeviceViewModel.mDatabaseSizeWarningListenerLiveData.setValue(true);
        } else {
            mDeviceViewModel.mDatabaseSizeWarningListenerLiveData.setValue(false);
        }
    }

    /**
     * Splash callback for CHANGE_DB_PASSWORD, reading the pair stored by onPositiveButtonClick. A
     * true flag closes connections and the synchronizer before rekeying the database; a false flag
     * only stores the password if the database opens with it. A missing pair, password or flag
     * gives false.
     */
    @Override
    public boolean changePassword() {
        Pair<String, Boolean> dbPasswordData = mMainActivityViewModel.dbPasswordData;
        String password = null;
        if (dbPasswordData != null) {
            password = dbPasswordData.first;
        }
        Boolean isChange = null;
        if (dbPasswordData != null) {
            isChange = dbPasswordData.second;
        }
        if (isChange != null && password != null) {
            if (isChange) {
                DataServiceLocal.closeConnections(true);
                mOfflineSynchronizerViewModel.shutdown();
                return DatabaseUtil.updateKeys(password, MainActivity.this);
            } else {
                if (DatabaseUtil.testDatabase(MainActivity.this, password, "cloud.vendor.example", "cloud-cn.vendor.example")) {
                    AppSettings.setEncryptionKey(MainActivity.this, password);
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Shuts down the synchronizer and connections, then reinitializes the local data service with
     * true where dataServiceInitialized passes false; any exception is logged and gives false.
     */
    @Override
    public boolean compactDatabase() {
        try {
            mOfflineSynchronizerViewModel.shutdown();
            DataServiceLocal.closeConnections(true);
            DataServiceLocal.initialize(MainActivity.this, AppSettings.getConnectionParameters(MainActivity.this, DeviceSettings.getDbId(), "cloud.vendor.example", "cloud-cn.vendor.example"), true, "6.4.0.818", "6.3.0.0");
            return true;
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on restartDataService", e);
            return false;
        }
    }

    /**
     * Splash callback that opens the local and remote data services with the stored connection
     * parameters. In standalone mode with doSync, it also stores a new device record and registers
     * the device from the returned record. Progress steps go to the splash's callback; any
     * exception gives false.
     */
    @Override
    public boolean dataServiceInitialized(boolean doSync, ProgressUpdateCallBack progressUpdateCallBack) {
        try {
            DataServiceLocal.initialize(MainActivity.this, AppSettings.getConnectionParameters(getApplicationContext(), DeviceSettings.getDbId(), "cloud.vendor.example", "cloud-cn.vendor.example"), false, "6.4.0.818", "6.3.0.0");
            DataServiceRemote.initialize(MainActivity.this, AppSettings.getConnectionParameters(getApplicationContext(), DeviceSettings.getDbId(), "cloud.vendor.example", "cloud-cn.vendor.example"), "6.3.0.0");
            mMainActivityViewModel.setNetworkMode(DeviceSettings.isOfflineEnabled() || AppSettings.isStandaloneMode(MainActivity.this));
            if (doSync && AppSettings.isStandaloneMode(MainActivity.this)) {
                NCheckResponse<DeviceView> synchronizedDevice = DataServiceOffline.updateDevice(DeviceSettings.getNewDevice("6.4.0.818", Application.PREMIUM,
                        IdDataSubType.values()));
                if (synchronizedDevice.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                    DeviceSettings.registerDevice((synchronizedDevice.getReturnValue()));
                    progressUpdateCallBack.updateProgress(7, 33);
                    return true;
                } else {
                    progressUpdateCallBack.updateProgress(7, 32);
                    return false;
                }
            } else {
                progressUpdateCallBack.updateProgress(7, 36);
                return true;
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on dataServiceInitialized", e);
            return false;
        }
    }

    /**
     * Sets the device settings up for identification with face, finger, iris, RFID, barcode and
     * license plate data; any exception is swallowed and gives false.
     */
    @Override
    public boolean deviceSettingsInitialized() {
		try {
            DeviceSettings.initialize(MainActivity.this, Application.PREMIUM, "6.4.0.818", PeripheralConfiguration.AuthenticationMode.IDENTIFICATION
                    , new IdDataSubType[]{IdDataSubType.FACE, IdDataSubType.FINGER, IdDataSubType.IRIS, IdDataSubType.RFID, IdDataSubType.BARCODE, IdDataSubType.LICENSE_PLATE});
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Sends the last captured face, finger or iris image to the server for the person id in the
     * deep-link bundle, authorised by its control panel token. Returns true only for SUCCESS with
     * enrollment status OK; every other path logs why and returns false.
     */
    @Override
    public boolean enrollBiometric() {
        if (mBiometricEnrollViewModel.mExplicitIntentData.getBundle() != null) {
            Bundle bundle = mBiometricEnrollViewModel.mExplicitIntentData.getBundle();
            String personId = bundle.getString(getString((R.string.enroll_emp_id)), null);
            String token = mBiometricEnrollViewModel.mExplicitIntentData.getBundle().getString(getString(R.string.CONTROL_PANEL_TOKEN), null);
            if (personId != null && !personId.isEmpty() && token != null && !token.isEmpty()) {
                // A non-numeric id makes parseLong throw NumberFormatException out of this method.
                long id = Long.parseLong(personId);
                if (mBiometricEnrollViewModel.mCapturedData != null) {
                    BiometricType biometricType = null;
                    // Capture types other than face, finger and iris leave biometricType null and
                    // end in the logged failure below.
                    switch (mBiometricEnrollViewModel.mCapturedData.getmBiometricType()) {
                        case FACE:
                            biometricType = BiometricType.face;
                            break;
                        case FINGER:
                            biometricType = BiometricType.finger;
                            break;
                        case IRIS:
                            biometricType = BiometricType.iris;
                            break;
                    }
                    if (biometricType != null) {
                        NCheckResponse<EnrollmentStatusView> nCheckResponse = DataServiceRemote.enrollBiometric(id, biometricType, mBiometricEnrollViewModel.mCapturedData.getImage(), null, true, token);
                        if (nCheckResponse != null) {
                            if (nCheckResponse.getStatusCode() == NCheckResponseStatus.SUCCESS && nCheckResponse.getReturnValue() != null) {
                                if (nCheckResponse.getReturnValue().getEnrollmentStatus() == AuthenticationError.OK) {
                                    LoggerUtil.log(LOG_TAG, "enrollBiometric Successfully enrolled the biometric for person: " + id);
                                    return true;
                                } else {
                                    LoggerUtil.log(LOG_TAG, "enrollBiometric failed to enroll AuthenticationError: " + nCheckResponse.getReturnValue().getEnrollmentStatus().toString());
                                }
                            } else {
                                LoggerUtil.log(LOG_TAG, "enrollBiometric failed to enroll biometric for person: " + id + " status: " + (nCheckResponse.getStatusCode() != null ? nCheckResponse.getStatusCode().toString() : "null"));
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "enrollBiometric failed to enroll biometric for person: " + id + ". null return value.");
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "enrollBiometric failed to enroll biometric for person: " + id + ". BiometricType is null.");
                    }
                } else {
                    LoggerUtil.log(LOG_TAG, "enrollBiometric failed to enroll biometric for person: " + id + ". No biometric captured data.");
                }
            } else {
                LoggerUtil.log(LOG_TAG, "enrollBiometric failed to enroll. Person id or token is null.");
            }
        } else {
            LoggerUtil.log(LOG_TAG, "enrollBiometric failed to enroll. No intent data.");
        }
        return false;
    }

    /**
     * Synchronizer callback after a ping. Success updates network mode, flags an offline-mode
     * change to a visible control panel, warns once about an incompatible server and applies kiosk
     * changes; failure shows a not-registered toast or a device time dialog. Both paths return
     * early while the activity is hidden; otherwise they end with the license check and the view
     * refresh.
     */
    @Override
    public void fullSyncCompleted(PingResult pingResult) {
        boolean deviceNeedUpdate = pingResult.isDeviceUpdated();
        if (pingResult.getResponseStatus() == NCheckResponseStatus.SUCCESS) {
            LoggerUtil.log(LOG_TAG, "Ping successfully completed");
            mMainActivityViewModel.setNetworkMode(DeviceSettings.isOfflineEnabled() || AppSettings.isStandaloneMode(MainActivity.this));
            // Notify the control panel when the offline mode differs from the device setting.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ControlPanelMenuFragment.TAG);
            // A visible control panel is told when its offline state no longer matches the
            // device's offline setting.
            boolean isSentOfflineModechange = DataServiceOffline.isOfflineControlPanel() != DeviceSettings.isOfflineEnabled();
            if (fragment != null && fragment.isVisible() && isSentOfflineModechange) {
                mWebDataViewModel.setOfflineModechange(true);
            }
            String deviceServerVersion = DeviceSettings.getServerVersion();
            if (!compatibilityNotified && !(VersionUtil.isCompatible(deviceServerVersion, "5.0.53.0"))) {
                NotificationUtil.notififyServerUpdate(this, "NCHECK_NOTIFY_329847");
                compatibilityNotified = true;
            }
            // Returning here while hidden also skips the license check and view refresh at the
            // end.
            if (!activityVisible) {
                return;
            }
            ClientModeControlFragment clientModeControlFragment = getClientModeControlFragment();
            if (clientModeControlFragment != null && clientModeControlFragment.isVisible()) {
                // UI updates in this callback are posted with runOnUiThread.
                runOnUiThread(() -> clientModeControlFragment.onDeviceUpdated(deviceNeedUpdate));
            }
            boolean isKioskModeEnabled = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_ENABLED));
            // E.g. the setting flips from false to true: the field is updated, and if the app's
            // stored kiosk setting is still false the splash reopens with START_KIOSK.
            if (kioskModeEnabled != isKioskModeEnabled) {
                kioskModeEnabled = isKioskModeEnabled;
                boolean isNotSameAsDeviceKioskmode = AppSettings.isDeviceKioskEnabled(MainActivity.this) != isKioskModeEnabled;
                if (isNotSameAsDeviceKioskmode) {
                    runOnUiThread(() -> onKioskModeChange(isKioskModeEnabled));
                }
            }
        } else {
            if (!activityVisible) {
                return;
            }
            LoggerUtil.log(LOG_TAG, "Ping failed!");
            // Failed pings other than DEVICE_NOT_REGISTERED and SYSTEM_ERROR only log.
            if (pingResult.getResponseStatus() == NCheckResponseStatus.DEVICE_NOT_REGISTERED) {
                runOnUiThread(() -> {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.device_not_registered_check, MainActivity.this);
                });
            } else if (pingResult.getResponseStatus() == NCheckResponseStatus.SYSTEM_ERROR) {
                //show the dialog.
                if (incorrectDeviceTimeWarningDialog == null || !incorrectDeviceTimeWarningDialog.isShowing()) {
                    runOnUiThread(() -> {
                        LayoutInflater inflater = getLayoutInflater();
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this);
                        View view = inflater.inflate(R.layout.dialog_incorrect_device_time_warning, null);
                        TextView txtCurrentDateTime = view.findViewById(R.id.txt_current);
                        TextView txtServerDateTime = view.findViewById(R.id.txt_approximate);
                        txtCurrentDateTime.setText(getString(R.string.current_time, DateUtil.getYMDHMSSFormat().format(new Date()) + " (" + DateUtil.getHourMinNumberFormat(DateUtil.getTimeZoneSeconds()) + ")"));
                        // The time dialog shows the device time beside the server time shifted by
                        // the local zone offset; without service info nothing is shown.
                        if (pingResult.getServiceInfo() != null) {
                            Date serverTime = DateUtil.addTime(pingResult.getServiceInfo().getServerTime(), DateUtil.getTimeZoneSeconds());
                            txtServerDateTime.setText(getString(R.string.approximate_time, DateUtil.getYMDHMSSFormat().format(serverTime) + " (" + DateUtil.getHourMinNumberFormat(DateUtil.getTimeZoneSeconds()) + ")"));
                            builder.setView(view);
                            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                                mCommonCapturingViewModel.closeDialogNotActive = true;
                                incorrectDeviceTimeWarningDialog = null;
                            });
                            builder.setCancelable(false);
                            incorrectDeviceTimeWarningDialog = builder.create();
                            incorrectDeviceTimeWarningDialog.show();
                            mCommonCapturingViewModel.closeDialogNotActive = false;
                        }
                    });
                }
            }

        }
        // The license flag from before the last sync is passed as the old value; null when the
        // synchronizer holds no earlier settings.
        Map<SettingsKey, String> settings = mOfflineSynchronizerViewModel.getSettingsBeforeLastSync();
        Boolean before = (settings != null) ? Boolean.parseBoolean(settings.get(SettingsKey.LICENSE_ENABLED)) : null;
        mMainActivityViewModel.checkLicense(MainActivity.this, before, pingResult, mDeviceViewModel.mLicenseProductComponents);
        updateViewOnSyncCompleted(pingResult, deviceNeedUpdate);
    }

    @Override
    public void hideAttendentOperaion() {

    }

    @Override
    public boolean initializeBiometricClient() {
        return true;
    }

    /**
     * Hands the splash's data service callbacks to the local matching client and reports success.
     */
    @Override
    public boolean initializeMatching(DataServiceCallBacks dataServiceCallBacks) {
        DataServiceLocal.initalizeMatchingClient(dataServiceCallBacks);
        return true;
    }

    @Override
    public boolean isDeviceRegistered() {
        return DeviceSettings.isRegistered();
    }

    /**
     * Clears every online and offline login: user detail, admin flags, web token, cookies, stored
     * XSRF token and session id; standalone mode also logs out of the local control panel. With
     * needOpenDashBoard, setting the mode LiveData to false makes its observer switch to the clock
     * screen.
     */
    public void logoutAttendant(boolean needOpenDashBoard) {
        //finalize the online or offline login states.
        mDeviceViewModel.mNCheckUserDetailView = null;
        mDeviceViewModel.misDeviceAdmin = false;
        mDeviceViewModel.mIsStandaloneAdmin = false;
        WebTokenStore.reset();
        if (AppSettings.isStandaloneMode(MainActivity.this)) {
            mMainActivityViewModel.logOutAdminControlPanel();
        }
        if (needOpenDashBoard) {
            mAdminControlViewModel.mControlPanelModeLiveData.setValue(false);
        }

        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookies(null);
        AppSettings.setXSRFToken(MainActivity.this, "");
        AppSettings.setJSessionId(MainActivity.this, "");
    }

    /**
     * Extracts the older database into a zip, unzips it into a cleared Temp folder and restores
     * persons, event logs and authentication data into the local database. Returns false when
     * extraction fails, otherwise the restore status; a bad file or password shows a toast and
     * returns false.
     */
    @Override
    public boolean migrateV4DataBase(File fileName, ProgressUpdateCallBack progressUpdateCallBack) {
        //start migration from V4.
        V4DatabaseHandler v4DatabaseHandler = new V4DatabaseHandler(fileName.getAbsolutePath(), this);
        boolean status = v4DatabaseHandler.ExtractV4Data();
        if (status) {
            progressUpdateCallBack.updateProgress(27, 35);
            File tempFolder = new File(AppStorageUtil.getAppDirectory(), "Temp");
            File zipFile = new File(V4DatabaseHandler.ZIP_PATH);
            // Temp is cleared first so files left from an earlier run are not restored with the
            // new ones.
            FileUtils.deleteFileOrDirectory(tempFolder);
            // unzip the zip file
            try {
                ZipUtil.unZip(zipFile, "ZIP_PASSWORD_PLACEHOLDER", tempFolder.getAbsolutePath());
                // restore the data to DB for person, event log, auth data
                Set<ImportDataType> importDataTypes = new HashSet<>();
                importDataTypes.add(ImportDataType.PERSON);
                importDataTypes.add(ImportDataType.EVENTLOGS);
                importDataTypes.add(ImportDataType.AUTHENTICATION_DATA);
                LocalDatabase db = LocalDatabase.getAppDatabase(this, AppSettings.getConnectionParameters(this, DeviceSettings.getDbId(), "cloud.vendor.example", "cloud-cn.vendor.example"), null);
                LocalAdminControllerImpl localAdminController = new LocalAdminControllerImpl(db, !AppSettings.isStandaloneMode(this));
                status = localAdminController.restoreData(importDataTypes, tempFolder).getStatusCode() == NCheckResponseStatus.SUCCESS;
                FileUtils.deleteFileOrDirectory(tempFolder);
                zipFile.delete();
            } catch (InvalidFileException e) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_file, this);
                status = false;
            } catch (InvalidPasswordException e) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.wrong_password, this);
                status = false;
            }
        }
        return status;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Back is resolved in order: enrollment screen back to the splash; kiosk web view to finish,
     * kiosk login or exit prompt; web control panel to a prompt returning to client mode;
     * otherwise a visible capture, operator or kiosk web view handles it, else the same finish,
     * kiosk or exit choices apply.
     */
    @Override
    public void onBackPressed() {
        LoggerUtil.log(LOG_TAG, "onBackPressed");
        VisitorWebViewFragment webViewkioskFragment = getWebViewFragment("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
        VisitorWebViewFragment webViewFragment = getWebViewFragment("WEB_VIEW_FRAGMENT_FRAGMENT");
        AutomaticCaptureEnrollFragment captureEnrollFragment = (AutomaticCaptureEnrollFragment) getSupportFragmentManager().findFragmentByTag(AutomaticCaptureEnrollFragment.TAG);
        if (captureEnrollFragment != null && captureEnrollFragment.isVisible()) {
            openSplash(StartUpState.NONE);
        } else if (webViewkioskFragment != null && webViewkioskFragment.isVisible()) {
            // A capture started by another app's deep link ends straight away with
            // RESULT_CANCELED.
            if (mCommonCapturingViewModel.mCapturingFromExternalApp) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (AppSettings.isDeviceKioskEnabled(this)) {
                kioskExit();
            } else {
                mCommonCapturingViewModel.closeDialogNotActive = false;
                new MaterialAlertDialogBuilder(MainActivity.this).setMessage(getString(R.string.are_you_sure_you_want_to_exit))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes),
                                (dialog, which) -> {
                                    setResult(RESULT_CANCELED);
                                    DataServiceLocal.closeConnections(false);
                                    LicManager.releaseBiometricComponents();
                                    SplashFragment.releaseResources();
                                    finish();
                                })
                        .setNegativeButton(getString(R.string.no),
                                (dialog, which) -> {
                                    mCommonCapturingViewModel.closeDialogNotActive = true;
                                })
                        .setOnCancelListener(dialog -> mCommonCapturingViewModel.closeDialogNotActive = true)
                        .show();
            }
        } else if (webViewFragment != null && webViewFragment.isVisible()) {
            new MaterialAlertDialogBuilder(MainActivity.this)
                    .setTitle(getString(R.string.controlpanel))
                    .setMessage(getString(R.string.are_you_sure_you_want_to_exit))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        webViewFragment.clear();
                        initializeClientMode();
                    })
                    .show();
        } else {
            ClientModeControlFragment clientModeControlFragment = getClientModeControlFragment();
            boolean handleBackButton = false;
            EventSelectionControlFragment eventSelectionControlFragment = null;
            BiometricCapturePeripheralFragment capturePeripheralFragment = null;
            OperatorControlFragment eventOperatorFragment = null;
            ReportingControlFragment reportingControlFragment = null;
            VisitorWebViewFragment childWebViewFragment = null;
            if (clientModeControlFragment != null) {
                if (clientModeControlFragment.isVisible()) {
                    eventSelectionControlFragment = (EventSelectionControlFragment) clientModeControlFragment.getChildFragmentManager().findFragmentByTag(EventSelectionControlFragment.TAG);
                    if (eventSelectionControlFragment != null && eventSelectionControlFragment.isVisible()) {
                        capturePeripheralFragment = (BiometricCapturePeripheralFragment) eventSelectionControlFragment.getChildFragmentManager().findFragmentByTag(BiometricCapturePeripheralFragment.TAG);
                        eventOperatorFragment = (OperatorControlFragment) eventSelectionControlFragment.getChildFragmentManager().findFragmentByTag("OperatorControlFragment_TAG");
                    }
                    reportingControlFragment = (ReportingControlFragment) clientModeControlFragment.getChildFragmentManager().findFragmentByTag(ReportingControlFragment.TAG);
                    if (reportingControlFragment != null && reportingControlFragment.isVisible()) {
                        eventOperatorFragment = (OperatorControlFragment) reportingControlFragment.getChildFragmentManager().findFragmentByTag("OperatorControlFragment_TAG");
                    }
                }
                childWebViewFragment = (VisitorWebViewFragment) clientModeControlFragment.getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
            }

            // Kiosk URL setting; an empty value is part of the condition for handing back to the
            // kiosk web view below.
            String url = DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL);

            // && binds tighter than ||, so the attendant and URL checks apply only to the kiosk
            // web view term.
            if ((capturePeripheralFragment != null && capturePeripheralFragment.isVisible() && Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_MANUAL_EVENTS)))
                    || (eventOperatorFragment != null && eventOperatorFragment.isVisible())
                    || (childWebViewFragment != null && childWebViewFragment.isVisible()) && (!mDeviceViewModel.isAttendant(this) && url.length() == 0)) {
                handleBackButton = true;
            }
            if (handleBackButton) {
                // The child screens observe this back press through the capturing view model and
                // handle it themselves.
                mCommonCapturingViewModel.setBackPressed(true);
            } else if (mCommonCapturingViewModel.mCapturingFromExternalApp) {
                setResult(RESULT_CODE_NCHECK_REQUEST_CANCELLED);
                finish();
            } else if (AppSettings.isDeviceKioskEnabled(MainActivity.this)) {
                kioskExit();
            } else {
                mCommonCapturingViewModel.closeDialogNotActive = false;
                new MaterialAlertDialogBuilder(this).setMessage(getString(R.string.are_you_sure_you_want_to_exit))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes),
                                (dialog, which) -> {
                                    setResult(RESULT_CANCELED);
                                    DataServiceLocal.closeConnections(false);
                                    LicManager.releaseBiometricComponents();
                                    SplashFragment.releaseResources();
                                    finish();
                                })
                        .setNegativeButton(getString(R.string.no),
                                (dialog, which) -> {
                                    mCommonCapturingViewModel.closeDialogNotActive = true;
                                })
                        .setOnCancelListener(dialog -> mCommonCapturingViewModel.closeDialogNotActive = true)
                        .show();
            }
        }
    }

    /**
     * Publishes the captured biometric to the admin control view model's LiveData for its
     * observers.
     */
    @Override
    public void onBiometricCaptureCompleteCallback(BiometricType mode, byte[] image, byte[] capturedTemplate) {
        mAdminControlViewModel.mCapturedBiometricLiveData.setValue(new CapturedBiometric(mode, image, capturedTemplate));
    }

    @Override
    public void onBiometricCaptureDismiss(BiometricType mode) {

    }

    /**
     * Shows the registration info again and the app bar when a web view closes; onOpenWebView does
     * the reverse. The key joins the fragment class name and the count, e.g. WebViewFragment_2.
     */
    @Override
    public void onCloseWebView(int count) {
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(true, WebViewFragment.class.getSimpleName() + "_" + count);
        showAppBar();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the view, the external scanner fallback, the view models and every LiveData
     * observer, then opens the splash unless the fragment manager already holds one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform splash screen has to be installed before super.onCreate.
        androidx.core.splashscreen.SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        mActivityMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        // Hidden until doInitialization shows it for a personal registration.
        mActivityMainBinding.bottomNavigationView.setVisibility(View.GONE);
        String scannerName[] = ExternalScannerUtil.getExternalScannerActionName(this);
        if (!ExternalScannerPreferenceActivity.isScannerExist(scannerName[0])) { // If the configured scanner is missing, fall back to Telpo or none.
            // For the "TPS" scanner name, turns the check-in, check-out and access triggers on and
            // the unidentified trigger off, then registers this app's temperature sensor service
            // as the scanner; any other missing scanner is reset to none.
            if (scannerName[0].equals("TPS")) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(getString(R.string.TELPO_checkin_trigger_key), true);
                editor.putBoolean(getString(R.string.TELPO_checkout_trigger_key), true);
                editor.putBoolean(getString(R.string.TELPO_access_trigger_key), true);
                editor.putBoolean(getString(R.string.TELPO_unidentified_trigger_key), false);
                // commit writes synchronously, so the triggers are stored before the scanner
                // parameters are set.
                editor.commit();
                ExternalScannerUtil.setExternalParameters(this, TelpoTemperatureSensorService.class.getName(), this.getPackageName(), ExternalScannerType.TELPO.actionName, ExternalScannerType.TELPO, false, true);
            } else {
                ExternalScannerUtil.setExternalParameters(this, null, null, null, ExternalScannerType.NONE, false, false);
            }
        }
        // Activity-scoped providers return the same instances after a configuration change and to
        // any fragment that asks through this activity.
        mLicensingViewModel = new ViewModelProvider(this).get(LicensingViewModel.class);
        mMainActivityViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        mRemoteDataViewModel = new ViewModelProvider(this).get(RemoteDataViewModel.class);
        mLocalDataViewModel = new ViewModelProvider(this).get(LocalDeviceDataViewModel.class);
        mOfflineDeviceDataViewModel = new ViewModelProvider(this).get(OfflineDeviceDataViewModel.class);
        mCommonCapturingViewModel = new ViewModelProvider(this).get(CommonCapturingViewModel.class);
        mBiometricCapturingViewModel = new ViewModelProvider(this).get(BiometricCapturingViewModel.class);
        mWebViewControlViewModel = new ViewModelProvider(this).get(WebViewControlViewModel.class);
        mRecentEventViewModel = new ViewModelProvider(this).get(RecentEventViewModel.class);
        mDeviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        mSplashViewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        mBiometricEnrollViewModel = new ViewModelProvider(this).get(BiometricEnrollViewModel.class);
        mAdminControlViewModel = new ViewModelProvider(this).get(AdminControlViewModel.class);
        mWebDataViewModel = new ViewModelProvider(this).get(OfflineWebDataViewModel.class);
        mOfflineSynchronizerViewModel = new ViewModelProvider(this).get(OfflineSynchronizerViewModel.class);
        // The synchronizer is initialized before any task or callback here uses it.
        mOfflineSynchronizerViewModel.initialize(this);
        mDeviceViewModel.mMinServerVersion = "6.3.0.0";
        mDeviceViewModel.mVersionName = "6.4.0.818";
        mDeviceViewModel.mLicenseProductComponents = new ArrayList<>(Arrays.asList(BuildConfig.LICENSE_PRODUCTS_COMPONETS));
        LoggerUtil.log(LOG_TAG, "onCreate app started");
        LoggerUtil.log(LOG_TAG, "App version: 6.4.0.818");
        LoggerUtil.log(LOG_TAG, "Device android version: " + Build.VERSION.SDK_INT);
        LoggerUtil.log(LOG_TAG, "Device manufacturer: " + Build.MANUFACTURER);
        LoggerUtil.log(LOG_TAG, "Device model: " + Build.MODEL);
        LocationUtil.logLocationServiceInfo(this);
        NCore.setContext(this);
        // check for explicit intent
        Intent intent = getIntent();
        // Reset before parsing, so a deep link with an error leaves capture-for-another-app off.
        mCommonCapturingViewModel.mCapturingFromExternalApp = false;
        // handle intent
        DeepLinkUtil.ExplicitIntentData explicitIntentData = new DeepLinkUtil.ExplicitIntentData(intent.getData(), this);
        if (explicitIntentData.getError() != null) {
            EventToast.showToast(EventToast.EventToastLevel.ERROR, explicitIntentData.getError(), this);
        } else {
            // Only a REGISTER_EVENT deep link marks the capture as requested by another app;
            // onBackPressed then finishes with a cancel result.
            mCommonCapturingViewModel.mCapturingFromExternalApp = (explicitIntentData.getType() == DeepLinkUtil.DeepLinkType.REGISTER_EVENT);
            if (explicitIntentData.getBundle() != null) {
                mCommonCapturingViewModel.mRegisterEventDataBundle = explicitIntentData.getBundle();
            }
        }

        LoggerUtil.log(LOG_TAG, "onCreate capturingFromExternalApp " + mCommonCapturingViewModel.mCapturingFromExternalApp);
        setContentView(mActivityMainBinding.getRoot());

        // The reports, clock and menu tabs replace the holder; tapping the clock or menu tab while
        // it is already showing changes nothing. Returning true keeps the tapped item selected.
        mActivityMainBinding.bottomNavigationView.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.menu_reports) {
                ReportsMenuFragment fragment = ReportsMenuFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(mActivityMainBinding.fragmentHolder.getId(), fragment, ReportsMenuFragment.TAG).commit();
            } else if (id == R.id.menu_time_clock) {
                if (getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG) != null && getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG).isVisible()) {
                    return true;
                }
                switchControlMode(false);
            } else if (id == R.id.menu_menu) {
                if (getSupportFragmentManager().findFragmentByTag(MainMenuFragment.TAG) != null && getSupportFragmentManager().findFragmentByTag(MainMenuFragment.TAG).isVisible()) {
                    return true;
                }
                MainMenuFragment fragment = MainMenuFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(mActivityMainBinding.fragmentHolder.getId(), fragment, MainMenuFragment.TAG).commit();
            }
            return true;
        });

        dbPasswordActivityResultLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Nothing to do here.

                    }
                });
        // When the registration activity returns OK, this activity finishes with
        // RESULT_CODE_REREGISTER and passes the returned data on.
        resultRegisterDevice = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result != null) {
                            if (result.getResultCode() == RESULT_OK) {
                                setResult(RESULT_CODE_REREGISTER, result.getData());
                                finish();
                            }
                        }
                    }
                });
        // Writes deactivationId into a new text file named with the current time in the chosen
        // folder, then unregisters with data clearing. Any failure on the way is caught, shows the
        // write-failed toast and leaves the device registered.
        writeDeactivationFileResultLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result != null && result.getResultCode() == RESULT_OK) {
                            try {
                                Uri folderUri = result.getData().getData();
                                DocumentFile deactivationFile = DocumentFile.fromTreeUri(MainActivity.this, folderUri)
                                        .createFile("text", "DeactivationID_" + DateUtil.getYMDHMSSFormat().format(new Date()) + ".txt");
                                OutputStream outputStream = getContentResolver().openOutputStream(deactivationFile.getUri());
                                outputStream.write(deactivationId.getBytes());
                                outputStream.flush();
                                outputStream.close();
                                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.deactivation_id_copied, MainActivity.this);
                                doUnregistration(true);
                            } catch (Exception e) {
                                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.write_to_file_failed, MainActivity.this);
                                LoggerUtil.log(LOG_TAG, "writeDeactivationFileResultLauncher", e);
                            }
                        }
                    }
                });
        // Folder picker for the diagnostic export: keeps read and write access to the chosen tree,
        // compares its free space with the expected diagnostic size and exports there on SUCCESS.
        // Each failure shows a dialog whose OK reopens the picker at Downloads.
        diagnosticDataFolderPickerLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), uri -> {
            if (uri == null) {
                EventToast.showToast(EventToast.EventToastLevel.INFO, "No location selected", MainActivity.this);
                // Operation was cancelled by the user.
            } else {
                // The persisted grant keeps write access to the tree after the app restarts.
                MainActivity.this.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                String message = null;
                // A result outside the four listed cases leaves message null, so neither an export
                // nor a dialog follows.
                FileImportExportError exportError = StorageUtil.getAvailableBytesFromUri(MainActivity.this, uri, AppStorageUtil.diagnosticDataFilesSizeKB());
                switch (exportError) {
                    case SUCCESS:
                        mDeviceViewModel.exportDiagnosticDataToUri(MainActivity.this, true,  uri);
                        break;
                    case WRITE_RESTRICTED:
                        message = MainActivity.this.getString(R.string.failed_to_export_diagnostic_data_write_restricted);
                        break;
                    case OUT_OF_MEMORY:
                        message = MainActivity.this.getString(R.string.failed_to_export_diagnostic_data_out_of_memory);
                        break;
                    case UNIDENTIFIED_ERROR:
                        message = MainActivity.this.getString(R.string.failed_to_export_diagnostic_data_unidentified_error);
                        break;
                }
                if (message != null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this)
                            .setTitle(R.string.failed_to_writer_diagnotic_data)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                mCommonCapturingViewModel.closeDialogNotActive = true;
                                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                                Uri uri2 = Uri.parse(path);
                                diagnosticDataFolderPickerLauncher.launch(uri2);
                            })
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                mCommonCapturingViewModel.closeDialogNotActive = true;
                            });
                    alertDialogBuilder.show();
                }
            }
        });
        externalExecutableResultLauncher = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        result.getData();
                    }
                });
        // Follows the license deactivation started by unRegisterDevice: loading shows a progress
        // indicator, error and complete dismiss it. Success unregisters with data clearing; any
        // other status shows the reason, and OK calls startupCheckCompleted with NONE to return to
        // the main UI.
        mLicensingViewModel.getLicenseDeactivationLiveData().observe(MainActivity.this, new Observer<ObserverResource<Pair<ClientLicenseDeactivationStatus, Boolean>>>() {
            @Override
            public void onChanged(ObserverResource<Pair<ClientLicenseDeactivationStatus, Boolean>> status) {
                if (status instanceof ObserverLoading) {
                    mCommonCapturingViewModel.closeDialogNotActive = false;
                    ProgressIndicatorUtil.showProgressIndicator(MainActivity.this, null, getString(R.string.deactivating_license), false, null);
                } else if (status instanceof ObserverError) {
                    ProgressIndicatorUtil.dismiss();
                    mCommonCapturingViewModel.closeDialogNotActive = true;
                } else if (status instanceof ObserverSuccess) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this).setTitle(R.string.license_deactivation);
                    ClientLicenseDeactivationStatus deactivationStatus = status.getData().first;
                    if (deactivationStatus == ClientLicenseDeactivationStatus.SUCCESS) {
                        doUnregistration(true);
                    } else {
                        String message = getString(R.string.failed_deactivate_licenes) + System.lineSeparator();
                        builder.setMessage(message + LicensingUtil.getErrorMessageOnDeactivationFailed(deactivationStatus, MainActivity.this))
                                .setPositiveButton(R.string.ok, (dialog, which) -> MainActivity.this.startupCheckCompleted(StartUpState.NONE))
                                .show();
                    }
                } else if (status instanceof ObserverComplete) {
                    mCommonCapturingViewModel.closeDialogNotActive = true;
                    ProgressIndicatorUtil.dismiss();
                }
            }
        });
        mLicensingViewModel.mLicensePeriodLiveData.observe(this, pair -> {
            // A null activation state counts as activated, so license periods reach the capture
            // screens until activation is reported false.
            boolean isActivated = (mCommonCapturingViewModel.mBiometricActivationChangeListenereLivedata.getValue() != null) ? mCommonCapturingViewModel.mBiometricActivationChangeListenereLivedata.getValue() : true;
            if (isActivated) {
                mBiometricCapturingViewModel.mLicenseStatusChangeListenerLiveData.setValue((Pair) pair);
            }
        });
        mCommonCapturingViewModel.mBiometricActivationChangeListenereLivedata.observe(this, activated -> {
            if (activated != null) {
                TextViewBinding textViewBinding = new TextViewBinding(R.string.license_status_obtained_failed);
                // Maps activation to the capture screens' license status: obtained, or failed with
                // the failure message.
                mBiometricCapturingViewModel.mLicenseStatusChangeListenerLiveData.setValue(activated ? new Pair<>(LicenseObtainStatus.LICENSE_OBTAINED, new TextViewBinding(0)) : new Pair<>(LicenseObtainStatus.LICENSE_OBTAINED_FAILED, textViewBinding));
            }
        });
        // Result of cancelling the last event: success resets work-hours state on a compatible
        // server, shows a toast and drops the event from the recent list; complete marks that no
        // event is being processed.
        mOfflineDeviceDataViewModel.getCancelEventResultLiveData().observe(this, status -> {
            if (status instanceof ObserverSuccess) {
                NCheckResponse<CancelEventResponse> cancelEventResponse = (NCheckResponse<CancelEventResponse>) status.getData();
                if (cancelEventResponse != null && cancelEventResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                    // Last work hours cancelled successfully.
                    if (WorkHoursTimerUtil.isCompatible(MainActivity.this, DeviceSettings.getServerVersion())) {
                        mDeviceViewModel.mServerWorkedTimeSeconds = 0;
                        mDeviceViewModel.mHideWorkHoursUIListenerLiveData.setValue(Boolean.FALSE);
                        EventStore.eventReport = null;
                        // After the work-hours state is cleared, the synchronizer is pinged so the
                        // screens get fresh totals.
                        mOfflineSynchronizerViewModel.ping(true);
                    }
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.last_event_cancelled, MainActivity.this);
                    mRecentEventViewModel.removeCancelledEvent(cancelEventResponse.getReturnValue().getCanceledEventlogId(), mDeviceViewModel.isAttendant(MainActivity.this));
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_cancel_last_event, MainActivity.this);
                }
            } else if (status instanceof ObserverComplete) {
                mCommonCapturingViewModel.notProcessingEvent = true;
            }
        });

        // Any non-null startup state posted by a screen restarts through the splash with that
        // state.
        mDeviceViewModel.getStartupStateLiveData().observe(this, startUpState -> {
            if (startUpState != null) {
                openSplash(startUpState);
            }
        });

        // Routes the device menu entries sent by onOptionsItemSelected and other screens; null,
        // used to clear a tap, is ignored.
        mDeviceViewModel.deviceControlMenuClickListenerLiveData.observe(this, menuItemType -> {
            if (menuItemType != null) {
                switch (menuItemType) {
                    case ADMIN_MODE:
                        // Standalone: a logged-in standalone admin enters the control panel
                        // directly, others get the local control panel dialog, shown only once by
                        // tag.
                        if (AppSettings.isStandaloneMode(MainActivity.this)) {
                            if (mDeviceViewModel.mIsStandaloneAdmin) {
                                switchControlMode(true);
                            } else {
                                mCommonCapturingViewModel.closeDialogNotActive = false;
                                ControlpanelDialogFragment controlpanelDialogFragment = (ControlpanelDialogFragment) getSupportFragmentManager().findFragmentByTag("ControlpanelDialogFragment_TAG");
                                if (controlpanelDialogFragment == null) {
                                    ControlpanelDialogFragment.newInstance().show(getSupportFragmentManager(), "ControlpanelDialogFragment_TAG");
                                }
                            }
                        } else if (!mDeviceViewModel.misDeviceAdmin && mDeviceViewModel.mNCheckUserDetailView == null) {
                            showAttendantLoginDialog();
                        } else if (DataServiceOffline.isOfflineControlPanel() && DeviceSettings.isOfflineEnabled()) {
                            if (mDeviceViewModel.misDeviceAdmin) {
                                switchControlMode(true);
                            } else {
                                showAttendantLoginDialog();
                            }
                        } else if (DataServiceOffline.isOfflineControlPanel() && !DeviceSettings.isOfflineEnabled()) {
                            if (mDeviceViewModel.mNCheckUserDetailView != null) {
                                switchControlMode(true);
                            } else {
                                showAttendantLoginDialog();
                            }
                        } else if ((!DataServiceOffline.isOfflineControlPanel() && DeviceSettings.isOfflineEnabled()) || DataServiceOffline.isOfflineControlPanel() || DeviceSettings.isOfflineEnabled()) {
                            switchControlMode(true);
                        } else {
                            // When the server or network is unreachable or the device is not registered, the offline admin login applies.
                            Pair<Boolean, Boolean> connectivityStatus = mDeviceViewModel.mConnectivityStatusesLiveData.getValue();
                            Boolean mIsNetworkConnected = connectivityStatus.first;
                            Boolean mServerOnline = connectivityStatus.second;
                            // E.g. offline disabled and the server down: admin rights come from
                            // misDeviceAdmin; with network and server up and the device
                            // registered, from having a user detail.
                            boolean isAdmin = (!DeviceSettings.isOfflineEnabled() && (!mIsNetworkConnected || !mServerOnline || mOfflineSynchronizerViewModel.isDeviceNotRegistered())) ? mDeviceViewModel.misDeviceAdmin : (mDeviceViewModel.mNCheckUserDetailView != null);
                            if (isAdmin) {
                                switchControlMode(true);
                            } else {
                                showAttendantLoginDialog();
                            }
                        }
                        break;
                    case ATTENDANCE: {
                        Intent eventIntent = new Intent(this, EventActivity.class);
                        startActivity(eventIntent);

                        break;
                    }
                    case CAPTURE_ABOUT:
                        // Shown only when no about dialog is in the fragment manager; dismissal
                        // sets closeDialogNotActive back.
                        AboutDialogFragment dialog = (AboutDialogFragment) getSupportFragmentManager().findFragmentByTag("AboutDialogFragment_version");
                        if (dialog == null) {
                            mCommonCapturingViewModel.closeDialogNotActive = false;
                            dialog = AboutDialogFragment.newInstance("6.4.0.818", false,
                                    "https://play.google.com/store/apps/details?id=com.pelnenor.ncheck.standard", "https://www.vendor.example/downloads/#standard-client");
                            dialog.setCancelable(true);
                            dialog.setDismissCallback(() -> mCommonCapturingViewModel.closeDialogNotActive = true);
                            dialog.show(getSupportFragmentManager(), "AboutDialogFragment_version");
                        }
                        break;
                    case APP_ABOUT:
                        Intent aboutIntent = new Intent(this, AboutActivity.class);
                        aboutIntent.putExtra("APPLICATION", "NCheck Admin");
                        aboutIntent.putExtra("VERSION", "6.4.0.818");
                        aboutIntent.putExtra("WEBSITE", "https://www.vendor.example");
                        aboutIntent.putExtra("SUPPORT", "support@vendor.example");
                        startActivity(aboutIntent);
                        break;
                    case UPGRADE_NOW:
                        UpgradeNowDialogFragment upgradeNowDialogFragment = (UpgradeNowDialogFragment) getSupportFragmentManager().findFragmentByTag(UpgradeNowDialogFragment.TAG);
                        if (upgradeNowDialogFragment == null) {
                            UpgradeNowDialogFragment.newInstance().show(getSupportFragmentManager(), UpgradeNowDialogFragment.TAG);
                        }
                        break;
                    case LICENSE_MANAGER:
                        openLicenseManager(false);
                        break;
                    case DIAGNOSTIC_DATA:
                        exportDiagnosticData();
                        break;
                    case SETTINGS:
                        Intent settingsIntent = new Intent(this, SettingsActivity.class);
                        startActivity(settingsIntent);
                        break;
                    case UNREGISTER_DEVICE:
                        mCommonCapturingViewModel.closeDialogNotActive = false;
                        new MaterialAlertDialogBuilder(this).setTitle(R.string.unregister_confirmation_title).setMessage(R.string.unregister_confirmation_desc).setCancelable(false)
                                .setPositiveButton(R.string.unregister, (dialog14, which) -> {
                                    mCommonCapturingViewModel.closeDialogNotActive = true;
                                    // Confirming unregistration restarts through the splash with
                                    // the UNREGISTER state.
                                    openSplash(StartUpState.UNREGISTER);
                                })
                                .setNegativeButton(android.R.string.no, (dialog13, which) -> {
                                    mCommonCapturingViewModel.closeDialogNotActive = true;
                                }).show();
                        break;
                    case SYNCHRONIZE:
                        // The ping is requested first; a toast tells the user when the last
                        // progress value shows a sync still running.
                        mOfflineSynchronizerViewModel.ping(true);
                        SyncProgressData progressData1 = mDeviceViewModel.syncProgressChangeListenerLiveData.getValue();
                        if (progressData1 != null && !progressData1.isSyncCompleted()) {
                            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.sync_is_inprogress, this);
                        }

                        break;
                    case COMPACT_DATABASE:
                        //showcompact dialog
                        mCommonCapturingViewModel.closeDialogNotActive = false;
                        CompactDBDialogFragment compactDBDialogFragment1 = CompactDBDialogFragment.newInstance();
                        // Confirming compaction restarts through the splash with COMPACT_DB; each
                        // button and plain dismissal set closeDialogNotActive back.
                        compactDBDialogFragment1.setPositiveButtonCallback(() -> {
                            LoggerUtil.log(LOG_TAG, "DB compact requested.");
                            mCommonCapturingViewModel.closeDialogNotActive = true;
                            openSplash(StartUpState.COMPACT_DB);
                            compactDBDialogFragment1.dismiss();
                        });
                        compactDBDialogFragment1.setNegativeButtonCallback(() -> {
                            LoggerUtil.log(LOG_TAG, "DB compact cancelled.");
                            mCommonCapturingViewModel.closeDialogNotActive = true;
                            compactDBDialogFragment1.dismiss();
                        });
                        compactDBDialogFragment1.setDismissCallback(() -> {
                            mCommonCapturingViewModel.closeDialogNotActive = true;
                        });
                        compactDBDialogFragment1.show(getSupportFragmentManager(), "CompactDBDialogFragment");
                        break;
                    case LOGOUT_ATTENDANT:
                        logoutAttendant(true);
                        break;
                    case CONTROL_PANEL:
                        // A compatible server opens its control panel in a browser tab via the
                        // splash's CONTROL_PANEL state; otherwise the in-app web view opens with
                        // attendant mode on.
                        if (CustomTabUtil.isServerCompatible()) {
                            openSplash(StartUpState.CONTROL_PANEL);
                        } else {
                            startWebViewFragment(44, true, null);
                        }
                        break;
                    case SWITCH_TO_KIOSK:
                        onKioskModeChange(true);
                        break;
                    case EXIT_FROM_KIOSK:
                        kioskExit();
                        break;
                }
            }
        });
        // Any change in published menu states makes onPrepareOptionsMenu run again.
        mDeviceViewModel.mainMenuItemStatesLiveData.observe(this, states -> invalidateOptionsMenu());
        mDeviceViewModel.showLicenseManagerListenerLiveData.observe(this, aBoolean -> {
            if (aBoolean != null && aBoolean) {
                openLicenseManager(false);
            }
        });

        // Diagnostic export progress: loading shows the indicator, error resets the dialog flag,
        // success reports the outcome, and any other value, such as complete, dismisses the
        // indicator.
        mDeviceViewModel.getDiagnosticDataExportLiveData().observe(this, status -> {
            if (status instanceof ObserverLoading) {
                ProgressIndicatorUtil.showProgressIndicator(MainActivity.this, getString(R.string.diagnostic_data), getString(R.string.exporting_diagostic_data), false, null);
            } else if (status instanceof ObserverError) {
                mCommonCapturingViewModel.closeDialogNotActive = true;
            } else if (status instanceof ObserverSuccess) {
                Pair<FileImportExportError, ?> dataExportResult = (Pair<FileImportExportError, ?>) status.getData();
                switch (dataExportResult.first) {
                    case SUCCESS:
                        //show message
                        EventToast.showToast(EventToast.EventToastLevel.INFO, getString(R.string.file_download_scussess, dataExportResult.second), MainActivity.this);
                        mCommonCapturingViewModel.closeDialogNotActive = true;
                        break;
                    case OUT_OF_MEMORY:
                        // OUT_OF_MEMORY lets the user pick another folder, starting at Downloads;
                        // the dialog flag stays cleared until that flow ends.
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                        Uri uri = Uri.parse(path);
                        diagnosticDataFolderPickerLauncher.launch(uri);
                        break;
                    case UNIDENTIFIED_ERROR:
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.diagnostic_file_failled, MainActivity.this);
                        mCommonCapturingViewModel.closeDialogNotActive = true;
                        break;
                    case NO_DIAGNOSTIC_DATA:
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_create_diagnostic_file, MainActivity.this);
                        mCommonCapturingViewModel.closeDialogNotActive = true;
                        break;
                }

            } else {
                ProgressIndicatorUtil.dismiss();
            }
        });
        // Each web view request from the screens replaces the holder with a fresh web view
        // fragment.
        mWebViewControlViewModel.getWebViewOpenLiveData().observe(this, webViewLoadData -> {
            startWebViewFragment(webViewLoadData.getWebViewType(), webViewLoadData.isAttendantMode(), webViewLoadData.getAppointmentId());
        });
        // listen for control panel control requests
        mAdminControlViewModel.mControlPanelModeLiveData.observe(this, enabled -> {
            if (enabled != null) {
                switchControlMode(enabled);
            }
        });
        // listen for db password change
        mAdminControlViewModel.mDbPasswordChangeLiveData.observe(this, isRequest -> {
            if (isRequest) {
                // show password dialog..
                DefaultDbPasswordChangeDialogFragment fragment = DefaultDbPasswordChangeDialogFragment.newInstance();
                fragment.show(getSupportFragmentManager(), "DefaultDbPasswordChangeDialogFragment_TAG");
            }
        });
        //Listen for biometric enroll request from the biometric selection dailog
        mAdminControlViewModel.mBiometricEnrollRequestLiveData.observe(this, biometricSelectionModeChange -> {
            // Only a request whose first value is true opens a capture dialog, for the biometric
            // type in second.
            if (biometricSelectionModeChange != null && biometricSelectionModeChange.first) {
                //observe enroll biometric request.
                BiometricType biometricType = biometricSelectionModeChange.second;
                switch (biometricType) {
                    case face:
                        // Face enrollment uses stream capture with a capture button; the rotation
                        // setting selects the older face dialog.
                        Bundle captureOptions = new Bundle();
                        captureOptions.putBoolean(getString(R.string.image_capture), false);
                        captureOptions.putBoolean(getString(R.string.stream_capture), true);
                        captureOptions.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
                        captureOptions.putString(getString(R.string.dialog_title), "");
                        captureOptions.putString(getString(R.string.dialog_hint), "");
                        captureOptions.putBoolean(getString(R.string.show_capture_button), true);
                        if (AppSettings.isRotationSettingsEnabled(MainActivity.this)) {
                            BiometricFaceCaptureOldDialogFragment.newInstance(captureOptions).show(getSupportFragmentManager(), BiometricFaceCaptureOldDialogFragment.TAG);
                        } else {
                            BiometricFaceCaptureDialogFragment.newInstance(captureOptions).show(getSupportFragmentManager(), BiometricFaceCaptureDialogFragment.TAG);
                        }

                        break;
                    case finger:
                        // The finger and iris dialogs get this activity as their completion
                        // callback, so results arrive in onBiometricCaptureCompleteCallback.
                        FingerprintCaptureDialog.newInstance(this).show(getSupportFragmentManager(), "FingerCaptureDialogFragmentID");
                        break;
                    case iris:
                        IrisCaptureDialog.newInstance(this).show(getSupportFragmentManager(), "IrisCaptureDialogFragmentID");
                        break;
                }
            }
        });
        // Each admin menu entry opens its own control panel activity.
        mAdminControlViewModel.mMenuSelectionLiveData.observe(this, menuType -> {
            switch (menuType) {
                case PEOPLE: {
                    Intent peopleIntent = new Intent(this, PeopleActivity.class);
                    startActivity(peopleIntent);
                    break;
                }
                case ATTENDANCE: {
                    Intent peopleIntent = new Intent(this, EventlogActivity.class);
                    startActivity(peopleIntent);
                    break;
                }
                case REPORT: {
                    Intent peopleIntent = new Intent(this, ReportActivity.class);
                    startActivity(peopleIntent);
                    break;
                }
                case PERIPHERALS: {
                    Intent peopleIntent = new Intent(this
                            , PeripheralActivity.class);
                    startActivity(peopleIntent);
                    break;
                }
                case SETTINGS: {
                    Intent peopleIntent = new Intent(this, ControlPanelSettingsActivity.class);
                    startActivity(peopleIntent);
                    break;
                }
                case ADMIN_TASKS: {
                    Intent peopleIntent = new Intent(this, AdminTaskActivity.class);
                    startActivity(peopleIntent);
                    break;
                }
            }
        });
        // The pair's first value shows or hides the loading overlay; the second, when present, is
        // its status text resource, otherwise the text is hidden.
        mDeviceViewModel.progressBarVisibleStateLiveData.observe(MainActivity.this, viewVisibility -> {
            if (viewVisibility != null && viewVisibility.first != null) {
                mActivityMainBinding.viewLoading.viewLoading.setVisibility(viewVisibility.first ? View.VISIBLE : View.GONE);
                if (viewVisibility.second != null) {
                    mActivityMainBinding.viewLoading.txtProgressStatus.setVisibility(View.VISIBLE);
                    mActivityMainBinding.viewLoading.txtProgressStatus.setText(viewVisibility.second);
                } else {
                    mActivityMainBinding.viewLoading.txtProgressStatus.setVisibility(View.GONE);
                }
            }
        });

        // Progress from the web data view model is forwarded to the same overlay.
        mWebDataViewModel.mProgressIndicatorListenerLiveData.observe(this, pair -> {
            mDeviceViewModel.progressBarVisibleStateLiveData.setValue(pair);
        });
        // An offline mode change shows an auto-logout message while it runs; a true result logs
        // the user out and returns to the clock screen before the overlay hides.
        mWebDataViewModel.getOfflineModeChangeLiveData().observe(MainActivity.this, contentStatusResource -> {
            if (contentStatusResource instanceof ObserverLoading) {
                // showprogress
                mDeviceViewModel.progressBarVisibleStateLiveData.setValue(new Pair<>(true, R.string.auto_logout_in_offline_mode_change));
            } else if (contentStatusResource instanceof ObserverSuccess) {
                // Hide dialog
                if ((Boolean) contentStatusResource.getData()) {
                    logoutAttendant(true);
                }
                mDeviceViewModel.progressBarVisibleStateLiveData.setValue(new Pair<>(false, null));
            }
        });

        // A license change clears the dialog flag and shows the force-close dialog.
        mMainActivityViewModel.getLicenseChangeLiveData().observe(this, licenseChanged -> {
            if (licenseChanged) {
                mCommonCapturingViewModel.closeDialogNotActive = false;
                LicensingUtil.showForceCloseDialog(MainActivity.this, false);
            }
        });
        if (doStartupCheck) {
            // After recreation the fragment manager restores the splash, so a second one is not
            // added.
            if (getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG) == null) {
                openSplash(StartUpState.NONE);
            }
        } else if (!AppSettings.isStandaloneMode(MainActivity.this)) {
            initializeClientMode();
        }
    }

    /**
     * The app bar's menu: the capture entries, the server's web control panel, then the device
     * entries of the main menu tab and the kiosk entry. Each entry's id is its type's ordinal.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids are type ordinals so onOptionsItemSelected can map them back with
        // MenuItemType.values(); two entries must never share a type.
        for (int i = 0; i < CAPTURE_MENU.length; i++) {
            menu.add(Menu.NONE, CAPTURE_MENU[i].ordinal(), Menu.NONE, CAPTURE_MENU_TITLES[i]);
        }
        for (int i = 0; i < MainMenuFragment.MENU.length; i++) {
            menu.add(Menu.NONE, MainMenuFragment.MENU[i].ordinal(), Menu.NONE, MainMenuFragment.TITLES[i]);
        }
        menu.add(Menu.NONE, MenuItemType.SWITCH_TO_KIOSK.ordinal(), Menu.NONE, R.string.menu_switch_to_kiosk);
        menu.add(Menu.NONE, MenuItemType.EXIT_FROM_KIOSK.ordinal(), Menu.NONE, R.string.menu_exit_from_kiosk);
        return true;
    }

    /**
     * Entries follow the states the screens published; the web control panel needs a server, and
     * the kiosk entry switches kiosk mode on, or off again once it is on.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (MenuItemType type : CAPTURE_MENU) {
            // Types missing from the published states are shown.
            menu.findItem(type.ordinal()).setVisible(mDeviceViewModel.mainMenuItemStates.getOrDefault(type, true));
        }
        // Standalone mode hides the web control panel entry whatever its published state.
        if (AppSettings.isStandaloneMode(this)) {
            menu.findItem(MenuItemType.CONTROL_PANEL.ordinal()).setVisible(false);
        }
        boolean kiosk = AppSettings.isDeviceKioskEnabled(this);
        menu.findItem(MenuItemType.SWITCH_TO_KIOSK.ordinal()).setVisible(!kiosk);
        menu.findItem(MenuItemType.EXIT_FROM_KIOSK.ordinal()).setVisible(kiosk);
        return true;
    }

    /**
     * Camera entries go to the camera capture screens, the clock screen's own entries to it, the
     * rest to this activity's main menu handling. The tap is cleared after, so that a screen that
     * starts observing later does not take it again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reverses the ordinal id. E.g. FLASH_ON goes to the camera LiveData, SEE_RECENT_EVENTS to
        // the capture LiveData, and CONTROL_PANEL or SWITCH_TO_KIOSK to the device LiveData
        // observed in onCreate.
        MenuItemType type = MenuItemType.values()[item.getItemId()];
        MutableLiveData<MenuItemType> listener = mDeviceViewModel.deviceControlMenuClickListenerLiveData;
        if (type == MenuItemType.SEE_RECENT_EVENTS || type == MenuItemType.REGISTRATION_KIOSK) {
            listener = mDeviceViewModel.captureControlMenuClickListenerLiveData;
        } else if (type == MenuItemType.SWITCH_CAMERA || type == MenuItemType.SELECT_RESOLUTION || type == MenuItemType.FLASH_ON || type == MenuItemType.FLASH_OFF) {
            listener = mDeviceViewModel.cameraControlMenuClickListenerLiveData;
        }
        // setValue on the main thread delivers the type to active observers at once, before null
        // replaces it.
        listener.setValue(type);
        listener.setValue(null);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoggerUtil.log(LOG_TAG, "onDestroy");
    }

    /**
     * Any dialog dismissal, whatever its tag, sets the dialog flag back.
     */
    @Override
    public void onDialogDismiss(String tag) {
        mCommonCapturingViewModel.closeDialogNotActive = true;
    }

    /**
     * EventBus delivers on the posting thread. With no trust dialog open, shows one, using the
     * splash's saved trust data when present, and the callback records when it closes; with one
     * already open, the new request is answered NEGATIVE.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPublisherEvent event) {
        if (mCommonCapturingViewModel.certificateAcceptDialogClosed) {
            if (mSplashViewModel.trustDialogData != null) {
                TrustDialogUtil.showTrustDialogWithData(MainActivity.this, event, closed -> mCommonCapturingViewModel.certificateAcceptDialogClosed = closed, getSupportFragmentManager(), mSplashViewModel.trustDialogData);
            } else {
                TrustDialogUtil.showTrustDialog(MainActivity.this, event, closed -> mCommonCapturingViewModel.certificateAcceptDialogClosed = closed, getSupportFragmentManager());
            }
        } else {
            // close connection.
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
            LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialog is already open.");
        }

    }

    //confirm to re -relogin.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRequired(Boolean loginRequired) {
        // Shown only once by tag; its buttons come back through onPositiveButtonClick and
        // onNegativeButtonClick.
        if (getSupportFragmentManager().findFragmentByTag("ReLoginConfirmationDialogFragment_TAG") == null) {
            ReLoginConfirmationDialogFragment.newInstance().show(getSupportFragmentManager(), "ReLoginConfirmationDialogFragment_TAG");
        }
    }

    @Override
    public void onLogoutWebview() {
        // Logging out of the web view returns to whichever screen the control panel mode selects.
        initializeClientMode();
    }

    @Override
    public void onNegativeButtonClick(String tag, DialogInterface dialog, DialogClickListeners.DialogData data) {
        // Declining re-login only logs out and opens the clock screen; accepting in
        // onPositiveButtonClick also shows the login dialog.
        switch (tag) {
            case "ReLoginConfirmationDialogFragment_TAG":
                logoutAttendant(true);
                break;
        }
    }

    /**
     * Deep links arriving while the activity runs: LOGIN_SUCCESS and ENROLL keep the link data for
     * the splash steps and restart with that state; LOGOUT clears the login state here and reloads
     * a visible kiosk web view.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent.
        setIntent(intent);

        // handle callback from customtab
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            // Get the payload from the Intent
            DeepLinkUtil.ExplicitIntentData explicitIntentData = new DeepLinkUtil.ExplicitIntentData(intent.getData(), this);
            if (explicitIntentData.getType() == DeepLinkUtil.DeepLinkType.LOGIN_SUCCESS) {
                // Cleared first, so a link with an error does not leave an earlier link's data for
                // verifyLoginToken or enrollBiometric.
                mBiometricEnrollViewModel.mExplicitIntentData = null;
                if (explicitIntentData.getError() == null) {
                    mBiometricEnrollViewModel.mExplicitIntentData = explicitIntentData;
                    openSplash(StartUpState.LOGIN_SUCCESS);
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, explicitIntentData.getError(), this);
                }
            } else if (explicitIntentData.getType() == DeepLinkUtil.DeepLinkType.LOGOUT) {
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_log_out, this);
                updateAttendantLoginMenu(false);
                mDeviceViewModel.mNCheckUserDetailView = null;
                mDeviceViewModel.misDeviceAdmin = false;
                mDeviceViewModel.mIsStandaloneAdmin = false;
                //finalize the online or offline login states.
                mMainActivityViewModel.logOutAdminControlPanel();
                ClientModeControlFragment clientModeControlFragment = getClientModeControlFragment();
                if (clientModeControlFragment != null && clientModeControlFragment.isVisible()) {
                    VisitorWebViewFragment webViewKioskFragment = (VisitorWebViewFragment) clientModeControlFragment.getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
                    if (webViewKioskFragment != null && webViewKioskFragment.isVisible()) {
                        webViewKioskFragment.refreshWebView();
                    }
                }
            } else if (explicitIntentData.getType() == DeepLinkUtil.DeepLinkType.ENROLL) {
                mBiometricEnrollViewModel.mExplicitIntentData = null;
                if (explicitIntentData.getError() == null) {
                    mBiometricEnrollViewModel.mExplicitIntentData = explicitIntentData;
                    openSplash(StartUpState.ENROLL);
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, explicitIntentData.getError(), this);
                }
            } else {
                LoggerUtil.log(LOG_TAG, "onNewIntent no valid data");
            }
        }
    }

    @Override
    public void onOpenWebView(int count) {
        // Hides the registration info and app bar while a web view is open; onCloseWebView
        // restores them.
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(false, WebViewFragment.class.getSimpleName() + "_" + count);
        hideAppBar();
    }

    @Override
    protected void onPause() {
        // A running unregistration is cancelled when the activity leaves the front, and the field
        // is cleared.
        LoggerUtil.log(LOG_TAG, "On pause");
        if (unregistrationTask != null) {
            unregistrationTask.cancel();
        }
        unregistrationTask = null;
        super.onPause();
        activityVisible = false;
        // GPS updates only run after startup, matching onResume, which starts them.
        if (!doStartupCheck) {
            NativeGPSTimeValidationService nativeGPSTimeValidationService = NativeGPSTimeValidationService.getNativeGPSTimeValidationService();
            if (nativeGPSTimeValidationService != null) {
                nativeGPSTimeValidationService.stopLocationUpdate(this);
            }
        }
    }

    /**
     * Routes dialog OK buttons by tag: the control panel dialogs enter the dashboard, the kiosk
     * login leaves kiosk mode, the password dialog stores the password for changePassword and
     * restarts through the splash, and re-login logs out and asks for a new login.
     */
    @Override
    public void onPositiveButtonClick(String tag, @NonNull DialogInterface dialog, DialogClickListeners.DialogData data) {
        switch (tag) {
            case "ControlpanelDialogFragment_TAG":
                switchControlMode(true);
                //Local Control panel Dashbd
                break;
            case "RemoteLoginDialogFragment_DASHBOARD_TAG":
                switchControlMode(true);
                break;
            case "RemoteLoginDialogFragment_KIOSK_TAG":
                onKioskModeChange(false);
                break;
            case "DefaultDbPasswordChangeDialogFragment_TAG":
                String password = (String) data.getData();
                mMainActivityViewModel.dbPasswordData = new Pair<>(password, true);
                openSplash(StartUpState.CHANGE_DB_PASSWORD);
                break;
            case "ReLoginConfirmationDialogFragment_TAG":
                logoutAttendant(true);
                showAttendantLoginDialog();
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LoggerUtil.log(LOG_TAG, "onPostCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        LoggerUtil.log(LOG_TAG, "On Resume");
        // The view refresh runs only after startup; its exceptions are logged so resuming goes on.
        if (!doStartupCheck) {
            // do need to update UI widgets and visibility on the resume.
            try {
                updateClientStatusView();
                updateDBWarnings();
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, e.getMessage());
            }
        }
        mOfflineSynchronizerViewModel.lastSyncTime = 0;
        if (!doStartupCheck) {
            NativeGPSTimeValidationService nativeGPSTimeValidationService = NativeGPSTimeValidationService.getNativeGPSTimeValidationService();
            if (nativeGPSTimeValidationService != null) {
                nativeGPSTimeValidationService.startGPSLocationService(MainActivity.this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so EventBus events arrive only while the activity
        // is started.
        EventBus.getDefault().register(this);
        LoggerUtil.log(LOG_TAG, "onStart");
        if (!doStartupCheck) {
            doInitialization();
        }
        // With debugging enabled, memory use is logged every 60 seconds, the first time 10 seconds
        // after start.
        if (AppSettings.isDebuggingEnabled(MainActivity.this)) {
            // Periodically log device and application memory usage.
            scheduledMemoryMonitor = Executors.newSingleThreadScheduledExecutor();
            scheduledMemoryMonitor.scheduleWithFixedDelay(() -> {
                try {
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // Divides by 1,000,000, so these are decimal megabytes: 3,000,000,000 bytes
                    // logs as 3000MB.
                    long totalSystemMemoryMB = memoryInfo.totalMem / (1000 * 1000);
                    long freeMemoryInMB = memoryInfo.availMem / (1000 * 1000);
                    long totalUsedSystemMeory = totalSystemMemoryMB - freeMemoryInMB;
                    long lowMemoryThresholdInMB = memoryInfo.threshold / (1000 * 1000);
                    boolean isLowMemory = memoryInfo.lowMemory;
                    LoggerUtil.log(LOG_TAG, "Device memory info total: " + totalSystemMemoryMB + "MB free: " + freeMemoryInMB + "MB used: " + totalUsedSystemMeory + "MB Threshold: " + lowMemoryThresholdInMB + "MB is low memory: " + isLowMemory);

                    Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
                    Debug.getMemoryInfo(debugMemoryInfo);
                    String memoryInfoStr = "";
                    Map<String, String> appMemoryinfo = debugMemoryInfo.getMemoryStats();
                    for (String key : appMemoryinfo.keySet()) {
                        String value = appMemoryinfo.get(key);
                        // Each value gets a KB suffix and entries after the first start on a new
                        // line, e.g. "a: 1KB", then "b: 2KB" on the next line.
                        memoryInfoStr = memoryInfoStr + ((memoryInfoStr.length() == 0) ? key + ": " + value : System.lineSeparator() + key + ": " + value) + "KB";
                    }
                    if (memoryInfoStr.length() > 0) {
                        LoggerUtil.log(LOG_TAG, "Application Memory info " + memoryInfoStr);
                    }

                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "scheduledMemoryMonitor exception when logging memory: ", e);
                }

            }, 10, 60, TimeUnit.SECONDS);
        } else {
            scheduledMemoryMonitor = null;
        }

    }

    @Override
    protected void onStop() {
        // EventBus is unregistered before the tasks stop, so no event reaches the activity after
        // this point.
        LoggerUtil.log(LOG_TAG, "onStop");
        EventBus.getDefault().unregister(this);
        stopMainVewTasks();
        if (scheduledMemoryMonitor != null) {
            scheduledMemoryMonitor.shutdown();
        }
        super.onStop();
    }

    @Override
    public void onTerminateWebView() {

    }

    @Override
    public void partialSyncCompleted() {
        //Update local count
        mOfflineDeviceDataViewModel.updatePendingEventsStats();
    }

    /**
     * Lists the permissions the splash must still request: storage below Android 11, camera, and
     * location, where either fine or coarse counts as enough.
     */
    @Override
    public List<PermissionRequest> permissionsGranted() {
        List<PermissionRequest> permissionRequests = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                List<String> permissionsRequired = new ArrayList<>();
                permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                PermissionRequest permissionRequest = new PermissionRequest(permissionsRequired, null, false);
                permissionRequests.add(permissionRequest);
            }
        }

        if (!checkPermission(Manifest.permission.CAMERA)) {
            List<String> permissionsRequired = new ArrayList<>();
            permissionsRequired.add(Manifest.permission.CAMERA);
            PermissionRequest permissionRequest = new PermissionRequest(permissionsRequired, R.string.camera_permission_hint, false);
            permissionRequests.add(permissionRequest);
        }
        boolean fineLocation = checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarseLocation = checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (!fineLocation && !coarseLocation) {
            List<String> permissionsRequired = new ArrayList<>();
            permissionsRequired.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsRequired.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            PermissionRequest permissionRequest = new PermissionRequest(permissionsRequired, R.string.location_permission_hint, false);
            permissionRequests.add(permissionRequest);
        }
        return permissionRequests;
    }

    /**
     * Final step of each splash run. In server modes LOGIN, LOGOUT and CONTROL_PANEL open the
     * server's page in a browser tab with the app's scheme and host as query parameters; ENROLL
     * shows the enrollment screen; ENROLL_COMPLETE and APPOINTMENT open control panel pages; every
     * other state, or those server-only states in standalone mode, starts the main UI.
     */
    @Override
    public void startupCheckCompleted(StartUpState statusName) {
        if (statusName == StartUpState.LOGIN && !AppSettings.isStandaloneMode(MainActivity.this)) {
            //open url for sign in. And update the menu to login
            Uri.Builder urlBuilder = Uri.parse("https://" + AppSettings.getRemoteURL(this) + "/app-login").buildUpon();
            urlBuilder.appendQueryParameter("action", "login");
            urlBuilder.appendQueryParameter("scheme", "ncheck");
            urlBuilder.appendQueryParameter("host", "standard");
            Uri loginURL = urlBuilder.build();
            CustomTabUtil.openCustomTab(loginURL, MainActivity.this);
        } else if (statusName == StartUpState.LOGOUT && !AppSettings.isStandaloneMode(MainActivity.this)) {
            //open url for sign out.
            Uri.Builder urlBuilder = Uri.parse("https://" + AppSettings.getRemoteURL(this) + "/app-login").buildUpon();
            urlBuilder.appendQueryParameter("action", "logout");
            urlBuilder.appendQueryParameter("scheme", "ncheck");
            urlBuilder.appendQueryParameter("host", "standard");
            Uri loginURL = urlBuilder.build();
            CustomTabUtil.openCustomTab(loginURL, MainActivity.this);
        } else if (statusName == StartUpState.CONTROL_PANEL && !AppSettings.isStandaloneMode(MainActivity.this)) {
            //open control panel
            Uri.Builder urlBuilder = Uri.parse("https://" + AppSettings.getRemoteURL(this) + "/controlpanel#employee-dashboard ").buildUpon();
            urlBuilder.appendQueryParameter("scheme", "ncheck");
            urlBuilder.appendQueryParameter("host", "standard");
            Uri loginURL = urlBuilder.build();
            CustomTabUtil.openCustomTab(loginURL, MainActivity.this);
        } else if (statusName == StartUpState.ENROLL && !AppSettings.isStandaloneMode(MainActivity.this)) {
            AutomaticCaptureEnrollFragment fragment = AutomaticCaptureEnrollFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(mActivityMainBinding.fragmentHolder.getId(), fragment, AutomaticCaptureEnrollFragment.TAG).commit();
        } else if (statusName == StartUpState.ENROLL_COMPLETE) {
            String personId = null;
            String empType = null;
            if (mBiometricEnrollViewModel.mExplicitIntentData != null) {
                personId = mBiometricEnrollViewModel.mExplicitIntentData.getBundle().getString(getString(R.string.enroll_emp_id), null);
                empType = mBiometricEnrollViewModel.mExplicitIntentData.getBundle().getString(getString(R.string.control_panel_emp_type), null);
            }
            // Without a person id from the enroll link, no page is opened.
            if (personId != null && !personId.isEmpty()) {
                Uri uri = Uri.parse("https://" + AppSettings.getRemoteURL(this) + "/controlpanel").buildUpon()
                        .appendQueryParameter("action", "enroll")
                        .appendQueryParameter("scheme", "ncheck")
                        .appendQueryParameter("host", "standard")
                        .appendQueryParameter(getString(R.string.enroll_emp_id), personId)
                        .appendQueryParameter(getString(R.string.control_panel_emp_type), empType)
                        .build();
                CustomTabUtil.openCustomTab(uri, this);
            }
        } else if (statusName == StartUpState.APPOINTMENT) {
            if (mDeviceViewModel.openingAppointmentId != null) {
                Uri uri = Uri.parse("https://" + AppSettings.getRemoteURL(this) + "/controlpanel").buildUpon()
                        .appendQueryParameter("action", "visit")
                        .appendQueryParameter("scheme", "ncheck")
                        .appendQueryParameter("host", "standard")
                        .appendQueryParameter(getString(R.string.control_panel_appointment_id), String.valueOf(mDeviceViewModel.openingAppointmentId))
                        .build();
                CustomTabUtil.openCustomTab(uri, this);
            }
            // Cleared after use so a later APPOINTMENT state does not reopen the same appointment.
            mDeviceViewModel.openingAppointmentId = null;

        } else {
            // After a browser login, the attendant state decides whether the admin entries show.
            if (statusName == StartUpState.LOGIN_SUCCESS) {
                //Check if admin user so that the Admin menu item will be updated in the menu accordingly
                if (mDeviceViewModel.isAttendant(MainActivity.this)) {
                    updateAttendant(true);
                } else {
                    updateAttendant(false);
                }
            }
            // Cleared before doInitialization so later onStart, onResume and onPause calls run
            // their main-UI work.
            doStartupCheck = false;
            // Sets the baseline that fullSyncCompleted compares the kiosk setting with.
            kioskModeEnabled = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_ENABLED));

            // initialize dynamic application UI
            initializeClientMode(); // device UI is loaded.
            doInitialization();
            showAppBar();
            invalidateOptionsMenu();
            Menu menu = mActivityMainBinding.bottomNavigationView.getMenu();
            MenuItem menuItem = menu.findItem(R.id.menu_time_clock);
            // The clock tab is marked selected, matching the screen that initializeClientMode
            // shows when control panel mode is off.
            menuItem.setChecked(true);

            try {
                // do need to update UI widgets and visibility on the resume.
                updateClientStatusView();
                updateDBWarnings();
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, e.getMessage());
            }
            // Register for GPS location service validation.
            if (NativeGPSTimeValidationService.getNativeGPSTimeValidationService() == null) {
                NativeGPSTimeValidationService.initialize(this);
            }
            NativeGPSTimeValidationService nativeGPSTimeValidationService = NativeGPSTimeValidationService.getNativeGPSTimeValidationService();
            if (nativeGPSTimeValidationService != null) {
                nativeGPSTimeValidationService.startGPSLocationService(MainActivity.this);
            }
        }
    }

    @Override
    public void synchronizerStatusChanged(SyncProgressData progressData) {
        // postValue may be called off the main thread; when several values arrive before the main
        // thread runs, only the last is delivered.
        mDeviceViewModel.syncProgressChangeListenerLiveData.postValue(progressData);
    }

    public void toggleNavigationBar() {
    }

    /**
     * Standalone resets settings locally and restarts the startup check. Server modes first
     * deactivate the license; the deactivation observer in onCreate unregisters on success.
     */
    @Override
    public void unRegisterDevice() {
        if (AppSettings.isStandaloneMode(MainActivity.this)) {
            AppSettings.reset(MainActivity.this);
            DeviceSettings.reset(MainActivity.this);
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.unregistration_success, this);
            logoutAttendant(false);
            doStartupCheck = true;
            openSplash(StartUpState.STARTUP_CHECK);
        } else {
            Signature serialValidatorCertSignature = null;
            try {
                serialValidatorCertSignature = LicensingUtil.getNCheckSerialValidationCertSignature(this);
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "unRegisterDevice unable to get NCheckSerial validation certificate from assets ", e);
            } finally {
                // start the license deactivation process
                mLicensingViewModel.deactivateLicense(serialValidatorCertSignature, ConfigUtil.getLicenseConfig(this), false);
            }
        }
    }

    /**
     * On success resets settings, cookies and login state; with forceClose the force-close dialog
     * is shown, otherwise a message whose OK restarts with STARTUP_CHECK. Failure shows the
     * force-close dialog or the server's message, or a default one when none came.
     */
    @Override
    public void unregistrationCompleted(boolean success, String message, boolean forceClose) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this).setTitle(R.string.unregister_device);
        unregistrationTask = null;
        // Set before any dialog so the next onStart waits for the splash rather than starting
        // tasks.
        doStartupCheck = true;
        if (success) {
            AppSettings.reset(MainActivity.this);
            DeviceSettings.reset(MainActivity.this);
            CookieManager.getInstance().removeAllCookies(null);
            logoutAttendant(false);
            if (forceClose) {
                LicensingUtil.showForceCloseDialog(MainActivity.this, null);
            } else {
                builder.setMessage(R.string.unregistration_success).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openSplash(StartUpState.STARTUP_CHECK);
                            }
                        }).show();
            }
        } else {
            if (forceClose) {
                LicensingUtil.showForceCloseDialog(MainActivity.this, false);
            } else {
                message = (message != null) ? message : getString(R.string.unregistration_fail);
                builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.ok, (dialog, which) -> openSplash(StartUpState.STARTUP_CHECK)).show();
            }

        }
    }

    @Override
    public void updateAttendant(boolean updateAttendantLogin) {
        mCommonCapturingViewModel.setAttendantLoggedinLiveData(updateAttendantLogin);
    }

    @Override
    public void updateDrawerOnStartupCheck(int selectedDrawerItemId) {
        this.mSplashState = selectedDrawerItemId;

    }

    /**
     * Skipped while hidden. Resets the device work timer and, on a compatible server with identify
     * person types equal to 1, stores the retrieval time and refreshes the work-hour timer;
     * pending event counts and database warnings are always updated after that.
     */
    public void updateViewOnSyncCompleted(PingResult pingResult, boolean deviceUpdated) {
        if (!activityVisible) {
            return;
        }
        //reset timer
        mDeviceViewModel.mDeviceWorkedTimeMillis = 0;
        if (WorkHoursTimerUtil.isCompatible(MainActivity.this, DeviceSettings.getServerVersion()) && (DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() == 1)) {
            Date time = Calendar.getInstance().getTime();
            AppSettings.setWorkHourRetrievalDateTime(this, DateUtil.getYMDHMSSFormat().format(time));
            mDeviceViewModel.updateWorkHourTimer(null, AppSettings.getWorkHourRetrievalDateTime(MainActivity.this), mMainActivityViewModel.getPersonWorkHoursSummery());
        }
        mOfflineDeviceDataViewModel.updatePendingEventsStats();
        // updateDBWarnings sets LiveData with setValue, so it is posted to the UI thread.
        runOnUiThread(() -> {
            updateDBWarnings();
        });
    }

    @Override
    public boolean validDBPassword() {
        // Checks whether the stored encryption key opens the database.
        return DatabaseUtil.testDatabase(MainActivity.this, AppSettings.getEncryptionKey(MainActivity.this), "cloud.vendor.example", "cloud-cn.vendor.example");
    }

    /**
     * License modes that need a connection fail startup while offline. Otherwise the server
     * license is checked and licenses are obtained; the outcome is only logged and the method
     * returns true so startup goes on.
     */
    @Override
    public boolean validateLicense(ProgressUpdateCallBack callBack) {
        LicenseConfig licenseConfig = ConfigUtil.getLicenseConfig(MainActivity.this);
        // && binds tighter than ||: online is required for NONE outside standalone, INTERNET or
        // UNKNOWN. E.g. NONE in standalone mode skips the check.
        if (ConfigUtil.licenseConfig.getLicenseMode() == NCheckLicenseType.NONE && !AppSettings.isStandaloneMode(MainActivity.this) || ConfigUtil.licenseConfig.getLicenseMode() == NCheckLicenseType.INTERNET || ConfigUtil.licenseConfig.getLicenseMode() == NCheckLicenseType.UNKNOWN) {
            callBack.updateProgress(2, 22);
            if (!NetworkUtil.isOnline(MainActivity.this)) {
                return false;
            }
        }
        callBack.updateProgress(2, 20);
        Signature nCheckSerialValidatorCerSign = null;
        try {
            nCheckSerialValidatorCerSign = LicensingUtil.getNCheckSerialValidationCertSignature(this);
        } catch (Exception e) {
            //Set the cert to null, so obtain can properly handle this
            nCheckSerialValidatorCerSign = null;
            LoggerUtil.log(LOG_TAG, "validateLicense unable to get NCheckSerial validation certificate from assets ", e);
        }
        // try for new License activation
        LicensingUtil.checkServerLicense(this, nCheckSerialValidatorCerSign, mDeviceViewModel.mLicenseProductComponents);
        boolean licensesAvailable = false;
        try {
            licensesAvailable = LicensingUtil.obtainLicenses(nCheckSerialValidatorCerSign, ConfigUtil.getLicenseConfig(MainActivity.this).getLicenseMode(), mDeviceViewModel.mLicenseProductComponents, MainActivity.this);
        } catch (IllegalTrialModeException ignore) {
            LoggerUtil.log(LOG_TAG + "_checkServerLicense", "Exception on obtaining license");
        }
        LoggerUtil.log(LOG_TAG, licensesAvailable ? "Licenses obtained" : "Cannot obtain licenses!");
        // Tells the admin screens whether the license mode is unknown.
        mAdminControlViewModel.setUnknownLicenseMode(licenseConfig.getLicenseMode() == NCheckLicenseType.UNKNOWN);
        return true;
    }

    @Override
    public boolean verifyLoginToken() {
        // Requires mExplicitIntentData to be set, as onNewIntent does before restarting with
        // LOGIN_SUCCESS or ENROLL.
        NCheckUserDetailView nCheckUserDetailView = null;
        if (mBiometricEnrollViewModel.mExplicitIntentData.getBundle() != null) {
            String token = mBiometricEnrollViewModel.mExplicitIntentData.getBundle().getString(getString(R.string.CONTROL_PANEL_TOKEN), null);
            if (token != null) {
                NCheckResponse<NCheckUserDetailView> nCheckResponse = DataServiceRemote.verifyToken(token);
                if (nCheckResponse != null && nCheckResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                    if (nCheckResponse.getReturnValue() != null) {
                        nCheckUserDetailView = nCheckResponse.getReturnValue();
                    } else {
                        LoggerUtil.log(LOG_TAG, "enrollBiometric verify token. Return value is null");
                    }
                } else {
                    LoggerUtil.log(LOG_TAG, "enrollBiometric failed to enroll. status code: " + (nCheckResponse != null ? nCheckResponse.getStatusCode().toString() : "null"));
                }
            } else {
                LoggerUtil.log(LOG_TAG, "enrollBiometric verify token. Token is null.");
            }
        } else {
            LoggerUtil.log(LOG_TAG, "enrollBiometric verify token. no intent data.");
        }
        // True only when the server returned SUCCESS with a user detail view, which is kept as the
        // logged-in user that the control panel's entry reads.
        mDeviceViewModel.mNCheckUserDetailView = nCheckUserDetailView;
        return (nCheckUserDetailView != null) ? true : false;

    }

    @Override
    public void openLicenseManager() {
        // Splash callback: opens the licensing activity marked as opened from the splash.
        openLicenseManager(true);
    }
}
