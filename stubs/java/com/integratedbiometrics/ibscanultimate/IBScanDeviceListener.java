package com.integratedbiometrics.ibscanultimate;

/**
 * Stand-in for the scanner vendor's SDK events of one scanner during a capture (see IBScan).
 */
public interface IBScanDeviceListener {
    void deviceCommunicationBroken(IBScanDevice device);

    void deviceFingerCountChanged(IBScanDevice device, IBScanDevice.FingerCountState state);

    void deviceFingerQualityChanged(IBScanDevice device, IBScanDevice.FingerQualityState[] qualities);

    void deviceImagePreviewAvailable(IBScanDevice device, IBScanDevice.ImageData image);

    void deviceImageResultAvailable(IBScanDevice device, IBScanDevice.ImageData image, IBScanDevice.ImageType imageType,
            IBScanDevice.ImageData[] splitImages);

    void deviceImageResultExtendedAvailable(IBScanDevice device, IBScanException imageStatus, IBScanDevice.ImageData image,
            IBScanDevice.ImageType imageType, int detectedFingerCount, IBScanDevice.ImageData[] splitImages,
            IBScanDevice.SegmentPosition[] segmentPositions);

    void deviceAcquisitionBegun(IBScanDevice device, IBScanDevice.ImageType imageType);

    void deviceAcquisitionCompleted(IBScanDevice device, IBScanDevice.ImageType imageType);

    /**
     * This stub's PlatenState has no constants, so state here can only be null.
     */
    void devicePlatenStateChanged(IBScanDevice device, IBScanDevice.PlatenState state);

    void deviceWarningReceived(IBScanDevice device, IBScanException warning);

    void devicePressedKeyButtons(IBScanDevice device, int pressedKeys);
}
