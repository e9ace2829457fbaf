/*
 * Implements the LicenseFeatureProvider contract by delegating to the licensing utilities. It
 * initializes NCore and the license preference store, reports whether a license mode is
 * configured, and opens LicensingActivity. It also forwards server license retrieval and release
 * to LicenseDataService and runs the validation sequence. validateLicense checks connectivity when
 * the mode needs the server, then checks the server license and obtains licenses into the caller's
 * list.
 */
package com.pelnenor.licenseutils.providerimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.ProgressUpdateCallBack;
import com.pelnenor.commonutils.feature.api.LicenseFeatureProvider;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.lang.NCore;
import com.pelnenor.licenseutils.activity.LicensingActivity;
import com.pelnenor.licenseutils.bo.NCheckLicenseType;
import com.pelnenor.licenseutils.network.LicenseDataService;
import com.pelnenor.licenseutils.util.ConfigUtil;
import com.pelnenor.licenseutils.util.IllegalTrialModeException;
import com.pelnenor.licenseutils.util.LicenseStatusPreferenceManager;
import com.pelnenor.licenseutils.util.LicensingUtil;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.List;

public class LicenseFeatureProviderImpl implements LicenseFeatureProvider{
    private static final String LOG_TAG = LicenseFeatureProviderImpl.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult, so the calling activity gets the licensing
     * result in onActivityResult with code 1.
     */
    private static final int REQUEST_CODE_LICENSES = 1;


    @Override
    public void initializeNCore(Context context) {
        NCore.setContext(context);
        LicenseStatusPreferenceManager.init(context);
    }

    @Override
    public boolean isLicenseExist(Context context) {
        // Any mode other than NONE counts as an existing license, including UNKNOWN and INTERNET.
        return ConfigUtil.getLicenseConfig(context).getLicenseMode() != NCheckLicenseType.NONE;
    }

    @Override
    public void openLicenseManager(Activity activity) {

        Intent licensing = new Intent(activity, LicensingActivity.class);
        // Flags the launch, under the "ACTIVITY_OPEN_FROM_SPASH" key, as not started from the
        // splash screen.
        licensing.putExtra("ACTIVITY_OPEN_FROM_SPASH", false);
        activity.startActivityForResult(licensing, REQUEST_CODE_LICENSES);

    }

    @Override
    public NCheckResponse<Void> releaseServerLicense(String cloudServerUrl, PublicKey pinnningCertificate, HashMap<BigInteger, byte[]> certPathCertificatesDataMap) {
        return LicenseDataService.releaseLicense(cloudServerUrl, pinnningCertificate, certPathCertificatesDataMap);
    }

    @Override
    public NCheckResponse<LicenseView> retrieveServerLicense(String cloudServerUrl, PublicKey pinnningCertificate, HashMap<BigInteger, byte[]> certPathCertificatesDataMap) {
      return  LicenseDataService.getServerLicense(cloudServerUrl, pinnningCertificate, certPathCertificatesDataMap);
    }

    /**
     * Returns false only when the mode needs the server (INTERNET, UNKNOWN, or NONE outside
     * standalone mode) and the device is offline. In every other case it returns true, even when
     * no licenses were obtained. The condition reads the static ConfigUtil.licenseConfig after the
     * getLicenseConfig call.
     */
    @Override
    public boolean validateLicense(Context context, ProgressUpdateCallBack progressUpdateCallBack, List<String> mLicenseList) {
        // get license mode
        ConfigUtil.getLicenseConfig(context);
        // a network connection is required when the license has to come from the server
        if ((ConfigUtil.licenseConfig.getLicenseMode() == NCheckLicenseType.NONE && !AppSettings.isStandaloneMode(context)) ||
                ConfigUtil.licenseConfig.getLicenseMode() == NCheckLicenseType.INTERNET || ConfigUtil.licenseConfig.getLicenseMode() == NCheckLicenseType.UNKNOWN) {
            // The two progress calls pass codes 22 and 20, which this class does not interpret; 22
            // is sent only on the server-dependent path.
            progressUpdateCallBack.updateProgress(2, 22);
            if (!NetworkUtil.isOnline(context)) {
                return false;
            }
        }
        progressUpdateCallBack.updateProgress(2, 20);
        // If loading the validation signature fails, it stays null and is still passed to both
        // licensing calls below.
        Signature nCheckSerialValidationCert = null;
        try {
            nCheckSerialValidationCert = LicensingUtil.getNCheckSerialValidationCertSignature(context);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "validateLicense unable to get NCheckSerial validation certificate from assets ", e);
        }
        // checkServerLicense runs first, then obtainLicenses works with the same mLicenseList and
        // reads the license mode from the config again.
        LicensingUtil.checkServerLicense(context, nCheckSerialValidationCert, mLicenseList);
        boolean mLicenseObtained = false;
        try {
            mLicenseObtained = LicensingUtil.obtainLicenses(nCheckSerialValidationCert, ConfigUtil.getLicenseConfig(context).getLicenseMode(), mLicenseList, context);
        } catch (IllegalTrialModeException e) {
          LoggerUtil.log(LOG_TAG+"_checkServerLicense" , "Exception on obtaining license");
        }
        LoggerUtil.log(LOG_TAG, mLicenseObtained ? "Licenses obtained" : "Cannot obtain licenses!");
        return true;

    }


}
