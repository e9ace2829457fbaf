/*
 * Manages the client's license lifecycle. It activates trial, dongle, serial, internet and signed
 * serial-file licenses, deactivates them, reconciles them with a remote data service, and finally
 * asks the licensing library to obtain products and components. Activation and deactivation write
 * or delete the single license file at AppStorageUtil.getLicenseFilePath() and record the
 * resulting mode through ConfigUtil.setLicenseMode. They also queue LicenseStatus diagnostics in
 * LicenseStatusPreferenceManager, which are sent with DataServiceRemote.updateLicense and cleared
 * only after a SUCCESS reply. checkServerLicense and validateExistingLicense call each other and
 * the activate and deactivate paths, so one server reply can install, refresh or drop the local
 * license.
 */
package com.pelnenor.licenseutils.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.pelnenor.commonutils.bo.LicenseContent;
import com.pelnenor.commonutils.bo.LicenseStatus;
import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.FileUtils;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.commonutils.util.PasswordUtil;
import com.pelnenor.licenseutils.R;
import com.pelnenor.licenseutils.bo.ClientLicenseActivationStatus;
import com.pelnenor.licenseutils.bo.ClientLicenseDeactivationStatus;
import com.pelnenor.licenseutils.bo.LicenseConfig;
import com.pelnenor.licenseutils.bo.NCheckLicenseType;
import com.pelnenor.licenseutils.bo.NCheckSerialFile;
import com.pelnenor.licensing.NLicense;
import com.pelnenor.licensing.NLicenseInfo;
import com.pelnenor.licensing.NLicenseInfoStatus;
import com.pelnenor.licensing.NLicenseManager;
import com.pelnenor.remote.DataServiceRemote;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

public class LicensingUtil {
    public static final  int    MAX_LICENSE_FILE_SIZE_MB         = 2;
    /**
     * Key looked up in a serial file's "NCHECK" components; only when it is present does
     * activateNCSLicense also activate every "NT" component license in that file.
     */
    private static final String NCHECK_BIO_ATTENDANCE_LICENSE_COMPONENT = "NCheckBioAttendanceClient";

    private static ObjectMapper mapper = new ObjectMapper();
    private static final String LOG_TAG = LicensingUtil.class.getSimpleName();

    /**
     * Shared value returned by getUserLimit; it stays 100 until obtainLicenses reads a serial file
     * and copies that file's limit here, and it then keeps the last value across later calls.
     */
    private static int userLimit = 100;

