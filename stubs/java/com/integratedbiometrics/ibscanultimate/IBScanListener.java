package com.integratedbiometrics.ibscanultimate;

/**
 * Stand-in for the scanner vendor's SDK events of scanners coming and going (see IBScan).
 */
public interface IBScanListener {
    void scanDeviceCountChanged(int deviceCount);

    void scanDeviceInitProgress(int deviceIndex, int progress);

    void scanDeviceOpenComplete(int deviceIndex, IBScanDevice device, IBScanException exception);

    void scanDevicePermissionGranted(int deviceIndex, boolean granted);

    void scanDeviceAttached(int deviceId);

    void scanDeviceDetached(int deviceId);
}
