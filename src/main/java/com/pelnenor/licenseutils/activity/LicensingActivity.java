/*
 * Lets the user activate a trial, license text, license file or dongle license, and deactivate a
 * file-mode license, while showing the current license type, its obtained status and its expiry.
 * Button handlers validate the input, collect the payload into the licenseContent field and call
 * LicensingViewModel; the outcomes come back through LiveData observers registered in onCreate,
 * which update the screen, show dialogs and republish the license type through
 * setLastActivatedLicenseType. licenseContent is shared state: the text field, the file picker and
 * the trial choice write it, and both the activate handler and the deactivation observer read it.
 * When a license other than NONE or UNKNOWN is already active, activation runs as a deactivation
 * first, and the deactivation observer then starts the activation. onPostCreate publishes the
 * initial type only after every observer exists, so the first emission fills the screen.
 */
package com.pelnenor.licenseutils.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.FileUtils;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.commonutils.util.URLUtil;
import com.pelnenor.licenseutils.R;
import com.pelnenor.licenseutils.bo.ClientLicenseActivationStatus;
import com.pelnenor.licenseutils.bo.ClientLicenseDeactivationStatus;
import com.pelnenor.licenseutils.bo.LicenseConfig;
import com.pelnenor.licenseutils.bo.NCheckLicenseType;
import com.pelnenor.licenseutils.bo.NCheckSerialFile;
import com.pelnenor.licenseutils.databinding.ActivityLicensingBinding;
import com.pelnenor.licenseutils.util.ConfigUtil;
import com.pelnenor.licenseutils.util.LicenseSettingsUtil;
import com.pelnenor.licenseutils.util.LicensingUtil;
import com.pelnenor.licenseutils.viewmodel.LicensingViewModel;
import com.nt.license.LicManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The result code handed back to the caller depends on the activated license type when the user
 * leaves, as decided in onBackPressed.
 */
public class LicensingActivity extends AppOrientationActivity {

    private static final String LOG_TAG = LicensingActivity.class.getSimpleName();
    public static final String NCHECK_BIO_ATTENDANCE_LICENSE_COMPONENT = "NCheckBioAttendanceClient";
    /**
     * Intent extra key for a String array of product components; when present it replaces the view
     * model's mLicenseProductsComponents list in onCreate.
     */
    public static final String LICENSE_PRODUCTS_COMPONENTS = "LICENSE_PRODUCTS_COMPONENTS";
    public static final String ACTIVITY_OPEN_FROM_SPLASH = "ACTIVITY_OPEN_FROM_SPASH";

    private ActivityLicensingBinding mActivityLicensingBinding;
    private LicensingViewModel mLicensingViewModel;

    /**
     * Opens the system document picker; its callback turns the chosen file into licenseContent or
     * clears licenseContent on any failure.
     */
    private ActivityResultLauncher<Intent> readLicenseFileResultLauncher;
    /**
     * Writes deactivationId into a new text file inside a user-chosen document tree.
     */
    private ActivityResultLauncher<Intent> writeDeactivationFileResultLauncher;

    /**
     * License payload passed to activateLicense: the serial text, the decoded bytes of a picked
     * file, or null for trial and after a failed pick. It is kept after a click so the
     * deactivation observer can reuse it for the activation that follows a deactivation.
     */
    private String licenseContent;
    private String deactivationId;

