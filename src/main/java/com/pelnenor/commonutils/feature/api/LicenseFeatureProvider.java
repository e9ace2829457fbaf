/*
 * Declares what the licence module does for the app: set up its core, check and validate the
 * stored licences, open the licence screen, and fetch or release a licence held on a server.
 */
package com.pelnenor.commonutils.feature.api;

import android.app.Activity;
import android.content.Context;

import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.ProgressUpdateCallBack;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;

/**
 * What the licence module offers the app: its licences, their check and the licence screen.
 */
public interface LicenseFeatureProvider {
    void initializeNCore(Context context);

    boolean isLicenseExist(Context context);

    void openLicenseManager(Activity activity);

    /**
     * Both server calls take the server URL with a public key and a serial-number-to-bytes map,
     * the same types that AppSettings.getPublicKey and getCertificateSignatures return.
     */
    NCheckResponse<Void> releaseServerLicense(String cloudServerUrl, PublicKey pinnningCertificate, HashMap<BigInteger, byte[]> certPathCertificatesDataMap);

    NCheckResponse<LicenseView> retrieveServerLicense(String cloudServerUrl, PublicKey pinnningCertificate, HashMap<BigInteger, byte[]> certPathCertificatesDataMap);

    boolean validateLicense(Context context, ProgressUpdateCallBack progressUpdateCallBack, List<String> mLicenseList);
}