    /**
     * Activate the license
     *
     * @param serialValidationSignature Signature for validating the NCheck serial file content
     * @param licenseTxtContent          Content of the license file, if file based licensing else null
     * @param cloudLicenseExpiration     String Cloud License expiration time, if the license is from cloud.
     * @param isTrial                    boolean to specify the license is whether trial or activated
     * @param isDongle                   boolean to specify the license is Dongle mode
     * @param componentList              List of active components
     * @param isServerLicense            A boolean value whether license is a server retrieved (true) or manually activated (false) one
     * @return ClientLicenseActivationStatus
     */
    public static ClientLicenseActivationStatus activateLicense(Signature serialValidationSignature, String licenseTxtContent, String cloudLicenseExpiration, boolean isTrial, boolean isDongle, List<String> componentList, boolean isServerLicense) {
        // Holds the license text to persist and report: the online activation result for a serial,
        // the internet license itself, or what the NCS path wrote to disk; it stays null when
        // activation fails.
        String activatedLicense = null;
        ClientLicenseActivationStatus clientLicenseActivationStatus = ClientLicenseActivationStatus.SUCCESS;
        // The hash identifies the license in every queued status without sending its text; it is
        // null on the trial and dongle path, which never uses it.
        String md5LicenseFileHash = licenseTxtContent != null ? PasswordUtil.convertToMD5Hash(licenseTxtContent) : null;
        // Defaults to an empty mutable list so component names found in a serial file can be
        // appended; a list supplied by the caller is modified in place.
        List<String> activeComponentList = componentList == null ? new ArrayList<>():componentList;
        try {
            NCheckLicenseType licenseMode = null;
            // With no license text the license is only a mode, chosen in order: dongle, then
            // forced trial, then a trial that the remote trial check still allows. Each removes
            // any stored license file so a stale file is not picked up later, and this path
            // returns before any server report.
            if (licenseTxtContent == null) {
                if (isDongle) {
                    //license file deletion
                    licenseMode = NCheckLicenseType.DONGLE;
                    FileUtils.deleteFileOrDirectory(new File(AppStorageUtil.getLicenseFilePath()));
                    LoggerUtil.log(LOG_TAG, "activateLicense license mode dongle");
                } else if (isTrial) {
                    //license file deletion
                    FileUtils.deleteFileOrDirectory(new File(AppStorageUtil.getLicenseFilePath()));
                    LoggerUtil.log(LOG_TAG, "license mode trial");
                    // UNKNOWN is the mode that obtainLicenses handles by switching the licensing
                    // library into trial mode.
                    licenseMode = NCheckLicenseType.UNKNOWN;
                    LicenseLoggerUtil.log("ACTIVATION","Trail license is set");
                } else {
                    // The pair's first value is the period type: 1 (under a day) and 2 (a counted
                    // period) pass the check, while 0 (expired) and -1 (no answer or no matching
                    // line) fall to EXPIRED. For example, a network failure returns type -1, so
                    // this call reports EXPIRED without touching the license file.
                    Pair<Integer, Integer> trialPeriod = getTrialPeriod();
                    if (trialPeriod.first > 0) {
                        // Ensure license activation file is removed
                        FileUtils.deleteFileOrDirectory(new File(AppStorageUtil.getLicenseFilePath()));
                        LoggerUtil.log(LOG_TAG, "license mode trial");
                        licenseMode = NCheckLicenseType.UNKNOWN;
                        LicenseLoggerUtil.log("ACTIVATION","Trail license is set");
                    } else {
                        LoggerUtil.log(LOG_TAG, "Failed to activate trial license. trial license expired.");
                        LicenseLoggerUtil.log("ACTIVATION","Failed to activate trial license. trial license expired.");
                        return ClientLicenseActivationStatus.EXPIRED;
                    }
                }
                // Trial and dongle modes store no expiration and no raw license, and are marked as
                // not coming from the server.
                ConfigUtil.setLicenseMode(licenseMode, "", "", false);
                return clientLicenseActivationStatus;

            } else {
                NLicenseInfo licenseInfo = null;
                // Content that can be built as an NCheckSerialFile with the given signature goes
                // through activateNCSLicense; any other content is treated as a plain license or
                // serial and is checked with the online info call.
                if (isNCSLicense(licenseTxtContent, serialValidationSignature)) {
                    clientLicenseActivationStatus = activateNCSLicense(serialValidationSignature, licenseTxtContent);
                    // Reads back the file that activateNCSLicense has just written, so it must
                    // follow that call; after a failure nothing is kept.
                    activatedLicense = clientLicenseActivationStatus == ClientLicenseActivationStatus.SUCCESS ? getClientActivatedLicense() : null;
                    NCheckSerialFile ncsLicense = new NCheckSerialFile(serialValidationSignature, licenseTxtContent);
                    // A serial file without a serial carries an internet license, so its mode is
                    // INTERNET; one with a serial was activated online and counts as FILE.
                    licenseMode = ncsLicense.getLicenseSerial() != null ? NCheckLicenseType.FILE : NCheckLicenseType.INTERNET;

                    // Component names from the serial file are merged into the reported component
                    // list, skipping names already present.
                    Map<String, String> componentLicenses = ncsLicense.GetComponentLicenses();
                    Set<String> componentKeys = componentLicenses != null ? componentLicenses.keySet() : null;
                    for (String key : componentKeys) {
                        if (!activeComponentList.contains(key)) {
                            activeComponentList.add(key);
                        }
                    }
                } else {
                    try {
                        // Returns null on any failure, including a Throwable, which leads to
                        // ONLINE_INFO_FAILED below.
                        licenseInfo = getLicenseInfoOnline(licenseTxtContent);

                        if (licenseInfo != null) {
                            if (licenseInfo.getStatus() == NLicenseInfoStatus.VALID) {
                                // A FILE source is a serial that must be activated online through a
                                // generated ID. An INTERNET source is stored as supplied; any
                                // other source fails.
                                switch (licenseInfo.getSourceType()) {
                                    case FILE: {
                                        try {
                                            LoggerUtil.log(LOG_TAG, "Activating a serial license.");
                                            LicenseLoggerUtil.log("ACTIVATION","Activating a serial license.");
                                            LicenseLoggerUtil.log("ACTIVATION","License: "+md5LicenseFileHash);
                                            // The serial text is turned into an activation ID and
                                            // exchanged online for the activated license; a null
                                            // or empty result counts as failure, and then nothing
                                            // is written to disk.
                                            String activatingId = NLicense.generateID(licenseTxtContent);
                                            LoggerUtil.log(LOG_TAG, "Activating ID :" + activatingId);
                                            LicenseLoggerUtil.log("ACTIVATION","Activating ID :" + activatingId);
                                            activatedLicense = NLicense.activateOnline(activatingId);

                                            if (activatedLicense != null && !activatedLicense.isEmpty()) {
                                                LoggerUtil.log(LOG_TAG, "Activated ID :" + activatingId);
                                                LicenseLoggerUtil.log("ACTIVATION","Activated ID :" + activatingId);
                                                licenseMode = NCheckLicenseType.FILE;
                                                LoggerUtil.log(LOG_TAG, "Serial license activated successfully");
                                                LicenseLoggerUtil.log("ACTIVATION","Serial license activated successfully");
                                                // Queued statuses stay PENDING until a SUCCESS reply
                                                // from updateLicense deletes them all.
                                                LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATED, "Serial license activated successfully", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                                            } else {
                                                clientLicenseActivationStatus = ClientLicenseActivationStatus.FAILED;
                                                LoggerUtil.log(LOG_TAG, "Failed to activate serial license. Generated license is null or empty");
                                                LicenseLoggerUtil.log("ACTIVATION","Failed to activate serial license. Generated license is null or empty");
                                                LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATION_FAILED, "Failed to activate serial license. Generated license is null or empty", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                                            }
                                        } catch (Exception ex) {
                                            LoggerUtil.log(LOG_TAG + "activateLicense", "Exception on activating NT license: ", ex);
                                            LicenseLoggerUtil.log("ACTIVATION", "Exception on activating NT license: ",ex);
                                            String message = "Exception on activating serial license: " + ex.getClass().getCanonicalName() + "-" + ex.getMessage();
                                            LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATION_FAILED, message, md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                                            clientLicenseActivationStatus = ClientLicenseActivationStatus.FAILED;
                                        }
                                    }
                                    break;
                                    case INTERNET: {
                                        licenseMode = NCheckLicenseType.INTERNET;
                                        // The internet license itself is stored as the license file
                                        activatedLicense = licenseTxtContent;
                                        LoggerUtil.log(LOG_TAG, "Activating am internet license");
                                        LicenseLoggerUtil.log("ACTIVATION","Activating an internet license");
                                        LicenseLoggerUtil.log("ACTIVATION","License: "+md5LicenseFileHash);
                                        LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATED, "Internet license is set", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                                    }
                                    break;

                                    default:
                                        clientLicenseActivationStatus = ClientLicenseActivationStatus.FAILED;
                                        LoggerUtil.log(LOG_TAG, "not an internet or serial file.");
                                        LicenseLoggerUtil.log("ACTIVATION","not an internet or serial file.");
                                        break;
                                }

                                // Only a non-null result is written to the license file, so the
                                // failure branches skip the write.
                                if (activatedLicense != null) {
                                    FileUtils.writeToFile(activatedLicense, AppStorageUtil.getLicenseFilePath());
                                }
                            } else {
                                LoggerUtil.log(LOG_TAG, "Invalid license.");
                                LicenseLoggerUtil.log("ACTIVATION","Invalid license.");
                                LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATION_FAILED, "Invalid license.", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                                // INVALID_FILE means the library returned license info but did not
                                // mark it VALID.
                                clientLicenseActivationStatus = ClientLicenseActivationStatus.INVALID_FILE;//INVALID_FILE
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "Failed to get license info online.");
                            LicenseLoggerUtil.log("ACTIVATION","Failed to get license info online.");
                            LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATION_FAILED, "Failed to get license info online.", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                            clientLicenseActivationStatus = ClientLicenseActivationStatus.ONLINE_INFO_FAILED;// Failed to get license info online.
                        }
                    } catch (Exception ex) {
                        LoggerUtil.log(LOG_TAG, "Exception on activating license", ex);
                        LicenseLoggerUtil.log("ACTIVATION", "Exception on activating license", ex);
                        String message = "Exception on activating license: " + ex.getClass().getCanonicalName() + "-" + ex.getMessage();
                        LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATION_FAILED, message, md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                        clientLicenseActivationStatus = ClientLicenseActivationStatus.FAILED;
                    }
                }

            }

            try {
                // Every pending status goes to the server with the license content, including
                // statuses queued by this call and any left unsent by earlier ones.
                List<LicenseStatus> diagnosticDataList = LicenseStatusPreferenceManager.get().getPendingLicenseStatuses();
                LicenseView licenseView = null;
                // On success both the original text and the activated license are reported as
                // ACTIVATED; on failure only the original text is reported as ACTIVATION_FAILED,
                // and requestLicense is set to false so the server is not asked to send a license
                // back.
                if (clientLicenseActivationStatus == ClientLicenseActivationStatus.SUCCESS) {
                    // licenseTxtContent cannot be null here, because the null case returned
                    // earlier.
                    byte[] serialBytes = licenseTxtContent.getBytes(StandardCharsets.UTF_8);
                    byte[] licenseBytes = null;
                    if (activatedLicense != null) {
                        licenseBytes = activatedLicense.getBytes(StandardCharsets.UTF_8);
                    }
                    LicenseContent licenseContent = new LicenseContent(serialBytes, licenseBytes, LicenseStatus.Status.ACTIVATED, activeComponentList, null, null);
                    licenseView = new LicenseView(diagnosticDataList, licenseContent);
                } else {
                    byte[] serialBytes = licenseTxtContent.getBytes(StandardCharsets.UTF_8);
                    LicenseContent licenseContent = new LicenseContent(serialBytes, LicenseStatus.Status.ACTIVATION_FAILED, activeComponentList, null, null);
                    licenseView = new LicenseView(diagnosticDataList, licenseContent);
                    licenseView.setRequestLicense(false);
                }
                NCheckResponse<LicenseView> response = DataServiceRemote.updateLicense(licenseView);
                if (response.getStatusCode() != NCheckResponseStatus.SUCCESS) {
                    LoggerUtil.log(LOG_TAG + "activateLicense", "Failed to update license status to the server " + (response.getStatusCode() != null ? response.getStatusCode().toString() : ""));
                } else {
                    // Pending statuses are deleted only after a SUCCESS reply, so a failed report
                    // keeps them for the next updateLicense call from any method here.
                    LicenseStatusPreferenceManager.get().deleteAll();
                    LoggerUtil.log(LOG_TAG + "activateLicense", "License activation status update to the server");
                }

                if (clientLicenseActivationStatus == ClientLicenseActivationStatus.SUCCESS) {
                    // The mode is recorded only on success and after the server call. The original
                    // text is stored Base64-encoded as the raw license, where flag 0 is
                    // Base64.DEFAULT and matches the decoding in getRawLicense; empty text stores
                    // "".
                    ConfigUtil.setLicenseMode(licenseMode, cloudLicenseExpiration, !licenseTxtContent.isEmpty() ? Base64.encodeToString(licenseTxtContent.getBytes(StandardCharsets.UTF_8),0) : "", isServerLicense);
                }
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG + "activateLicense", "Exception on diagnosticDataList to string: ", ex);
                LicenseLoggerUtil.log("ACTIVATION", "Exception on diagnosticDataList to string: ", ex);
            }
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG + "activateLicense", "Exception: ", ex);
            // Any exception that escapes the inner handlers turns the result into FAILED.
            clientLicenseActivationStatus = ClientLicenseActivationStatus.FAILED;
        }
        return clientLicenseActivationStatus;
    }

    private static ClientLicenseActivationStatus activateNCSLicense(Signature validationCert, String licenseFileContent) {
        // Activates a signed serial file. Without a serial, the file's embedded license and its
        // "NT" components are kept as they are. With a serial, the serial is activated online and,
        // if the "NCHECK" components list the attendance component, each "NT" component is
        // activated too. On success the file is rewritten through NCheckSerialFile.updateLicense
        // with the activated license and component map. Status becomes FAILED only when the main
        // serial activation returns empty or throws; component failures and a failed write are
        // only logged and queued.
        ClientLicenseActivationStatus status = ClientLicenseActivationStatus.SUCCESS;
        try {
            String licenseFileMD5Hash = PasswordUtil.convertToMD5Hash(licenseFileContent);
            NCheckSerialFile ncsLicense = new NCheckSerialFile(validationCert, licenseFileContent);
            Map<String, String> activeComponents = new HashMap<>();

            if(ncsLicense.getLicenseSerial() == null) {
                LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "NCS internet license found");
                LicenseLoggerUtil.log("ACTIVATION", "Activate license: " + licenseFileMD5Hash);
                LicenseLoggerUtil.log("ACTIVATION", "NCS internet license found");
                LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATED, "NCS internet license set", licenseFileMD5Hash, SyncEntity.SyncStatus.PENDING));
                licenseFileContent = ncsLicense.getLicense();
                // The file's own "NT" map becomes activeComponents, so the rewritten file keeps
                // those component licenses unchanged.
                activeComponents = ncsLicense.getComponents("NT");
            } else {
                LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "NCS serial license found");
                String activatedLicense = null;

                try {
                    LicenseLoggerUtil.log("ACTIVATION","Activate NCS license: " + licenseFileMD5Hash);
                    String licenseIdStr = NLicense.generateID(ncsLicense.getLicenseSerial());
                    activatedLicense = NLicense.activateOnline(licenseIdStr);
                    // From here licenseFileContent holds the activated license, which is what
                    // updateLicense writes below; the original text survives only as the hash
                    // taken at the start.
                    licenseFileContent = activatedLicense;
                    if (activatedLicense != null && !activatedLicense.isEmpty()) {
                        LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "generate license ID for NCS: " + activatedLicense);
                        LicenseLoggerUtil.log("ACTIVATION","Generated license for NCS: " + activatedLicense);

                        LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "NCS serial license activated successfully");
                        LicenseLoggerUtil.log("ACTIVATION","NCS serial license activated successfully");
                        LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATED, "NCS serial license activated successfully", licenseFileMD5Hash, SyncEntity.SyncStatus.PENDING));
                    } else {
                        status = ClientLicenseActivationStatus.FAILED;
                        LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "Failed to activate NCS serial license. Generate license is null or empty.");
                        LicenseLoggerUtil.log("ACTIVATION","Generated license: Failed to activate NCS serial license. Generate license is null or empty.");
                        LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATION_FAILED, "Failed to activate NCS serial license. Generate license is null or empty.", licenseFileMD5Hash, SyncEntity.SyncStatus.PENDING));
                    }

                    Map<String, String> attendanceClientDetails = ncsLicense.getComponents("NCHECK");
                    // Components are handled only after the main serial succeeded. Each entry's
                    // value is that component's own serial, activated the same way as the main
                    // one, and a non-empty result is stored in activeComponents under the same
                    // key.
                    if (status == ClientLicenseActivationStatus.SUCCESS && attendanceClientDetails.containsKey(NCHECK_BIO_ATTENDANCE_LICENSE_COMPONENT)) {
                        for (Map.Entry<String, String> entry : ncsLicense.getComponents("NT").entrySet()) {
                            // Each component has its own catch, so a failure on one component
                            // still lets the remaining components be tried.
                            try {
                                String componentLicenseIdStr = NLicense.generateID(entry.getValue().toString());
                                LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "Activating additional component ID: " + componentLicenseIdStr);
                                String componentActivatedLicense = NLicense.activateOnline(componentLicenseIdStr);
                                LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "Activated additional component: " + componentActivatedLicense);
                                if (componentActivatedLicense != null && !componentActivatedLicense.isEmpty()) {
                                    activeComponents.put(entry.getKey().toString(), componentActivatedLicense);
                                    LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "Component " + (entry.getKey() != null ? entry.getKey() : "") + " activated successfully");
                                    LicenseLoggerUtil.log("ACTIVATION","Component " + (entry.getKey() != null ? entry.getKey() : "") + " activated successfully");
                                    LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATED, "Component " + (entry.getKey() != null ? entry.getKey() : "") + " activated successfully", licenseFileMD5Hash, SyncEntity.SyncStatus.PENDING));
                                } else {
                                    LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "Failed to activate component: " + (entry.getKey() != null ? entry.getKey() : ""));
                                    LicenseLoggerUtil.log("ACTIVATION","Failed to activate component: " + (entry.getKey() != null ? entry.getKey() : ""));
                                    LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATED, "Failed to activate component: " + (entry.getKey() != null ? entry.getKey() : ""), licenseFileMD5Hash, SyncEntity.SyncStatus.PENDING));
                                }
                            } catch (Exception ex) {
                                LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "Failed to activate component: " + (entry.getKey() != null ? entry.getKey() : ""), ex);
                                LicenseLoggerUtil.log("ACTIVATION","Failed to activate component: " + (entry.getKey() != null ? entry.getKey() : ""), ex);
                                String message = "Failed to activate component: " + (entry.getKey() != null ? entry.getKey() : "") + " Exception: " + ex.getClass().getCanonicalName() + "-" + ex.getMessage();
                                LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATED, message, licenseFileMD5Hash, SyncEntity.SyncStatus.PENDING));
                            }
                        }
                    }
                } catch (Exception ex) {
                    status = ClientLicenseActivationStatus.FAILED;
                    LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "Exception on activating ncs license :", ex);
                    LicenseLoggerUtil.log("ACTIVATION","Exception on activating ncs license :", ex);
                    String message = "Exception on activating ncs license: " + ex.getClass().getCanonicalName() + "-" + ex.getClass().getName();
                    LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.ACTIVATION_FAILED, message, licenseFileMD5Hash, SyncEntity.SyncStatus.PENDING));
                }
            }

            // Nothing is written unless activation succeeded; a write error is only logged, and
            // the returned status stays SUCCESS.
            if (status == ClientLicenseActivationStatus.SUCCESS) {
                try {
                    String licenseFilePath = AppStorageUtil.getLicenseFilePath();
                    ncsLicense.updateLicense(licenseFilePath, licenseFileContent, activeComponents);
                } catch (Exception ex) {
                    LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "Failed to write NCheck Serial file", ex);
                    LicenseLoggerUtil.log("ACTIVATION","Failed to write NCheck Serial file", ex);
                }
            }
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG + "_activateNCSLicense", "Exception on activating ncs license: ", ex);
            LicenseLoggerUtil.log("ACTIVATION","Exception on activating ncs license: ", ex);
        }

        return status;
    }

    /**
     * Check for the license in the server and updates locally and server if necessary
     *
     * @param context                   Context
     * @param serialValidationSignature Signature for validating the NCheck serial file content
     * @param activeComponentLists      List<String> Activated components
     */
    public static void checkServerLicense(Context context, Signature serialValidationSignature, List<String> activeComponentLists) {
        try {
            // A null list becomes an empty one; names from a stored serial file may be appended to
            // the caller's list below.
            List<String> activeComponents = activeComponentLists == null ? new ArrayList<>() : activeComponentLists;
            LicenseConfig licenseConfig = ConfigUtil.getLicenseConfig(context);
            // rawLicense is the original text saved at activation, and clientActivatedLicense is
            // the license file content now on disk; either may be null.
            String rawLicense = getRawLicense(licenseConfig);
            String clientActivatedLicense = getClientActivatedLicense();
            Date cloudLicenseExpiration = null;
            LicenseContent licenseContent = null;

            try {
                // An empty or unparseable stored expiration, such as the "" that trial and dongle
                // modes store, leaves cloudLicenseExpiration null, meaning no expiry is known.
                cloudLicenseExpiration = DateUtil.getYMDHMSSFormat().parse(licenseConfig.getCloudLicenseExpiration());
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG, "checkLicenseExpiration exception: ", ex);
            }

            NCheckLicenseType licenseType = licenseConfig.getLicenseMode();
            boolean isServer = true;
            // The server exchange runs only when the app is not in standalone mode and the device
            // is online; otherwise only the trial fallback at the end can act.
            if (!AppSettings.isStandaloneMode(context)) {
                if (NetworkUtil.isOnline(context)) {
                    // What is sent depends on the mode. UNKNOWN, NONE and any other unlisted mode
                    // send only the component list. FILE and INTERNET also send the raw and
                    // activated text. DONGLE sends only the components and asks for no license.
                    if (licenseType == NCheckLicenseType.UNKNOWN) {
                        licenseContent = new LicenseContent(null, null, null, activeComponents, null, null);
                    } else if (licenseType == NCheckLicenseType.FILE) {
                        // For a signed serial file, its component names are added to the report; a
                        // parse failure here is ignored, and the report goes ahead without them.
                        if (isNCSLicense(clientActivatedLicense, serialValidationSignature)) {
                            try {
                                NCheckSerialFile ncsLicense = new NCheckSerialFile(serialValidationSignature, clientActivatedLicense);
                                if (!ncsLicense.GetComponentLicenses().isEmpty()) {
                                    for (String key : ncsLicense.GetComponentLicenses().keySet()) {
                                        if (!activeComponents.contains(key)) {
                                            activeComponents.add(key);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }

                        licenseContent = rawLicense != null ?
                                new LicenseContent(rawLicense.getBytes(StandardCharsets.UTF_8), clientActivatedLicense != null ? clientActivatedLicense.getBytes() : null, LicenseStatus.Status.ACTIVATED, activeComponents, null, null) :
                                new LicenseContent(null, clientActivatedLicense != null ? clientActivatedLicense.getBytes(StandardCharsets.UTF_8) : null, LicenseStatus.Status.ACTIVATED, activeComponents, null, null);
                    } else if (licenseType == NCheckLicenseType.INTERNET) {
                        licenseContent = rawLicense != null ? new LicenseContent(rawLicense.getBytes(StandardCharsets.UTF_8), clientActivatedLicense != null ? clientActivatedLicense.getBytes(StandardCharsets.UTF_8) : null, LicenseStatus.Status.ACTIVATED, activeComponents, null, null) :
                                new LicenseContent(null, clientActivatedLicense != null ? clientActivatedLicense.getBytes(StandardCharsets.UTF_8) : null, LicenseStatus.Status.ACTIVATED, activeComponents, null, null);
                    } else if(licenseType == NCheckLicenseType.DONGLE){
                        licenseContent = new LicenseContent(null,null, null, activeComponents, null,null);
                        isServer = false;
                    } else {
                        licenseContent = new LicenseContent(null, null, null, activeComponents, null, null);
                    }

                    List<LicenseStatus> diagnosticDataList = LicenseStatusPreferenceManager.get().getPendingLicenseStatuses();
                    // When a license file exists but no raw text was stored, one synthetic
                    // ACTIVATED status carrying the file's hash is added. setFirstStatusSent marks
                    // it only after a SUCCESS reply, so a failed attempt adds it again next time.
                    if (rawLicense == null && clientActivatedLicense != null && !LicenseStatusPreferenceManager.get().isFirstStatusSent()) {
                        diagnosticDataList.add(new LicenseStatus(LicenseStatus.Status.ACTIVATED, "activated from activated license", PasswordUtil.convertToMD5Hash(clientActivatedLicense), SyncEntity.SyncStatus.PENDING));
                    }
                    LicenseView licenseView = new LicenseView(diagnosticDataList, licenseContent);
                    // isServer is false only for DONGLE, so every other mode asks the server to
                    // return the license it assigns.
                    licenseView.setRequestLicense(isServer);

                    NCheckResponse<LicenseView> response = DataServiceRemote.updateLicense(licenseView);
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        if (rawLicense == null && clientActivatedLicense != null) {
                            LicenseStatusPreferenceManager.get().setFirstStatusSent();
                        }

                        LicenseStatusPreferenceManager.get().deleteAll();

                        // The returned license's file bytes and expiry are passed to
                        // validateExistingLicense, which may activate, deactivate, or only update
                        // the stored expiry.
                        if (response.getReturnValue() != null) {
                            if (((LicenseView) response.getReturnValue()).getLicense() != null) {
                                LicenseContent retrievedLicenseContent = ((LicenseView) response.getReturnValue()).getLicense();
                                // The file bytes are decoded as UTF-8; a reply without file bytes
                                // passes null, which leaves only the expiry checks able to act.
                                validateExistingLicense(context,
                                        ((LicenseView) response.getReturnValue()).getLicense().getFile() != null ? new String(((LicenseView) response.getReturnValue()).getLicense().getFile(), StandardCharsets.UTF_8) : null,
                                        retrievedLicenseContent.getExpiredAt(), cloudLicenseExpiration, serialValidationSignature, licenseConfig, activeComponents);
                            } else {
                                LoggerUtil.log(LOG_TAG + "_checkServerLicense", "updateLicense success but no license exist");
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG + "_checkServerLicense", "updateLicense api returns null return value");
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG + "_checkServerLicense", "Failed to get the license update from the server " + (response != null && response.getStatusCode() != null ? response.getStatusCode().toString() : ""));
                        // When there is no usable reply, the local license is still checked
                        // against the stored expiration, with no new license text.
                        validateExistingLicense(context, null, null, cloudLicenseExpiration, serialValidationSignature, licenseConfig, activeComponents);
                    }
                } else {
                    LoggerUtil.log(LOG_TAG + "_checkServerLicense", "Network unavailable");
                }
            } else {
                LoggerUtil.log(LOG_TAG + "_checkServerLicense", "Standalone mode selected. Server license not supported.");
            }

            // Ensure there is some usable license. If not set the trial license
            if(ConfigUtil.getLicenseConfig(context).getLicenseMode() == NCheckLicenseType.NONE
            ) {
                LoggerUtil.log(LOG_TAG + "_checkServerLicense", "Activating trial license");
                // The arguments mean no license text, an empty expiry, forced trial, no dongle, no
                // components and not a server license, so the remote trial check is skipped and
                // nothing is reported to the server.
                activateLicense(serialValidationSignature,null,"", true, false,null,false);
            }
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG + "_checkServerLicense", "Exception on checkServerLicense: ", ex);
        }
    }

    /**
     * Deactivates the license
     *
     * @param serialValidationSignature Signature for validating the NCheck serial file content
     * @param licenseConfig Current license configuration
     * @param isForceLicenseRequestToServer Whether to request a license from the server when reporting the status
     * @return ClientLicenseDeactivationStatus
     */
    public static ClientLicenseDeactivationStatus deactivateLicense(Signature serialValidationSignature, LicenseConfig licenseConfig, boolean isForceLicenseRequestToServer) {
        // Release work and reporting happen only for FILE and INTERNET modes; for other modes the
        // status stays SUCCESS and only the cleanup at the end runs. FILE releases the license
        // through deactivateNCSLicense or deactivateSerialLicense, while INTERNET only queues a
        // released status.
        ClientLicenseDeactivationStatus status = ClientLicenseDeactivationStatus.SUCCESS;

        NCheckLicenseType licenseType = licenseConfig.getLicenseMode();
        // The hash is taken before the file is deleted, so every queued status identifies the
        // license being released.
        String md5LicenseFileHash = getClientActivatedLicenseHash();
        if (licenseType == NCheckLicenseType.FILE) {
            String licenseFileContent = null;
            File answerFile = new File(AppStorageUtil.getLicenseFilePath());
            // A license file that builds as a signed serial file goes to deactivateNCSLicense; any
            // other file is read whole and released as a plain serial.
            if (isNCSLicense(answerFile, serialValidationSignature)) {
                status = deactivateNCSLicense(answerFile, serialValidationSignature);
            } else {
                try {
                    licenseFileContent = FileUtils.readFileExactly(answerFile);
                    status = deactivateSerialLicense(licenseFileContent);
                } catch (IOException e) {
                    LoggerUtil.log(LOG_TAG + "_deactivateLicense", "Exception on reading the license from file: ", e);
                    LicenseLoggerUtil.log("DEACTIVATION", "Exception on deactivating license: ", e);
                    String message = "Exception on deactivating license: " + e.getClass().getCanonicalName() + "-" + e.getMessage();
                    LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.DEACTIVATION_FAILED, message, md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                }
            }
        } else if (licenseType == NCheckLicenseType.INTERNET) {
            LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.DEACTIVATED, "Internet license released", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
        }

        if (licenseType == NCheckLicenseType.FILE || licenseType == NCheckLicenseType.INTERNET) {
            try {
                List<LicenseStatus> diagnosticDataList = LicenseStatusPreferenceManager.get().getPendingLicenseStatuses();
                // Deactivation reports statuses only, with no license content; the caller decides
                // whether the server should still send a license back.
                LicenseView licenseView = new LicenseView(diagnosticDataList, null);
                licenseView.setRequestLicense(isForceLicenseRequestToServer);
                NCheckResponse<LicenseView> response = DataServiceRemote.updateLicense(licenseView);
                if (response.getStatusCode() != NCheckResponseStatus.SUCCESS) {
                    LoggerUtil.log("DEACTIVATION", "Failed to update license status " + (response.getStatusCode() != null ? response.getStatusCode().toString() : ""));
                } else {
                    LicenseStatusPreferenceManager.get().deleteAll();
                    LoggerUtil.log(LOG_TAG, "License deactivation status updated successfully.");
                }
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG + "activateLicense", "Exception on diagnosticDataList to string: ", ex);
            }
        }

        // A generated deactivation ID counts as done locally: the mode returns to NONE and the
        // license file is removed even though the online release did not happen. Any other failure
        // status keeps both, so deactivation can be tried again.
        if (status == ClientLicenseDeactivationStatus.SUCCESS || status == ClientLicenseDeactivationStatus.DEACTIVATION_ID_GENERATED) {
            ConfigUtil.setLicenseMode(NCheckLicenseType.NONE, "", "",false);
            FileUtils.deleteFileOrDirectory(new File(AppStorageUtil.getLicenseFilePath()));
            LoggerUtil.log(LOG_TAG + "_deactivateLicense", "Set license mode as NONE. Deleted the license files in the license directory");
        }
        return status;
    }

    private static ClientLicenseDeactivationStatus deactivateNCSLicense(File licenseFile, Signature serialValidationSignature) {
        // Releases a signed serial file read from disk. An embedded internet license only queues a
        // released status. A serial is released through deactivateSerialLicense, and then each
        // component license is released online one by one. Component failures are queued but never
        // change the returned status, which is the main serial's result.
        String md5LicenseFileHash = getClientActivatedLicenseHash();
        ClientLicenseDeactivationStatus status = ClientLicenseDeactivationStatus.SUCCESS;
        if (licenseFile.exists() && licenseFile.isFile()) {
            try {
                NCheckSerialFile ncsFile = new NCheckSerialFile(serialValidationSignature, licenseFile);
                LoggerUtil.log(LOG_TAG + "_deactivateNCSLicense", "deactivating ncs file");
                if(ncsFile.getLicenseSerial() == null) {
                    LoggerUtil.log(LOG_TAG + "_deactivateNCSLicense", "ncs internet file identified");
                    LicenseLoggerUtil.log("DEACTIVATION", "NCS internet license found");
                    LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.DEACTIVATED, "NCS internet license released", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                } else {
                    String ncsSerialLicense = ncsFile.getLicense();
                    LoggerUtil.log(LOG_TAG + "_deactivateNCSLicense", "deactivating ncs serial file");
                    Map<String, String> componentLicenses = ncsFile.GetComponentLicenses();
                    // Logs only true or false, depending on whether any component licenses exist.
                    LoggerUtil.log(LOG_TAG + "_deactivateNCSLicense", "ncs serial file additional license components: " + (componentLicenses.size() > 0));
                    if(ncsSerialLicense != null) {
                        status = deactivateSerialLicense(ncsSerialLicense);
                        if(!componentLicenses.isEmpty()) {
                            LoggerUtil.log(LOG_TAG, "Deactivating license component");
                            for (Map.Entry<String, String> entry : componentLicenses.entrySet()) {
                                try {
                                    // Each component is released with its own stored license text;
                                    // only an exception marks it as failed.
                                    NLicense.deactivateOnline(entry.getValue().toString());
                                    LoggerUtil.log(LOG_TAG + "_deactivateNCSLicense", "Component license " + (entry.getKey() != null ? entry.getKey().toString() : "") + " deactivated successfully");
                                    LicenseLoggerUtil.log("DEACTIVATION", "Component license " + (entry.getKey() != null ? entry.getKey().toString() : "") + " deactivated successfully");
                                    LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.DEACTIVATED, "Component license " + (entry.getKey() != null ? entry.getKey().toString() : "") + " deactivated successfully", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                                } catch (Exception ex) {
                                    LoggerUtil.log(LOG_TAG + "_deactivateNCSLicense", "Exception on deactivation component license " + (entry.getKey() != null ? entry.getKey().toString() : ""), ex);
                                    LicenseLoggerUtil.log("DEACTIVATION", "Exception on deactivation component license " + (entry.getKey() != null ? entry.getKey().toString() : ""), ex);
                                    String message = "Exception on deactivation component license " + (entry.getKey() != null ? entry.getKey().toString() : "") + ". Exception: " + ex.getClass().getCanonicalName() + "-" + ex.getMessage();
                                    LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.DEACTIVATED, message, md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                                }
                            }
                        }
                    } else {
                        // A serial file whose license is null gives INVALID_LICENSE_FILE and makes
                        // no online call.
                        status = ClientLicenseDeactivationStatus.INVALID_LICENSE_FILE;
                        LoggerUtil.log(LOG_TAG + "_deactivateNCSLicense", "Invalid license file");
                        LicenseLoggerUtil.log("DEACTIVATION", "Invalid license file. License is empty");
                        LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.DEACTIVATION_FAILED, "Invalid license file. License is empty", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
                    }
                }
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG + "_deactivateNCSLicense", "Exception on deactivating NCS license: ", ex);
                LicenseLoggerUtil.log("DEACTIVATION", "Exception on deactivating NCS license: ", ex);
                String message = "Exception on deactivating NCS license: " + ex.getClass().getCanonicalName() + "-" + ex.getMessage();
                LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.DEACTIVATION_FAILED, message, md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
            }
        } else {
            // A missing path, or a path that is not a regular file, gives LICENSE_FILE_NOT_EXIST,
            // which keeps deactivateLicense from clearing the mode and the file.
            status = ClientLicenseDeactivationStatus.LICENSE_FILE_NOT_EXIST;
            LoggerUtil.log(LOG_TAG + "_deactivateNCSLicense", "License file does not exist");
            LicenseLoggerUtil.log("DEACTIVATION", "License file does not exist");
            LicenseStatusPreferenceManager.get().add(new LicenseStatus(LicenseStatus.Status.DEACTIVATION_FAILED, "License file does not exist", md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));
        }

        return status;
    }

    private static ClientLicenseDeactivationStatus deactivateSerialLicense(String licenseTxtContent) {
        // Tries the online release first. If that throws, the method generates a deactivation ID
        // and returns DEACTIVATION_ID_GENERATED; if generating the ID also throws, it returns
        // FAILED_TO_DEACTIVATE. Exactly one status describing the outcome is queued either way.
        ClientLicenseDeactivationStatus status = ClientLicenseDeactivationStatus.SUCCESS;
        String md5LicenseFileHash = getClientActivatedLicenseHash();
        String deactivationIdForLicense = null;

        try {
            LoggerUtil.log(LOG_TAG, "Deactivating serial license");
            NLicense.deactivateOnline(licenseTxtContent);
            LoggerUtil.log(LOG_TAG, "Serial license deactivated successfully");
        } catch (Exception exception) {
            // if automatic deactivation fails, then manually generate the ID
            LoggerUtil.log(LOG_TAG, "Exception on deactivating serial license: ", exception);
            try {
                LoggerUtil.log(LOG_TAG, "Generating deactivation id");
                deactivationIdForLicense = NLicense.generateDeactivationIDForLicense(licenseTxtContent);
                LoggerUtil.log(LOG_TAG, "Deactivation id generated: " + deactivationIdForLicense);
                status = ClientLicenseDeactivationStatus.DEACTIVATION_ID_GENERATED;
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG + "_deactivateSerialLicense", "Exception on generating deactivation id: ", ex);
                status = ClientLicenseDeactivationStatus.FAILED_TO_DEACTIVATE;
            }
        }

        // SUCCESS and a generated ID are both queued as DEACTIVATED, the latter with the ID in the
        // text; only FAILED_TO_DEACTIVATE is queued as DEACTIVATION_FAILED.
        LicenseStatus.Status licenseStatus = LicenseStatus.Status.DEACTIVATED;
        String message;
        if (status == ClientLicenseDeactivationStatus.SUCCESS) {
            message = "Serial License deactivated successfully.";
        } else if (deactivationIdForLicense != null ){
            message = "Serial License deactivated successfully. Deactivation id: " + deactivationIdForLicense;
        } else {
            licenseStatus = LicenseStatus.Status.DEACTIVATION_FAILED;
            message = "Failed to deactivate serial license";
        }
        LicenseLoggerUtil.log("DEACTIVATION", message);
        LicenseStatusPreferenceManager.get().add(new LicenseStatus(licenseStatus, message, md5LicenseFileHash, SyncEntity.SyncStatus.PENDING));

        return status;
    }

    /**
     * Get license content from the license content path and return the license content
     *
     * @return String
     */
    private static String getClientActivatedLicense() {
        // Returns null when no file exists at the license path or reading it throws, so callers
        // treat null as having no activated license.
        String licenseContent = null;
        try {
            File licenseFile = new File(AppStorageUtil.getLicenseFilePath());

            if (licenseFile.exists()) {
                licenseContent = FileUtils.readFileExactly(licenseFile.getAbsoluteFile());
            }
        } catch (Exception ex) {
            licenseContent = null;
            LoggerUtil.log(LOG_TAG + "_getRawLicense", "Exception on reading license content: ", ex);
        }
        return licenseContent;
    }

    public static String getClientActivatedLicenseHash(){
        String clientActivatedLicense = getClientActivatedLicense();
        // Null when there is no readable license file; otherwise it is the hash of the whole file
        // content.
        String md5LicenseFileHash = clientActivatedLicense != null ? PasswordUtil.convertToMD5Hash(clientActivatedLicense) : null;
        return md5LicenseFileHash;
    }

    public static String getErrorMessageOnActivationFailed(ClientLicenseActivationStatus clientLicenseActivationStatus, Context context) {
        // Any status without a case here, such as SUCCESS, yields the empty string.
        String message = "";
        switch (clientLicenseActivationStatus) {
            case FAILED:
                message = context.getString(R.string.failed_to_activate_license);
                break;

            case ONLINE_INFO_FAILED:
                message = context.getString(R.string.failed_to_retrieve_license_info);
                break;

            case INVALID_FILE:
                message = context.getString(R.string.invalid_license_file);
                break;

            case EXPIRED:
                message = context.getString(R.string.license_expired);
                break;

            case NOT_CURRENT_ACTIVATED_TYPE:
                message = context.getString(R.string.not_allowed_to_activate_license_type);
                break;

            case UNIDENTIFIED:
                message = context.getString(R.string.unidentified_error_license);
                break;
        }
        return message;
    }

    public static String getErrorMessageOnDeactivationFailed(ClientLicenseDeactivationStatus deactivationStatus, Context context) {
        // Any status without a case here, such as SUCCESS, yields the empty string.
        StringBuilder message = new StringBuilder();
        switch (deactivationStatus) {
            case NO_INTERNET:
                message.append(context.getString(R.string.internet_not_available));
                break;

            case FAILED_TO_DEACTIVATE:
                message.append(context.getString(R.string.failed_to_deactivate_license_automatic_deactivation));
                break;

            case  DEACTIVATION_ID_GENERATED:
                message.append(context.getString(R.string.failed_to_deactivate_license_on_manual_deactivation));
                break;

            case LICENSE_FILE_NOT_EXIST:
                message.append(context.getString(R.string.license_file_not_exist));
                break;

            case INVALID_LICENSE_FILE:
                message.append(context.getString(R.string.invalid_license_file));
                break;
        }

        return message.toString();
    }

    private static NLicenseInfo getLicenseInfoOnline(String licenseTxtContent) {
        NLicenseInfo licenseInfo = null;

        try {
            // Throwable is caught as well, so any library failure yields null instead of
            // propagating to activateLicense.
            licenseInfo = NLicense.getLicenseInfoOnline(licenseTxtContent);
        } catch (Exception exception) {
            LoggerUtil.log(LOG_TAG, "getLicenseInfoOnline Not recognized as valid license file.", exception);
        } catch (Throwable throwable) {
            // any other failure also leaves the license info empty
        }

        return licenseInfo;
    }

    public static Signature getNCheckSerialValidationCertSignature(Context context) throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException {
        // Builds a Signature ready for verification: it reads an X.509 certificate from the app
        // assets, takes its public key and initializes a SHA1withRSA verifier with that key. Any
        // failure is logged and rethrown. The result is the signature that the other methods here
        // pass into NCheckSerialFile.
        try {
            CertificateFactory fact = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) fact.generateCertificate(context.getAssets().open("ncheckserilpk.cert"));
            PublicKey pk = cert.getPublicKey();
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(pk);
            return signature;
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "getSerialFIleValidationCertSignature exception: ", ex);
            throw ex;
        }
    }

    /**
     * Get the actual content from {@link LicenseConfig#getRawLicense()}
     *
     * @param licenseConfig Use the {@link LicenseConfig} to get the raw license content
     * @return String
     */
    private static String getRawLicense(LicenseConfig licenseConfig) {
        String rawLicense = null;
        // Reverses the Base64 encoding applied when activateLicense records the mode; a null or
        // empty stored value gives null. The decoded bytes are turned into a String with the
        // platform default charset.
        if (licenseConfig.getRawLicense() != null && !licenseConfig.getRawLicense().isEmpty()) {
            byte[] data = Base64.decode(licenseConfig.getRawLicense(), Base64.DEFAULT);
            rawLicense = new String(data);
        }
        return rawLicense;
    }

    public static Pair<Integer, Integer> getTrialPeriod() {
        // Returns a pair of period type and period count read from a remote endpoint; the defaults
        // -1 and 0 are returned when no matching line is read.
        Integer trialPeriod = 0;
        int trialPeriodType = -1;    //1 = less than a day, 2 = period read from the response, 0 = expired

        // The 10-second connect and one-minute read timeouts bound the blocking execute() call;
        // because it blocks, it must run off the Android main thread, where network access is
        // rejected by default.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
        final Request request = new Request.Builder()
                .url("https://pserver.example/cgi-bin/comb.cgi")
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Every line starting with "NCheck" is parsed, and a later matching line
                // overwrites an earlier result. Besides the two fixed phrases, the second
                // space-separated word of the text after the first colon must be an integer. For
                // example, "NCheck: x 14 y" gives periodLine "x 14 y" and word "14", so type 2 and
                // period 14; a non-integer word leaves both values as they were.
                while ((line = br.readLine()) != null) {
                    if (line.startsWith("NCheck")) {
                        String periodLine = (line.split(":")[1]).trim();
                        if (periodLine.equalsIgnoreCase("less than a day")) {
                            trialPeriodType = 1;
                        } else if (periodLine.equalsIgnoreCase("expired")) {
                            trialPeriodType = 0;
                        } else {
                            String periodValue = periodLine.split(" ")[1];
                            if (isInteger(periodValue)) {
                                trialPeriodType = 2;
                                trialPeriod = Integer.parseInt(periodValue);
                            }
                        }
                    }
                }
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // any failure still returns the values read so far
            return new Pair<>(trialPeriodType, trialPeriod);
        }
    }

    public static int getUserLimit() {
        return userLimit;
    }

    public static boolean isInteger(String s) {
        // True only when Integer.parseInt accepts the text: "42" and "-7" pass, while "4.2", "",
        // null and values outside the int range such as "3000000000" fail.
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        return true;
    }

    private static boolean isNCSLicense(File licenseFile, Signature serialValidationSignature) {
        // The test is only whether NCheckSerialFile can be constructed from the file with this
        // signature; any exception counts as not a serial file.
        try {
            NCheckSerialFile ncsSerialFile = new NCheckSerialFile(serialValidationSignature, licenseFile);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isServerLicenseExpired(){
        // Reads the stored cloud expiration from ConfigUtil.licenseConfig directly. It returns
        // true only when the value parses as "yyyy-MM-dd HH:mm:ss" in the device's default time
        // zone and lies before the current time; a null or unparseable value gives false.
        String cloudLicense = ConfigUtil.licenseConfig.getCloudLicenseExpiration();
        if (cloudLicense != null){
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = sdf.parse(cloudLicense);
            } catch (ParseException e) {
                e.printStackTrace();
                LoggerUtil.log(LOG_TAG, "Can not convert date ", e);
            }
            if (date != null){
                if (date.before(new Date())){
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isNCSLicense(String licenseFileContent, Signature serialValidationSignature) {
        // Same test as the File overload, applied to text already in memory; the constructed
        // object is discarded.
        try {
            NCheckSerialFile ncsSerialFile = new NCheckSerialFile(serialValidationSignature, licenseFileContent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Configures the application to use the obtained licenses.
     *
     * @param serialValidationSignature A signature used to validate the NCheck Serial files.
     * @param licenseType               UNKNOWN obtains trial licenses, DONGLE obtains licenses from the URL specified in Settings,
     *                                  NONE does nothing and returns true, other types obtain licenses from the *.lic files in the license directory
     * @param obtainObjectsList         Products and components to obtain
     * @param context                   Context
     * @return whether licenses were obtained successfully
     */
    public static boolean obtainLicenses(Signature serialValidationSignature, NCheckLicenseType licenseType, List<String> obtainObjectsList, Context context) throws IllegalTrialModeException {
        // The mode decides how licenses are loaded. UNKNOWN switches the library to trial mode and
        // adds two finger components. DONGLE takes host and port from settings. Any other mode
        // except NONE loads every .lic file into NLicense. Then products and components are
        // obtained from host:port, and false is returned only when NLicense reports that it could
        // not obtain them.
        List<String> obtainObjects = obtainObjectsList == null ? new ArrayList<>() : obtainObjectsList;
        if (licenseType == NCheckLicenseType.NONE) {
            return true;
        }

        LoggerUtil.log(LOG_TAG, "obtainLicenses license type: " + licenseType.name());

        // These defaults are used for trial and file modes, and for dongle mode when the setting
        // is missing or malformed.
        String host = "/local";
        String port = "5000";
        NCheckSerialFile oldestNcheckSerial = null;
        if (licenseType == NCheckLicenseType.UNKNOWN) {
            LoggerUtil.log(LOG_TAG, "NLicenseManager trial mode " + NLicenseManager.getTrialMode());

            // Trial mode is switched on only if it is not already set; a failure aborts with
            // IllegalTrialModeException before anything is obtained.
            if (!NLicenseManager.getTrialMode()) {
                try {
                    NLicenseManager.setTrialMode(true);
                } catch (Exception ex) {
                    throw new IllegalTrialModeException(ex.getMessage());
                }
            }

            // Trial mode always requests these two components along with whatever the caller
            // listed, skipping duplicates; the caller's list is modified.
            if (!obtainObjects.contains("Biometrics.FingerDetection")) obtainObjects.add("Biometrics.FingerDetection");
            if (!obtainObjects.contains("Biometrics.FingerExtraction")) obtainObjects.add("Biometrics.FingerExtraction");
        } else if (licenseType == NCheckLicenseType.DONGLE) {
            LoggerUtil.log(LOG_TAG, "Using License dongle");
            String url = AppSettings.getLicenseDongleUrl(context);
            LoggerUtil.log(LOG_TAG, "Dognle URL and port: " + url);
            if (url.isEmpty()) {
                LoggerUtil.log(LOG_TAG, "dongle url and port does not exist");
            } else {
                // Exactly one colon is required: "h:5001" gives host h and port 5001, while "h" or
                // "h:1:2" is logged, and the defaults are kept.
                String[] hostAndPort = url.split(":");
                if (hostAndPort.length != 2) {
                    LoggerUtil.log(LOG_TAG, "dongle url or port does not exist");
                } else {
                    host = hostAndPort[0];
                    port = hostAndPort[1];
                }
            }
        } else {
            File[] files = new File(AppStorageUtil.getLiceseDirPath()).listFiles((dir, name) -> name.endsWith(".lic"));

            for (File file : files) {
                LoggerUtil.log(LOG_TAG, "Checking " + file.getName());
                NCheckSerialFile serialFile = null;
                String licenseContent = null;
                try {
                    serialFile = new NCheckSerialFile(serialValidationSignature, file);
                    // Across all files, the serial file with the largest user limit is kept; on
                    // equal limits the first one found is kept.
                    if (oldestNcheckSerial == null || oldestNcheckSerial.getUserLimit() < serialFile.getUserLimit()) {
                        oldestNcheckSerial = serialFile;
                    }
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "Not a serial file!");
                }

                if (serialFile != null) {
                    licenseContent = oldestNcheckSerial.getLicense();
                } else {
                    try {
                        licenseContent = FileUtils.readFileExactly(file);
                    } catch (IOException e) {
                        LoggerUtil.log(LOG_TAG, "Failed to read file!");
                    }
                }
                if (licenseContent != null) {
                    try {
                        // When the library rejects the license text, the component step for that
                        // file is skipped.
                        NLicense.add(licenseContent);
                    } catch (Exception ex) {
                        LoggerUtil.log(LOG_TAG, "Invalid license content! ");
                        LoggerUtil.log(LOG_TAG, licenseContent);
                        continue;
                    }
                    // The kept serial file's component licenses are added to the library, and
                    // their names join the objects to obtain.
                    if (oldestNcheckSerial != null) {
                        try {
                            Map<String, String> componentLicenses = oldestNcheckSerial.GetComponentLicenses();
                            if (componentLicenses != null && componentLicenses.size() > 0) {
                                for (Map.Entry<String, String> entry : componentLicenses.entrySet()) {
                                    NLicense.add(entry.getValue().toString());
                                    String licenseName = entry.getKey().toString();
                                    if (!obtainObjects.contains(licenseName)) {
                                        obtainObjects.add(licenseName);
                                    }
                                    LoggerUtil.log(LOG_TAG, "Obtaining license component " + entry.getKey().toString());
                                }
                            }
                        } catch (Exception ex) {
                            LoggerUtil.log(LOG_TAG, "Invalid license component content! ");
                        }
                    }
                }
            }
        }

        LoggerUtil.log(LOG_TAG, "NLicenseManager trial mode " + NLicenseManager.getTrialMode());

        try {
            // Names without a dot are products, and names with a dot are components. For example,
            // in trial mode with no caller objects the list is the two finger components, so no
            // product is named, the fixed default product is requested alone, and the two
            // components are joined with a comma.
            List<String> obtainProducts = new ArrayList<String>();
            for (String licenseObject : obtainObjects) {
                if (!licenseObject.contains(".")) {
                    obtainProducts.add(licenseObject);
                }
            }
            if (obtainProducts.isEmpty()) {
                obtainProducts.add("NCheck");
            }
            String productsToObtain = String.join(",", obtainProducts);
            LoggerUtil.log(LOG_TAG, "obtainLicenses obtaining products: " + productsToObtain);
            if (!NLicense.obtain(host, port, productsToObtain)) {
                LoggerUtil.log(LOG_TAG, "obtainLicenses failed to obtain products: " + productsToObtain);
                return false;
            }
            LoggerUtil.log(LOG_TAG, "obtainLicenses successfully obtained products: " + productsToObtain);
        } catch (IOException e) {
            LoggerUtil.log(LOG_TAG, "obtainLicenses Exception on obtaining products: ", e);
        }

        // With an empty list no component request is made; a list that holds only products still
        // sends an empty component string.
        if(!obtainObjects.isEmpty()) {
            try {
                List<String> obtainComponent = new ArrayList<String>();
                for (String licenseObject : obtainObjects) {
                    if (licenseObject.contains(".")) {
                        obtainComponent.add(licenseObject);
                    }
                }

                String componentsToObtain = String.join(",", obtainComponent);
                LoggerUtil.log(LOG_TAG, "obtainLicenses obtaining components: " + componentsToObtain);
                if (!NLicense.obtainComponents(host, port, componentsToObtain)) {
                    LoggerUtil.log(LOG_TAG, "obtainLicenses failed to obtain components: " + componentsToObtain);
                    return false;
                }
                LoggerUtil.log(LOG_TAG, "obtainLicenses successfully obtained components: " + componentsToObtain);
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG, "obtainLicenses Exception on obtaining components ", ex);
            }
        }

        // The shared limit changes only when a serial file was read; trial and dongle calls leave
        // the previous value in place.
        if (oldestNcheckSerial != null) {
            userLimit = oldestNcheckSerial.getUserLimit();
        }

        return true;
    }

    public static void showForceCloseDialog(Context context, Boolean isLicenseActivated) {
        // A null isLicenseActivated means the device was unregistered, which changes both title
        // and description; true or false picks the activated or reset title. The dialog cannot be
        // cancelled, and nothing in this method dismisses it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_force_close, null);
        MaterialTextView txtTitle = view.findViewById(R.id.txt_title);
        if(isLicenseActivated != null){
            txtTitle.setText(isLicenseActivated? R.string.license_activated : R.string.license_reset);
        } else {
            txtTitle.setText(R.string.device_unregistered);
            MaterialTextView txtDescription = view.findViewById(R.id.txt_description);
            txtDescription.setText(R.string.restart_application_on_unregister);
        }
        MaterialTextView txtLicenseDeactivationMessage = view.findViewById(R.id.txt_license_deactivation_message);
        // The deactivation note is shown only for FILE mode on Android versions above P (API 28).
        if (ConfigUtil.getLicenseConfig(context).getLicenseMode() == NCheckLicenseType.FILE && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            txtLicenseDeactivationMessage.setVisibility(View.VISIBLE);
        }

        new MaterialAlertDialogBuilder(context)
                .setCancelable(false)
                .setView(view)
                .create()
                .show();
    }

    private static void validateExistingLicense(Context context, String licenseTxtContent, Date retrievedLicenseExpiredAt, Date cloudLicenseExpiration, Signature serialValidationSignature, LicenseConfig licenseConfig, List<String> activeComponents) {
        // The server's expiry takes precedence over the stored one. The three branches below
        // exclude each other: an expired license is deactivated and rechecked, new text is
        // activated when no real license is present, and otherwise a changed expiry is stored.
        Date expiredDate = retrievedLicenseExpiredAt != null ? retrievedLicenseExpiredAt : cloudLicenseExpiration;
        // The current time is moved back by DateUtil.getTimeZoneSeconds() seconds before
        // comparing. With an offset of 3600, an expiry 30 minutes before the device clock is not
        // yet treated as expired, because the shifted time is 30 minutes earlier still.
        Date gmtCurrentDate = DateUtil.addTime(new Date(), DateUtil.getTimeZoneSeconds() * -1);
        if (expiredDate != null && gmtCurrentDate.getTime() > expiredDate.getTime()) {
            LoggerUtil.log(LOG_TAG + "_checkLicenseExpiration", "License expired." + "current GMT time: " + DateUtil.getYMDHMSSFormat().format(gmtCurrentDate) + "retrieving license expiration time: " + DateUtil.getYMDHMSSFormat().format(expiredDate));
            // NONE and UNKNOWN are never deactivated here. After a SUCCESS deactivation the server
            // is asked again; deactivateLicense has set the mode to NONE, so a repeated expired
            // reply seen in that nested call skips deactivation. A DEACTIVATION_ID_GENERATED
            // result also clears the mode, but it is not SUCCESS, so no recheck follows.
            if (licenseConfig.getLicenseMode() != NCheckLicenseType.NONE && licenseConfig.getLicenseMode() != NCheckLicenseType.UNKNOWN) {
                ClientLicenseDeactivationStatus deactivationStatus = deactivateLicense(serialValidationSignature, licenseConfig, false);
                if (deactivationStatus == ClientLicenseDeactivationStatus.SUCCESS) {
                    checkServerLicense(context, serialValidationSignature, activeComponents);
                } else {
                    LoggerUtil.log(LOG_TAG + "_checkLicenseExpiration", "Failed to deactivate existing license");
                }
            }
        } else if (licenseTxtContent != null && (licenseConfig.getLicenseMode() == NCheckLicenseType.NONE || licenseConfig.getLicenseMode() == NCheckLicenseType.UNKNOWN)) {
            ClientLicenseActivationStatus activationStatus = activateLicense(serialValidationSignature, licenseTxtContent, expiredDate != null ? DateUtil.getYMDHMSSFormat().format(expiredDate) : "", false, false, activeComponents, true);
            if (activationStatus == ClientLicenseActivationStatus.SUCCESS) {
                LoggerUtil.log(LOG_TAG + "_checkServerLicense", "License activated successfully");
            } else {
                LoggerUtil.log(LOG_TAG + "_checkServerLicense", "License activation failed");
            }
        } else if (cloudLicenseExpiration != null && retrievedLicenseExpiredAt != null && cloudLicenseExpiration.getTime() != retrievedLicenseExpiredAt.getTime()) {
            LoggerUtil.log( LOG_TAG + "_checkLicenseExpiration", "Expiration date of the retrieved license and current license is different. Updating the time." + "current GMT time: " + DateUtil.getYMDHMSSFormat().format(gmtCurrentDate) + "retrieving license expiration time: " + DateUtil.getYMDHMSSFormat().format(retrievedLicenseExpiredAt));
            ConfigUtil.setLicenseMode(licenseConfig.getLicenseMode(), DateUtil.getYMDHMSSFormat().format(retrievedLicenseExpiredAt), licenseConfig.getRawLicense(), licenseConfig.isServerLicense());
        }
    }


}
