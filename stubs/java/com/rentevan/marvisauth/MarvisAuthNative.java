package com.rentevan.marvisauth;

/**
 * Stand-in for the iris scanner vendor's native SDK binding, whose library can't be had. No
 * scanner is driven here: every call reports -2025 ("device not initialized") and no callback is
 * ever made.
 */
public class MarvisAuthNative {
    private static final int ERROR_NOT_INITIALIZED = -2025;

    public interface Callback {
        void CompleteCallback(int result, int quality, byte[] image, IrisAnatomy iris);

        void PreviewCallback(int result, int quality, byte[] image, IrisAnatomy iris);
    }

    public static void RegisterCallback(Callback callback) {
    }

    public static int EnableLogs(int level, String path) {
        return ERROR_NOT_INITIALIZED;
    }

    /**
     * Unlike the SDK, this stub fills neither array, so count keeps the caller's value.
     */
    public static int GetSupportedDeviceList(DeviceList[] devices, int[] count) {
        return ERROR_NOT_INITIALIZED;
    }

    public static int InitDevice(int fd, String model, DeviceInfo info) {
        return ERROR_NOT_INITIALIZED;
    }

    public static int Uninit() {
        return ERROR_NOT_INITIALIZED;
    }

    public static int IsDeviceConnected(int fd, String model) {
        return ERROR_NOT_INITIALIZED;
    }

    public static int GetImage(byte[] image, int[] size, int format, int retries) {
        return ERROR_NOT_INITIALIZED;
    }

    public static int StartCapture(int quality, int timeout, int interval, int mode) {
        return ERROR_NOT_INITIALIZED;
    }

    public static int StopCapture() {
        return ERROR_NOT_INITIALIZED;
    }

    public static int AutoCapture(int quality, int timeout, int level, int iris, int[] imageStride, IrisAnatomy anatomy) {
        return ERROR_NOT_INITIALIZED;
    }

    public static int MatchImage(byte[] image1, byte[] image2, int[] score) {
        return ERROR_NOT_INITIALIZED;
    }

    /**
     * Ignores error and gives one text for every code, where the real SDK describes each code.
     */
    public static String GetErrDescription(int error) {
        return "Iris scanner SDK not available";
    }

    public static String GetVersion() {
        return "";
    }
}
