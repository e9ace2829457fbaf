/*
 * Adds a biometric status string to CapturedData. The full constructor passes type, segment,
 * encryption, data, thumbnail, last-segment and compliance values to the superclass. The short one
 * sets only the status and relies on the superclass no-argument constructor.
 */
package com.pelnenor.biometriccaptureutils.camera.bo;

import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.view.CapturedData;

import java.util.Set;

public class BiometricCapturedData extends CapturedData {
    private String mNBiometricStatus;

    public BiometricCapturedData(String nBiometricStatus, IdDataSubType type, boolean isSegmented, boolean isEncrypted, byte[] data, byte[] thumbnail, boolean isLastSegment, Set<Eventlog.ComplianceValue> complianceValues) {
        super(type, isSegmented, isEncrypted, data, thumbnail, isLastSegment, complianceValues);
        this.mNBiometricStatus = nBiometricStatus;
    }

    /**
     * A null status, for example from either constructor given null, comes back as an empty
     * string, so callers never receive null.
     */
    public String getNBiometricStatus() {
        if (mNBiometricStatus != null) {
            return mNBiometricStatus;
        } else {
            return "";
        }
    }

    public BiometricCapturedData(String nBiometricStatus) {
        this.mNBiometricStatus = nBiometricStatus;
    }
}
