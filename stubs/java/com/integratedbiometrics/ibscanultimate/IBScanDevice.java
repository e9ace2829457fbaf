package com.integratedbiometrics.ibscanultimate;

/**
 * Stand-in for one of the scanner vendor's scanners (see IBScan). None is ever opened here, so
 * every call fails with DEVICE_NOT_INITIALIZED.
 */
public class IBScanDevice {

    /**
     * This stub has three values, while the SDK's PropertyId has many more.
     */
    public enum PropertyId {
        ENABLE_SPOOF, SPOOF_LEVEL, IS_SPOOF_SUPPORTED
    }

    public enum ImageType {
        TYPE_NONE, ROLL_SINGLE_FINGER, FLAT_SINGLE_FINGER, FLAT_TWO_FINGERS, FLAT_THREE_FINGERS,
        FLAT_FOUR_FINGERS, FLAT_SINGLE_UPPER_PALM, FLAT_SINGLE_LOWER_PALM, FLAT_SINGLE_WRITERS_PALM
    }

    public enum ImageResolution {
        RESOLUTION_500
    }

    public enum ImageFormat {
        GRAY
    }

    public enum FingerCountState {
        FINGER_COUNT_OK, TOO_FEW_FINGERS, TOO_MANY_FINGERS
    }

    public enum FingerQualityState {
        FINGER_NOT_PRESENT, POOR, FAIR
    }

    /**
     * Unlike the SDK's PlatenState, this enum has no constants, so a value of this type can only
     * be null.
     */
    public enum PlatenState {
    }

    public static class SegmentPosition {
    }

    public static class ImageData {
        public ImageFormat format;
        public int width;
        public int height;
        public byte[] buffer;
        public double resolutionX;
        public double resolutionY;
    }

    private static IBScanException notInitialized() {
        return new IBScanException(IBScanException.Type.DEVICE_NOT_INITIALIZED);
    }

    public void setScanDeviceListener(IBScanDeviceListener listener) {
    }

    public void setProperty(PropertyId id, String value) throws IBScanException {
        throw notInitialized();
    }

    public String getProperty(PropertyId id) throws IBScanException {
        throw notInitialized();
    }

    public boolean isCaptureActive() throws IBScanException {
        throw notInitialized();
    }

    public void beginCaptureImage(ImageType type, ImageResolution resolution, int options) throws IBScanException {
        throw notInitialized();
    }

    public void cancelCaptureImage() throws IBScanException {
        throw notInitialized();
    }

    public void setLEDs(long leds) throws IBScanException {
        throw notInitialized();
    }

    public boolean IsSpoofFingerDetected(ImageData image) throws IBScanException {
        throw notInitialized();
    }

    public void close() throws IBScanException {
        throw notInitialized();
    }
}
