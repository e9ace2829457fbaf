package com.microsoft.clarity.splash;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.view.ProgressUpdateCallBack;
import com.pelnenor.commonutils.callback.DataServiceCallBacks;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.licenseutils.bo.NCheckLicenseType;
import com.pelnenor.licenseutils.util.ConfigUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.registrationutils.fragment.RegisterDeviceFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The first screen: runs the start-up checks through the host's StartupCallback, in the order the app needs
 * them (permissions, data folder, database password, device settings, data services with the older version's
 * data migrated into them, matching, licence, registration), and reports startupCheckCompleted when they pass
 * (after a remote enrolment's capture, once the host has sent the captured data to the server).
 * A failed check stays on this screen with its message; a device that is not registered gets the registration step
 * here, and the checks run again once it is registered.
 */
public class SplashFragment extends PermissionRequestFragment implements ProgressUpdateCallBack, DataServiceCallBacks, RegisterDeviceFragment.RegistrationCallback {
    public static final String TAG = "SplashFragment_TAG";
    private static final String LOG_TAG = SplashFragment.class.getSimpleName();
    private static ExecutorService executor;

    public interface StartupCallback {
        List<PermissionRequest> permissionsGranted();

        boolean migrateV4DataBase(File fileName, ProgressUpdateCallBack progressUpdateCallBack);

        boolean validDBPassword();

        boolean changePassword();

        boolean compactDatabase();

        boolean deviceSettingsInitialized();

        boolean dataServiceInitialized(boolean doSync, ProgressUpdateCallBack progressUpdateCallBack);

        boolean initializeMatching(DataServiceCallBacks dataServiceCallBacks);

        boolean initializeBiometricClient();

        boolean validateLicense(ProgressUpdateCallBack callBack);

        boolean isDeviceRegistered();

        boolean verifyLoginToken();

        boolean enrollBiometric();

        void unRegisterDevice();

        void openLicenseManager();

        void updateDrawerOnStartupCheck(int selectedDrawerItemId);

        void startupCheckCompleted(StartUpState statusName);
    }

    private StartupCallback callback;
    private StartUpState state = StartUpState.NONE;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView txtStatus;
    private ProgressBar progressBar;
    private Button btnLicenseManager;
    private boolean waitingForLicense = false;
    private boolean licenseManagerOpened = false;

    public static SplashFragment newInstance(Bundle extras, StartupCallback callback, StartUpState state) {
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(extras);
        fragment.callback = callback;
        fragment.state = state;
        return fragment;
    }

    public static void releaseResources() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After recreation the host is the activity that implements the callback.
        if (callback == null && context instanceof StartupCallback) {
            callback = (StartupCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        TextView txtName = new TextView(context);
        txtName.setTextSize(28);
        txtName.setGravity(Gravity.CENTER);
        txtName.setText(getArg("APP_NAME", getString(R.string.app_name)));
        TextView txtVersion = new TextView(context);
        txtVersion.setGravity(Gravity.CENTER);
        txtVersion.setText(getArg("APP_VERSION", ""));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        txtStatus = new TextView(context);
        txtStatus.setGravity(Gravity.CENTER);
        btnLicenseManager = new Button(context);
        btnLicenseManager.setText(R.string.startup_license_manager);
        btnLicenseManager.setVisibility(View.GONE);
        btnLicenseManager.setOnClickListener(v -> openLicenseManager());
        root.addView(txtName);
        root.addView(txtVersion);
        root.addView(progressBar);
        root.addView(txtStatus);
        root.addView(btnLicenseManager);
        FrameLayout registrationHolder = new FrameLayout(context);
        registrationHolder.setId(R.id.registration_holder);
        root.addView(registrationHolder);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showStatus(R.string.startup_permissions);
        permissionsList = new ArrayList<>(callback.permissionsGranted());
        requestPermissions();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (waitingForLicense) {
            waitingForLicense = false;
            btnLicenseManager.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            startChecks();
        }
    }

    private void openLicenseManager() {
        licenseManagerOpened = true;
        waitingForLicense = true;
        callback.openLicenseManager();
    }

    private String getArg(String key, String defaultValue) {
        Bundle args = getArguments();
        String value = args != null ? args.getString(key) : null;
        return value != null ? value : defaultValue;
    }

    private boolean isEnabled(String key) {
        Bundle args = getArguments();
        return args != null && args.getBoolean(key, false);
    }

    @Override
    protected void onPermissionGranted() {
        startChecks();
    }

    @Override
    protected void continueWithoutPermissionGranted() {
        startChecks();
    }

    @Override
    protected void onPermissionRationaleCancelled() {
        startChecks();
    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {
        startChecks();
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {
        // The checks go on when the user is back from the settings screen.
        startChecks();
    }

    private void startChecks() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        Context context = requireContext().getApplicationContext();
        executor.execute(() -> runChecks(context));
    }

    /**
     * Runs on a background thread; each check that fails ends the run with its message on this screen.
     */
    private void runChecks(Context context) {
        try {
            showStatus(R.string.startup_data_folder);
            AppStorageUtil.initialize(context, getArg("NCHECK5_DATA_FOLDER", null));
            showStatus(R.string.startup_database);
            if (state == StartUpState.CHANGE_DB_PASSWORD) {
                if (!callback.changePassword()) {
                    fail(R.string.failed_to_modify_encryption_key);
                    return;
                }
            } else if (isEnabled("DO_ENCRYPTION_CHECK") && !callback.validDBPassword()) {
                fail(R.string.database_encryption);
                return;
            }
            if (state == StartUpState.COMPACT_DB && !callback.compactDatabase()) {
                fail(R.string.failed_to_initialize);
                return;
            }
            showStatus(R.string.startup_device_settings);
            if (!callback.deviceSettingsInitialized()) {
                fail(R.string.failed_to_initialize);
                return;
            }
            showStatus(R.string.startup_data_services);
            if (!callback.dataServiceInitialized(state == StartUpState.NONE || state == StartUpState.STARTUP_CHECK, this)) {
                fail(R.string.failed_to_initialize);
                return;
            }
            // The older version's data is restored into the database the data services opened, with the device's
            // settings and key.
            if (isEnabled("DO_V4_DB_MIGRATION")) {
                File v4Database = context.getDatabasePath("ncheck.db");
                if (v4Database.exists() && !callback.migrateV4DataBase(v4Database, this)) {
                    fail(R.string.startup_failed_data_folder);
                    return;
                }
            }
            if (isEnabled("DO_MATCHING_INITIALIZE")) {
                showStatus(R.string.startup_matching);
                // The host reports no failure of the engine's set-up (initializeMatching returns true and the engine
                // logs what it could not do); one that throws is logged too, and the licence check still runs.
                try {
                    if (!callback.initializeMatching(this)) {
                        fail(R.string.failed_to_initialize);
                        return;
                    }
                } catch (RuntimeException e) {
                    LoggerUtil.log(LOG_TAG, "Matching engine not initialized", e);
                }
            }
            if (isEnabled("DO_BIOMETRIC_INITIALIZE") && !callback.initializeBiometricClient()) {
                fail(R.string.failed_to_initialize);
                return;
            }
            if (isEnabled("DO_LICENSE_CHECK")) {
                showStatus(R.string.startup_license);
                // No licence is activated on this device (mode NONE) or none could be obtained (the check failed
                // or threw): the licence manager is opened, and the checks run again when this screen is back in front.
                boolean licenseValid;
                try {
                    licenseValid = callback.validateLicense(this);
                } catch (RuntimeException e) {
                    LoggerUtil.log(LOG_TAG, "Licence check failed", e);
                    licenseValid = false;
                }
                if (!licenseValid || ConfigUtil.getLicenseConfig(context).getLicenseMode() == NCheckLicenseType.NONE) {
                    mainHandler.post(() -> {
                        if (isAdded()) {
                            fail(R.string.can_not_obtain_license);
                            btnLicenseManager.setVisibility(View.VISIBLE);
                            if (!licenseManagerOpened) {
                                openLicenseManager();
                            }
                        }
                    });
                    return;
                }
            }
            if (state == StartUpState.UNREGISTER) {
                mainHandler.post(() -> callback.unRegisterDevice());
                return;
            }
            if ((state == StartUpState.LOGIN_SUCCESS || state == StartUpState.ENROLL) && !callback.verifyLoginToken()) {
                fail(R.string.invalid_user);
                return;
            }
            showStatus(R.string.startup_registration);
            if (!callback.isDeviceRegistered()) {
                fail(R.string.device_not_registered_check);
                mainHandler.post(() -> {
                    if (isAdded()) {
                        openRegistration();
                    }
                });
                return;
            }
            // Back from a remote enrolment's capture: the captured data goes to the server before the host returns to
            // the server's page; a failed enrolment is shown here.
            if (state == StartUpState.ENROLL_COMPLETE && !callback.enrollBiometric()) {
                showStatus(R.string.failed_to_enroll);
            }
            mainHandler.post(() -> {
                if (isAdded()) {
                    callback.startupCheckCompleted(state);
                }
            });
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Start-up check failed", e);
            fail(R.string.failed_to_initialize);
        }
    }

    /**
     * The registration step, which the checks reach once the licence is valid and the device is not registered.
     */
    public void openRegistration() {
        getChildFragmentManager().beginTransaction().replace(R.id.registration_holder,
                RegisterDeviceFragment.newInstance(getArguments()), RegisterDeviceFragment.TAG).commit();
    }

    /** The checks run again, with the settings that registration stored. */
    @Override
    public void registrationCompleted() {
        Fragment registration = getChildFragmentManager().findFragmentByTag(RegisterDeviceFragment.TAG);
        if (registration != null) {
            getChildFragmentManager().beginTransaction().remove(registration).commit();
        }
        progressBar.setVisibility(View.VISIBLE);
        startChecks();
    }

    private void showStatus(int message) {
        mainHandler.post(() -> {
            if (txtStatus != null) {
                txtStatus.setText(message);
            }
        });
    }

    private void fail(int message) {
        LoggerUtil.log(LOG_TAG, "Start-up stopped: " + getResources().getResourceEntryName(message));
        mainHandler.post(() -> {
            if (txtStatus != null) {
                txtStatus.setText(message);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void updateProgress(int progress, int code) {
        mainHandler.post(() -> {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void initialization(int percentage) {
        updateProgress(percentage, 0);
    }
}