    /**
     * Both the system back key and the toolbar navigation icon end up here.
     */
    @Override
    public void onBackPressed() {
        // Three cases, using the mode recorded when the screen opened: nothing was obtained then,
        // so the result is OK only if some type is active now; something was obtained but the
        // current type is NONE (it was deactivated here), so a force-close dialog replaces a plain
        // finish; otherwise the result is OK.
        if (mLicensingViewModel.getLastObtainedLicenseMode() == NCheckLicenseType.NONE) {
            setResult(mLicensingViewModel.getLastActivatedLicenseType().getData() ==
                    NCheckLicenseType.NONE ? RESULT_CANCELED : RESULT_OK);
            finish();
        } else if (mLicensingViewModel.getLastActivatedLicenseType().getData() == NCheckLicenseType.NONE) {
            LicensingUtil.showForceCloseDialog(LicensingActivity.this, false);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityLicensingBinding = ActivityLicensingBinding.inflate(getLayoutInflater());
        setContentView(mActivityLicensingBinding.getRoot());
        Toolbar toolbar = findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.license_manager);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Routing the up arrow through onBackPressed gives it the same result-code and force-close
        // rules as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Prefills the dongle field with the stored URL so a repeat dongle activation needs no
        // retyping.
        mActivityLicensingBinding.txtDongleUrl.setText(AppSettings.getLicenseDongleUrl(this));
        // The activity-scoped ViewModelProvider keeps one LicensingViewModel across configuration
        // changes, so LiveData state survives rotation.
        mLicensingViewModel = new ViewModelProvider(this).get(LicensingViewModel.class);

        // A missing extra leaves the view model's product list as it is.
        if (getIntent() != null) {
            String[] products = getIntent().getStringArrayExtra(LICENSE_PRODUCTS_COMPONENTS);
            if (products != null) {
                mLicensingViewModel.mLicenseProductsComponents = new ArrayList<>(Arrays.asList(products));
            }
        }
        // Activation flow: validate the inputs, resolve licenseContent, detect a repeat of the
        // active license, then activate directly or deactivate first depending on the current
        // type.
        mActivityLicensingBinding.btnActivate.setOnClickListener(v -> {
            if (validateLicenseActivation()) {
                LoggerUtil.log(LOG_TAG, "Activating license");
                LoggerUtil.log(LOG_TAG, "Activating trial license: " + mActivityLicensingBinding.radioTrial.isChecked());
                if (mActivityLicensingBinding.radioNontrial.isChecked()) {
                    LoggerUtil.log(LOG_TAG, "Activating license from  " +
                            (mActivityLicensingBinding.radioLicenseFile.isChecked() ? " license file" : " license text"));
                }
                // The type last published by the view model decides between activating directly
                // and deactivating before activating.
                NCheckLicenseType type = mLicensingViewModel.getLastActivatedLicenseType().getData();
                boolean isSameObtainedLicense = false;
                Signature ncheckSignature = null;
                try {
                    // Text mode reads the field at click time; file mode keeps whatever the picker
                    // callback stored.
                    if (mActivityLicensingBinding.radioLicenseText.isChecked()) {
                        licenseContent = mActivityLicensingBinding.txtSerialkey.getText().toString();
                    }
                    // Trial sends no payload, so licenseContent is forced to null.
                    if (mActivityLicensingBinding.radioTrial.isChecked()) {
                        licenseContent = null;
                    }
                    // A repeat is detected in two ways. The first is non-trial with a payload for
                    // which FileUtils.isNotDuplicateFile returns false, a current type other than
                    // UNKNOWN, and biometrics reported active. The second is trial chosen while
                    // trial (UNKNOWN) is already active and biometrics are active.
                    if ((mActivityLicensingBinding.radioNontrial.isChecked() && licenseContent != null
                            && !FileUtils.isNotDuplicateFile(licenseContent)
                            && type != NCheckLicenseType.UNKNOWN
                            && LicManager.isBiometricsActivated())
                            || (mActivityLicensingBinding.radioTrial.isChecked() &&
                            type == NCheckLicenseType.UNKNOWN && LicManager.isBiometricsActivated())) {
                        isSameObtainedLicense = true;
                        LoggerUtil.log(LOG_TAG, "Trying to activate same license.");
                    }
                    // If this throws, ncheckSignature stays null; the finally block still runs, so
                    // the view model may receive a null signature.
                    ncheckSignature = LicensingUtil.getNCheckSerialValidationCertSignature(LicensingActivity.this);
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "oncreate unable to get NCheckSerial validation certificate from assets ", e);
                } finally {
                    // This sits in finally so that activation is still attempted when the
                    // signature lookup above fails.
                    if (!isSameObtainedLicense) {
                        // The dongle URL is stored, reduced to its base URL, before the view model
                        // call; any other mode clears the stored URL.
                        if (isDongleTypeSelected()) {
                            AppSettings.setLicenseDongleURL(LicensingActivity.this,
                                    URLUtil.getBaseURL(mActivityLicensingBinding.txtDongleUrl.getText().toString()));
                        } else {
                            AppSettings.setLicenseDongleURL(LicensingActivity.this, null);
                        }
                        LicenseConfig licenseConfig = ConfigUtil.getLicenseConfig(LicensingActivity.this);
                        boolean online = NetworkUtil.isOnline(LicensingActivity.this);
                        if (online) {
                            // NONE or UNKNOWN (trial) can be replaced directly. Any other type is
                            // deactivated with the flag true, which comes back as the Pair's
                            // second value in the deactivation observer, and that observer then
                            // calls activateLicense.
                            if (type == NCheckLicenseType.NONE || type == NCheckLicenseType.UNKNOWN) {
                                mLicensingViewModel.activateLicense(ncheckSignature, licenseContent, isDongleTypeSelected());
                            } else {
                                mLicensingViewModel.deactivateLicense(ncheckSignature, licenseConfig, true);
                            }
                        } else {
                            // Offline, nothing reaches the view model and the buttons keep their
                            // state.
                            EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                    getString(R.string.internet_not_available), LicensingActivity.this);
                            LoggerUtil.log(LOG_TAG, "Deactivating serial license failed. No internet");
                        }
                    } else {
                        // The repeat case only informs the user; no view model call is made.
                        new MaterialAlertDialogBuilder(LicensingActivity.this)
                                .setTitle(R.string.license_activation)
                                .setMessage(R.string.license_already_activated)
                                .setPositiveButton(com.pelnenor.commonutils.R.string.ok, null)
                                .show();
                    }
                }
            }
        });

        // Only FILE mode can be deactivated from this screen; every other mode gets an explanatory
        // toast.
        mActivityLicensingBinding.btnDeactivate.setOnClickListener(v -> {
            Signature signature = null;
            LoggerUtil.log(LOG_TAG, "Deactivating license");
            AppSettings.getRemoteURL(LicensingActivity.this);
            LicenseConfig licenseConfig = ConfigUtil.getLicenseConfig(LicensingActivity.this);

            if (licenseConfig.getLicenseMode() == NCheckLicenseType.FILE) {
                if (NetworkUtil.isOnline(LicensingActivity.this)) {
                    try {
                        signature = LicensingUtil.getNCheckSerialValidationCertSignature(LicensingActivity.this);
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "btnDeactivate onclick unable to get NCheckSerial validation certificate from assets ", e);
                    } finally {
                        // In finally so deactivation proceeds even without a signature; false
                        // means no activation follows, so the observer shows a result dialog
                        // instead.
                        mLicensingViewModel.deactivateLicense(signature, licenseConfig, false);
                    }
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR,
                            getString(R.string.internet_not_available), LicensingActivity.this);
                    LoggerUtil.log(LOG_TAG, "Deactivating serial license failed. No internet");
                }
            } else {
                // The mode name fills a shared message: UNKNOWN gives "trial", INTERNET gives
                // "internet", DONGLE gives "dongle"; any other mode uses the separate
                // trial-license message.
                String msg;
                if (licenseConfig.getLicenseMode() == NCheckLicenseType.UNKNOWN) {
                    msg = getString(R.string.failed_to_deactivate_license_on_non_serial_license, "trial");
                } else if (licenseConfig.getLicenseMode() == NCheckLicenseType.INTERNET) {
                    msg = getString(R.string.failed_to_deactivate_license_on_non_serial_license, "internet");
                } else if (licenseConfig.getLicenseMode() == NCheckLicenseType.DONGLE) {
                    msg = getString(R.string.failed_to_deactivate_license_on_non_serial_license, "dongle");
                } else {
                    msg = getString(R.string.failed_to_deactivate_license_on_trial_license);
                }
                EventToast.showToast(EventToast.EventToastLevel.ERROR, msg, LicensingActivity.this);
                LoggerUtil.log(LOG_TAG, "Deactivating serial license failed. Current activation is " + licenseConfig.getLicenseMode().toString());
            }
        });

        // Normalises the serial key as it is typed.
        mActivityLicensingBinding.txtSerialkey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The replace re-enters afterTextChanged, so the text rebuilt from getDigitArray
                // and concatString must pass isInputCorrect for the cycle to stop.
                if (!mLicensingViewModel.isInputCorrect(s)) {
                    s.replace(0, s.length(), mLicensingViewModel.concatString(mLicensingViewModel.getDigitArray(s)));
                }
            }
        });

        RadioGroup licenseModeRadioGroup = findViewById(R.id.radio_group_license_mode);
        // Trial needs no payload or URL, so the whole license input block is hidden while it is
        // checked.
        licenseModeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            mActivityLicensingBinding.viewLicense.setVisibility(mActivityLicensingBinding.radioTrial.isChecked() ? View.GONE : View.VISIBLE);
        });
        // Registered before the initial check so that this setChecked fires the listener and sets
        // viewLicense visibility to match the stored trial flag.
        if (LicenseSettingsUtil.isTrialMode(this)) {
            mActivityLicensingBinding.radioTrial.setChecked(true);
        } else {
            mActivityLicensingBinding.radioNontrial.setChecked(true);
        }
        RadioGroup licenseTypeRadioGroup = findViewById(R.id.radio_group_license_type);
        // Shows exactly one input for the chosen source (text field, file row or dongle URL
        // field); an unrecognised id hides all three.
        licenseTypeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == mActivityLicensingBinding.radioLicenseText.getId()) {
                mActivityLicensingBinding.txtSerialkey.setHint(R.string.license_text);
                mActivityLicensingBinding.txtSerialkey.setVisibility(View.VISIBLE);
                mActivityLicensingBinding.viewLicenseFile.setVisibility(View.GONE);
                mActivityLicensingBinding.txtDongleUrl.setVisibility(View.GONE);
            } else if (checkedId == mActivityLicensingBinding.radioLicenseFile.getId()) {
                mActivityLicensingBinding.txtSerialkey.setVisibility(View.GONE);
                mActivityLicensingBinding.txtDongleUrl.setVisibility(View.GONE);
                mActivityLicensingBinding.viewLicenseFile.setVisibility(View.VISIBLE);
            } else if (checkedId == mActivityLicensingBinding.radioDongle.getId()) {
                mActivityLicensingBinding.txtDongleUrl.setHint(R.string.server_url_and_port_hint);
                mActivityLicensingBinding.txtDongleUrl.setVisibility(View.VISIBLE);
                mActivityLicensingBinding.txtSerialkey.setVisibility(View.GONE);
                mActivityLicensingBinding.viewLicenseFile.setVisibility(View.GONE);
            } else {
                mActivityLicensingBinding.txtSerialkey.setVisibility(View.GONE);
                mActivityLicensingBinding.viewLicenseFile.setVisibility(View.GONE);
                mActivityLicensingBinding.txtDongleUrl.setVisibility(View.GONE);
            }
        });

        // Checked after the type listener exists, so the file row starts visible and the text and
        // URL fields start hidden.
        mActivityLicensingBinding.radioLicenseFile.setChecked(true);
        readLicenseFileResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onActivityResult(ActivityResult o) {
                        // Every failure path below sets licenseContent to null, so
                        // validateLicenseActivation then blocks a file-mode activation.
                        if (o != null) {
                            if (o.getResultCode() == RESULT_OK) {
                                Uri uri = o.getData().getData();
                                if (uri != null) {
                                    // The extension test uses a case-sensitive endsWith, so
                                    // "key.lic" passes and "KEY.LIC" is rejected.
                                    String licenseFileName = mLicensingViewModel.getNameFromURI(getContentResolver(), uri);

                                    // accept only .lic, .ncs and .sn files
                                    if (licenseFileName.endsWith(".lic") ||
                                            licenseFileName.endsWith(".ncs") ||
                                            licenseFileName.endsWith(".sn")) {

                                        // Only the read and write grant bits of the returned
                                        // intent flags are kept, since
                                        // takePersistableUriPermission accepts just those.
                                        int takeFlags = o.getData().getFlags();
                                        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                        grantUriPermission(getPackageName(), uri, takeFlags);
                                        getContentResolver().takePersistableUriPermission(uri,
                                                takeFlags);

                                        try {
                                            // Getting byte of file
                                            byte[] fileBytes = getFileBytes(uri);
                                            // A null result (stream not opened or IOException) and
                                            // an empty file are both reported as an invalid file.
                                            if (fileBytes != null && fileBytes.length > 0) {
                                                // The bytes are decoded as UTF-8, and the file name
                                                // is shown only once the content has been read.
                                                licenseContent = new String(fileBytes,
                                                        StandardCharsets.UTF_8);
                                                mActivityLicensingBinding.txtLicenseFile.setText(licenseFileName);

                                            } else {
                                                licenseContent = null;
                                                EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                                        R.string.invalid_license_file_selected, LicensingActivity.this);
                                            }
                                        } catch (OutOfMemoryError e) {
                                            LoggerUtil.log(LOG_TAG, "OutOfMemoryError", e);
                                            licenseContent = null;
                                            EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                                    R.string.invalid_license_file_selected, LicensingActivity.this);
                                        } catch (Exception e) {
                                            LoggerUtil.log(LOG_TAG, "Exception", e);
                                            licenseContent = null;
                                            EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                                    R.string.invalid_license_file_selected, LicensingActivity.this);
                                        }
                                    } else {
                                        licenseContent = null;
                                        EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                                R.string.invalid_license_file_selected, LicensingActivity.this);
                                    }
                                } else {
                                    licenseContent = null;
                                    EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                            R.string.invalid_license_file_selected, LicensingActivity.this);
                                }
                            } else {
                                // Cancelling the picker also clears licenseContent, so a file-mode
                                // activation needs a new pick.
                                licenseContent = null;
                            }
                        }
                    }
                });
        writeDeactivationFileResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onActivityResult(ActivityResult o) {
                        // Expects a tree URI (fromTreeUri) and creates
                        // DeactivationID_<timestamp>.txt with the "text" MIME type. deactivationId
                        // is encoded with the platform default charset, and any failure, including
                        // a null tree or stream, shows the write-failed toast.
                        if (o != null) {
                            if (o.getResultCode() == RESULT_OK) {
                                try {
                                    Uri uri = o.getData().getData();
                                    DocumentFile documentFile = DocumentFile.fromTreeUri(LicensingActivity.this, uri);
                                    documentFile = documentFile.createFile("text",
                                            "DeactivationID_" + DateUtil.getYMDHMSSFormat().format(new Date()) + ".txt");
                                    OutputStream stream = getContentResolver().openOutputStream(documentFile.getUri());
                                    stream.write(deactivationId.getBytes());
                                    stream.flush();
                                    stream.close();
                                    EventToast.showToast(EventToast.EventToastLevel.INFO,
                                            R.string.deactivation_id_copied, LicensingActivity.this);
                                } catch (Exception e) {
                                    EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                            R.string.write_to_file_failed, LicensingActivity.this);
                                }
                            }
                        }
                    }
                });


        // The picker accepts any MIME type; the file is filtered only by its extension in the
        // result callback.
        mActivityLicensingBinding.btnBrowse.setOnClickListener(v -> {
            Intent browseIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            browseIntent.addCategory(Intent.CATEGORY_OPENABLE);
            browseIntent.setType("*/*");

            readLicenseFileResultLauncher.launch(browseIntent);
        });
        // Records the mode active on entry; onBackPressed compares it with the current type to
        // choose between finishing and showing the force-close dialog.
        LicenseConfig licenseConfig = ConfigUtil.getLicenseConfig(LicensingActivity.this);
        mLicensingViewModel.setLastObtainedLicenseMode(licenseConfig.getLicenseMode());
        if (licenseConfig.getLicenseMode() != null) {
            LoggerUtil.log(LOG_TAG, "Current activation: " + licenseConfig.getLicenseMode().toString());
        } else {
            LoggerUtil.log(LOG_TAG, "Current activation: no activation");
        }
        // Redraws the status section whenever a new license type is published.
        mLicensingViewModel.getLastActivatedLicenseTypeLiveData().observe(LicensingActivity.this, new Observer<ObserverResource<NCheckLicenseType>>() {
            @Override
            public void onChanged(ObserverResource<NCheckLicenseType> licenseTypeObserverResource) {
                if (licenseTypeObserverResource instanceof ObserverSuccess) {
                    LicenseConfig licenseConfig = ConfigUtil.getLicenseConfig(LicensingActivity.this);
                    NCheckLicenseType licenseType = licenseTypeObserverResource.getData();
                    String strLicenseType = getString(R.string.license_none);
                    boolean isObtained = false;
                    boolean isTestRun = false;
                    // A message equal to "ACTIVATION" marks a test run, which makes
                    // showObtainedStatus print the not-obtained text instead of querying
                    // LicManager.
                    if (licenseTypeObserverResource.getMessage() != null) {
                        isTestRun = licenseTypeObserverResource.getMessage().equals("ACTIVATION");
                    }
                    // Mapping: INTERNET selects non-trial and file; FILE selects non-trial and
                    // text and is the only type that enables deactivation; DONGLE selects
                    // non-trial and dongle; UNKNOWN selects trial and shows the trial label; NONE,
                    // any other value or null selects trial and hides the status.
                    if (licenseType != null) {
                        if (licenseType == NCheckLicenseType.INTERNET) {
                            mActivityLicensingBinding.radioNontrial.setChecked(true);
                            mActivityLicensingBinding.radioLicenseFile.setChecked(true);
                            strLicenseType = licenseConfig.isServerLicense() ? getString(R.string.server_license) : getString(R.string.license_licensed);
                            showObtainedStatus(true, isTestRun);
                        } else if (licenseType == NCheckLicenseType.FILE) {
                            mActivityLicensingBinding.radioNontrial.setChecked(true);
                            mActivityLicensingBinding.radioLicenseText.setChecked(true);
                            strLicenseType = licenseConfig.isServerLicense() ? getString(R.string.server_license) : getString(R.string.license_licensed);
                            isObtained = true;
                            showObtainedStatus(true, isTestRun);
                        } else if (licenseType == NCheckLicenseType.DONGLE) {
                            strLicenseType = getString(R.string.dongle);
                            mActivityLicensingBinding.radioNontrial.setChecked(true);
                            mActivityLicensingBinding.radioDongle.setChecked(true);
                            showObtainedStatus(true, isTestRun);
                        } else {
                            if (licenseType == NCheckLicenseType.UNKNOWN) {
                                strLicenseType = getString(R.string.license_trial);
                                mActivityLicensingBinding.radioTrial.setChecked(true);
                                showObtainedStatus(true, isTestRun);
                            } else {
                                mActivityLicensingBinding.radioTrial.setChecked(true);
                                showObtainedStatus(false, isTestRun);
                            }
                        }
                    } else {
                        mActivityLicensingBinding.radioTrial.setChecked(true);
                        showObtainedStatus(false, isTestRun);
                    }
                    mActivityLicensingBinding.txtLicenseType.setText(strLicenseType);
                    // FILE reads its expiry from the stored file, while UNKNOWN asks the view
                    // model and gets its answer through the trial-period observer.
                    showLicenseExpiration(licenseType);
                    // Activate and Deactivate button state
                    mActivityLicensingBinding.btnDeactivate.setEnabled(isObtained);
                    mActivityLicensingBinding.btnActivate.setEnabled(true);
                }

            }

        });
        // One dialog builder is kept by this observer and reused for every emission, with its
        // message reset before each show.
        mLicensingViewModel.getLicenseActivationLiveData().observe(LicensingActivity.this, new Observer<ObserverResource<ClientLicenseActivationStatus>>() {
            MaterialAlertDialogBuilder infoDialogBuilder = new MaterialAlertDialogBuilder(LicensingActivity.this)
                    .setTitle(R.string.license_activation);

            @Override
            public void onChanged(ObserverResource<ClientLicenseActivationStatus> clientLicenseActivationStatusObserverResource) {
                // Loading disables both buttons so no second request starts. The progress overlay
                // is hidden only on ObserverComplete, so each flow must end with that state.
                if (clientLicenseActivationStatusObserverResource instanceof ObserverLoading) {
                    showProgress(R.string.activating);
                    mActivityLicensingBinding.btnActivate.setEnabled(false);
                    mActivityLicensingBinding.btnDeactivate.setEnabled(false);
                } else if (clientLicenseActivationStatusObserverResource instanceof ObserverError) {
                    mActivityLicensingBinding.btnActivate.setEnabled(true);
                    mActivityLicensingBinding.btnDeactivate.setEnabled(true);
                    infoDialogBuilder.setMessage(R.string.failed_to_activate_license)
                            .setPositiveButton(com.pelnenor.commonutils.R.string.ok, null)
                            .show();
                    // After an error the type is republished with success false so the screen
                    // shows the configuration as it now stands.
                    setLastActivatedLicenseType(false);
                } else if (clientLicenseActivationStatusObserverResource instanceof ObserverSuccess) {
                    ClientLicenseActivationStatus activationStatus = clientLicenseActivationStatusObserverResource.getData();
                    if (activationStatus != null) {
                        // SUCCESS stores the server-license release state and the trial flag taken
                        // from the radio (read back by the next onCreate), then shows the
                        // force-close dialog.
                        if (activationStatus == ClientLicenseActivationStatus.SUCCESS) {
                            AppSettings.setServerLicenseReleaseState(LicensingActivity.this, true);
                            LicenseSettingsUtil.setTrialMode(LicensingActivity.this,
                                    mActivityLicensingBinding.radioTrial.isChecked());
                            LicensingUtil.showForceCloseDialog(LicensingActivity.this, true);
                        } else {
                            // Show error thats why activation failed!
                            String msg = LicensingUtil.getErrorMessageOnActivationFailed(activationStatus, LicensingActivity.this);
                            infoDialogBuilder.setMessage(msg)
                                    .setPositiveButton(com.pelnenor.commonutils.R.string.ok, null)
                                    .show();
                        }
                    } else {
                        // Success without data is treated as a failed activation.
                        infoDialogBuilder.setMessage(R.string.failed_to_activate_license)
                                .setPositiveButton(com.pelnenor.commonutils.R.string.ok, null)
                                .show();
                    }
                    // The success flag passes to the view model together with the mode re-read
                    // from the configuration.
                    setLastActivatedLicenseType(activationStatus != null &&
                            activationStatus == ClientLicenseActivationStatus.SUCCESS);
                    mActivityLicensingBinding.btnActivate.setEnabled(true);
                } else if (clientLicenseActivationStatusObserverResource instanceof ObserverComplete) {
                    hideProgress();
                }
            }
        });
        // The Pair carries the deactivation status and whether an activation should follow it.
        mLicensingViewModel.getLicenseDeactivationLiveData().observe(LicensingActivity.this, new Observer<ObserverResource<Pair<ClientLicenseDeactivationStatus, Boolean>>>() {
            @Override
            public void onChanged(ObserverResource<Pair<ClientLicenseDeactivationStatus, Boolean>> booleanObserverResource) {
                if (booleanObserverResource instanceof ObserverLoading) {
                    showProgress(R.string.deactivating_license);
                    mActivityLicensingBinding.btnActivate.setEnabled(false);
                    mActivityLicensingBinding.btnDeactivate.setEnabled(false);
                } else if (booleanObserverResource instanceof ObserverError) {
                    mActivityLicensingBinding.btnActivate.setEnabled(true);
                    setLastActivatedLicenseType(false);
                    hideProgress();
                } else if (booleanObserverResource instanceof ObserverSuccess) {
                    MaterialAlertDialogBuilder infoDialogBuilder = new MaterialAlertDialogBuilder(LicensingActivity.this)
                            .setTitle(R.string.license_deactivation);
                    Pair<ClientLicenseDeactivationStatus, Boolean> licenseDeactivation = booleanObserverResource.getData();
                    ClientLicenseDeactivationStatus deactivationStatus = licenseDeactivation.first;
                    boolean isActivation = licenseDeactivation.second;

                    // When this deactivation came from an activate click, success leads straight
                    // into activateLicense with the same licenseContent and the overlay stays up
                    // for the activation flow; failure shows a toast and hides the overlay.
                    if (isActivation) {
                        Signature signature = null;
                        try {
                            signature = LicensingUtil.getNCheckSerialValidationCertSignature(LicensingActivity.this);
                            if (deactivationStatus == ClientLicenseDeactivationStatus.SUCCESS) {
                                // isDongleTypeSelected is evaluated now, from the radios as they
                                // are at this point.
                                mLicensingViewModel.activateLicense(signature,
                                        licenseContent, isDongleTypeSelected());
                            } else {
                                EventToast.showToast(EventToast.EventToastLevel.ERROR,
                                        R.string.failed_to_deactivate_license_before_activation,
                                        LicensingActivity.this);
                                hideProgress();
                            }
                        } catch (Exception e) {
                            LoggerUtil.log(LOG_TAG, "Exception on deactivation complete", e);
                            hideProgress();
                        }
                    } else {
                        // A standalone deactivation ends with a result dialog and hides the
                        // overlay itself, because no activation follows.
                        if (deactivationStatus == ClientLicenseDeactivationStatus.SUCCESS) {
                            infoDialogBuilder.setMessage(R.string.license_deactivated)
                                    .setPositiveButton(com.pelnenor.commonutils.R.string.ok, null)
                                    .show();
                        } else {
                            // The failure text is the generic failure line, a line separator, then
                            // the status-specific reason from LicensingUtil.
                            String error = "";
                            StringBuilder errorBuilder = new StringBuilder().append(error);
                            error = errorBuilder.append(getString(R.string.failed_deactivate_licenes))
                                    .append(System.lineSeparator()).toString();
                            errorBuilder = new StringBuilder().append(error);
                            error = errorBuilder.append(LicensingUtil.getErrorMessageOnDeactivationFailed(deactivationStatus,
                                            LicensingActivity.this))
                                    .toString();
                            infoDialogBuilder.setMessage(error)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        }
                        hideProgress();
                    }
                    // Both branches finish by re-enabling activation and republishing the type
                    // read from the configuration, which refreshes the labels and the deactivate
                    // button.
                    mActivityLicensingBinding.btnActivate.setEnabled(true);
                    setLastActivatedLicenseType(false);
                }
            }
        });
        // The Pair's first value selects the display: -1 hides the expiry row; 2 shows the second
        // value as a count of weeks; 1 shows the less-than-a-day text; 0 shows the expired text.
        // Any other code leaves the row visible with its previous text.
        mLicensingViewModel.getTrialPeriodLiveData().observe(LicensingActivity.this, trialPeriodObserverResource -> {
            if (trialPeriodObserverResource instanceof ObserverSuccess) {
                Pair<Integer, Integer> trialPeriod = trialPeriodObserverResource.getData();
                if (trialPeriod.first != -1) {
                    mActivityLicensingBinding.viewLicenseExpiration.setVisibility(View.VISIBLE);
                    switch (trialPeriod.first) {
                        case 2: {
                            mActivityLicensingBinding.txtLicenseExpiredOn.setText(getString(R.string.license_expiration_in_weeks, trialPeriod.second.toString()));
                            break;
                        }
                        case 1: {
                            // fromHtml with flag 0 (legacy mode) keeps the string's link markup,
                            // and LinkMovementMethod makes the link clickable.
                            mActivityLicensingBinding.txtLicenseExpiredOn.setText(HtmlCompat.fromHtml(getString(R.string.license_expired_in_less_than_a_day_buy_now), 0));
                            mActivityLicensingBinding.txtLicenseExpiredOn.setMovementMethod(LinkMovementMethod.getInstance());
                            break;
                        }
                        case 0: {
                            mActivityLicensingBinding.txtLicenseExpiredOn.setText(HtmlCompat.fromHtml(getString(R.string.license_expired_buy_now), 0));
                            mActivityLicensingBinding.txtLicenseExpiredOn.setMovementMethod(LinkMovementMethod.getInstance());
                            break;
                        }
                    }
                } else {
                    mActivityLicensingBinding.viewLicenseExpiration.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the attribute id as a color through obtainStyledAttributes, returning 0 when it cannot
     * be resolved; the TypedArray is recycled once the value has been read.
     */
    public int getColor(final Context context, int id) {
        final TypedValue typedValue = new TypedValue();

        final TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { id });
        final int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    private boolean validateLicenseActivation() {
        if (mActivityLicensingBinding.radioNontrial.isChecked()) {
            if (mActivityLicensingBinding.radioLicenseFile.isChecked() && licenseContent == null) {
                EventToast.showToast(EventToast.EventToastLevel.INFO,
                        R.string.no_files_selected, LicensingActivity.this);
                return false;
            }
            if (mActivityLicensingBinding.radioLicenseText.isChecked()) {
                if (mActivityLicensingBinding.txtSerialkey.getText().toString().isEmpty()) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO,
                            R.string.invalid_serial_number, LicensingActivity.this);
                    mActivityLicensingBinding.txtSerialkey.setError(getString(R.string.invalid_serial_number));
                    return false;
                }
            }
            if (isDongleTypeSelected()) {
                if (mActivityLicensingBinding.txtDongleUrl.getText().toString().isEmpty()) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO,
                            R.string.url_and_port_is_unavailable, LicensingActivity.this);
                    mActivityLicensingBinding.txtDongleUrl.setError(getString(R.string.url_and_port_is_unavailable));
                    return false;
                }
                String txtDongleUrl = mActivityLicensingBinding.txtDongleUrl.getText().toString();
                if (txtDongleUrl.split(":").length != 2) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO,
                            R.string.url_or_port_is_unavailable, LicensingActivity.this);
                    mActivityLicensingBinding.txtDongleUrl.setError(getString(R.string.url_or_port_is_unavailable));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The mode is re-read from the configuration at every call, so it reflects whatever the last
     * activation or deactivation left there.
     */
    private void setLastActivatedLicenseType(boolean success) {
        LicenseConfig licenseConfig = ConfigUtil.getLicenseConfig(LicensingActivity.this);
        NCheckLicenseType checkLicenseType = licenseConfig.getLicenseMode();
        mLicensingViewModel.setLastActivatedLicenseTypeLiveData(checkLicenseType, success);
    }

    /**
     * FILE example: an expiry 30 hours ahead converts to 30, which is more than 24, so the date is
     * shown. TimeUnit.convert truncates, so 24 hours 59 minutes becomes 24 and shows the
     * less-than-a-day text. A difference of zero or less shows the expired text.
     */
    private void showLicenseExpiration(NCheckLicenseType licenseType) {
        if (licenseType != null) {
            if (licenseType == NCheckLicenseType.FILE) {
                Date expDate = getExpiryDate();
                if (expDate != null) {
                    mActivityLicensingBinding.viewLicenseExpiration.setVisibility(View.VISIBLE);
                    Date currentDate = new Date();
                    long diffInMillies = expDate.getTime() - currentDate.getTime();
                    if (diffInMillies > 0) {
                        if (TimeUnit.HOURS.convert(diffInMillies, TimeUnit.MILLISECONDS) > 24) {
                            mActivityLicensingBinding.txtLicenseExpiredOn.setText(DateUtil.getYMDFormat().format(expDate));
                        } else {
                            mActivityLicensingBinding.txtLicenseExpiredOn.setText(HtmlCompat.fromHtml(getString(R.string.license_expired_in_less_than_a_day_buy_now), 0));
                            mActivityLicensingBinding.txtLicenseExpiredOn.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    } else {
                        mActivityLicensingBinding.txtLicenseExpiredOn.setText(HtmlCompat.fromHtml(getString(R.string.license_expired_buy_now), 0));
                        mActivityLicensingBinding.txtLicenseExpiredOn.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    mActivityLicensingBinding.viewLicenseExpiration.setVisibility(View.GONE);
                }
            } else if (licenseType == NCheckLicenseType.UNKNOWN) {
                // Asynchronous; the result arrives in the trial-period observer registered in
                // onCreate.
                mLicensingViewModel.getTrialPeriod();
            } else {
                mActivityLicensingBinding.viewLicenseExpiration.setVisibility(View.GONE);
            }
        } else {
            mActivityLicensingBinding.viewLicenseExpiration.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the stored license file is missing or not a regular file, when the
     * validation signature cannot be obtained, or when NCheckSerialFile throws while reading the
     * file.
     */
    private Date getExpiryDate() {
        String licenseFilePath = AppStorageUtil.getLicenseFilePath();
        File licenseFile = new File(licenseFilePath);
        if (licenseFile.exists() && licenseFile.isFile()) {
            Signature ncheckSignature;
            try {
                ncheckSignature = LicensingUtil.getNCheckSerialValidationCertSignature(LicensingActivity.this);
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "getExpiryDate unable to get NCheckSerial validation certificate from assets ", e);
                return null;
            }
            if (ncheckSignature == null) {
                return null;
            }
            try {
                return new NCheckSerialFile(ncheckSignature, licenseFile).getExpiry();
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "getExpiryDate exception on NCheckSerialFile creation: ", e);
            }
        }
        return null;
    }

    /**
     * A test run always shows the not-obtained text; otherwise the text follows
     * LicManager.isBiometricsActivated().
     */
    private void showObtainedStatus(boolean isObtained, boolean isTestRun) {
        if (isObtained) {
            String msg = getString(R.string.not_obtained);
            if (!isTestRun) {
                msg = LicManager.isBiometricsActivated() ?
                        getString(R.string.obtained) : getString(R.string.failed_to_obtain);
            }
            mActivityLicensingBinding.txtLicenseStatus.setText(msg);
            mActivityLicensingBinding.txtLicenseStatus.setVisibility(View.VISIBLE);
        } else {
            mActivityLicensingBinding.txtLicenseStatus.setVisibility(View.GONE);
        }
    }

    private boolean isDongleTypeSelected() {
        // Dongle counts only under non-trial, so a dongle radio left checked while trial is
        // selected is ignored.
        return mActivityLicensingBinding.radioNontrial.isChecked() && mActivityLicensingBinding.radioDongle.isChecked();
    }

    /**
     * A null message hides the status line but still shows the loading overlay.
     */
    private void showProgress(Integer message) {
        if (message != null) {
            mActivityLicensingBinding.txtProgressStatus.setText(message);
            mActivityLicensingBinding.txtProgressStatus.setVisibility(View.VISIBLE);
        } else {
            mActivityLicensingBinding.txtProgressStatus.setVisibility(View.GONE);
        }
        mActivityLicensingBinding.viewLoading.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mActivityLicensingBinding.viewLoading.setVisibility(View.GONE);
    }

    /**
     * Reads in 8 KB chunks until read returns -1, and try-with-resources closes both streams on
     * every path. Returns null when the resolver gives no stream or an IOException occurs.
     */
    private byte[] getFileBytes(Uri file) {
        try (InputStream inputStream = getContentResolver().openInputStream(file)) {
            try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                if (inputStream == null) return null;
                byte[] data = new byte[8192];
                int nRead;

                while ((nRead = inputStream.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                }

                return buffer.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By now onCreate has registered every observer, so this first publication fills the
        // labels, radios and buttons.
        setLastActivatedLicenseType(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding is dropped after destroy so the destroyed view hierarchy is not kept
        // referenced.
        mActivityLicensingBinding = null;
    }

}
