package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;

/**
 * State of a verification that pairs an id (card, barcode, user id) with a biometric capture: the
 * half captured first waits here until the other half arrives.
 */
public class VerificationDataUtil {

    public static boolean isVerificationEnabled;
    public static boolean isSelfEnrol;
    public static EventIdData masterIdData;
    public static IdDataSubType slaveType;
    public static byte[] slaveImage;
    public static byte[] slaveTemplate;
    public static long waitConfigirationId;
    public static Integer maskDetectionScore;

    private static PeripheralConfiguration.AuthenticationMode authenticationMode() {
        PeripheralConfiguration configuration = DeviceSettings.getPeripheralConfiguration();
        return configuration != null ? configuration.getAuthenticationMode() : null;
    }

    public static boolean isIdentification() {
        return authenticationMode() == PeripheralConfiguration.AuthenticationMode.IDENTIFICATION;
    }

    public static boolean isVerification() {
        return authenticationMode() == PeripheralConfiguration.AuthenticationMode.VERIFICATION;
    }

    /** True while one half of a verification waits for the other. */
    public static boolean isWaiting() {
        return masterIdData != null || slaveType != null;
    }

    /**
     * Whether a capture of this type is wanted now. Outside verification every peripheral is;
     * during verification only the half that is still missing: the id first when the
     * configuration captures the id first, otherwise the biometric, then the other one.
     */
    public static boolean isPeripheralReady(IdDataSubType type) {
        if (!isVerificationEnabled || type == null) {
            return true;
        }
        boolean isId = type.getIdType() == IdDataType.ID;
        if (masterIdData != null) {
            return !isId;
        }
        if (slaveType != null) {
            return isId;
        }
        PeripheralConfiguration configuration = DeviceSettings.getPeripheralConfiguration();
        boolean captureIdFirst = configuration != null && configuration.isCaptureIdFirst();
        return captureIdFirst == isId;
    }

    public static void resetData() {
        masterIdData = null;
        slaveType = null;
        slaveImage = null;
        slaveTemplate = null;
        waitConfigirationId = 0;
        maskDetectionScore = null;
    }
}
