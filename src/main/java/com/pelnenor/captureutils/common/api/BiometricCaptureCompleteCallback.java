package com.pelnenor.captureutils.common.api;

import com.pelnenor.commonutils.bo.BiometricType;

/**
 * Result of a biometric capture dialog: the template (and raw data) captured, or a dismiss.
 */
public interface BiometricCaptureCompleteCallback {
    void onBiometricCaptureCompleteCallback(BiometricType biometricType, byte[] biometricData, byte[] albtDataRaw);

    void onBiometricCaptureDismiss(BiometricType biometricType);
}
