package com.pelnenor.biometriccaptureutils.common.util;

import com.google.gson.Gson;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.images.JPEGInfo;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageFormat;
import com.pelnenor.io.NBuffer;

import java.util.List;

public class BiometricCaptureUtil {

    private static final String LOG_TAG = BiometricCaptureUtil.class.getSimpleName();

    /**
     * Pixel count of a 1280x720 frame (921600), the size above which compressImage lowers JPEG
     * quality.
     */
    private static final float HD_SIZE = 1280 * 720;
    private static final String BIOMETRIC_FILE_NAME = "BiometricEnrollImage.temp";

    /**
     * Function that compares a list of
     * {@link NBiometricSetting} to the device settings, reading the current values
     * from a {@link NBiometricClient}.
     *
     * @param list List<NBiometricSetting> - list of settings to be compared
     * @return true if a setting has been changed, otherwise returns false.
     */
    public static boolean biometricSettingChanged(NBiometricClient biometricClient, List<NBiometricSetting> list) {
        // Stays true until some setting differs, so an empty list reports no change.
        boolean equals = true;
        Gson gson = new Gson();
        for (NBiometricSetting setting : list) {
            String valueFromStorage = DeviceSettings.getDeviceSetting(setting.getSettingsKey());
            // Once a difference is found, the short-circuit skips parsing and comparing the rest,
            // though each stored value is still read.
            if (equals && setting.equalsTo(gson.fromJson(valueFromStorage, setting.getSettingClass()), biometricClient)) {
                continue;
            }
            equals = false;
        }
        return !equals;
    }

    /**
     * Function that compresses a {@link NImage} as JPEG.
     *
     * @param nImage {@link NImage} - image to be compressed
     * @return byte array of the compressed image.
     */
    public static byte[] compressImage(NImage nImage) {
        JPEGInfo jpegInfo = ((JPEGInfo) NImageFormat.getJPEG().createInfo(nImage));
        // Images larger than HD get a lower JPEG quality
        float divisor = (float) (nImage.getWidth() * nImage.getHeight()) / HD_SIZE;
        // Example: 1920x1080 gives 2073600 / 921600 = 2.25, root 1.5, so quality 60. Exactly
        // 1280x720 gives 1.0 and keeps 90.
        if (Math.sqrt(divisor) > 1) {
            jpegInfo.setQuality(60);
        } else {
            jpegInfo.setQuality(90);
        }
        try (NBuffer nBuffer = nImage.save(NImageFormat.getJPEG(), jpegInfo, 0)) {
            return nBuffer.toByteArray();
        }
    }

}
