package com.pelnenor.captureutils.common.api;

import com.pelnenor.commonutils.bo.IdDataSubType;

/**
 * A capture peripheral (camera, scanner, RFID reader, user-id dialog) as the capture screen drives
 * it.
 */
public interface PeripheralCaptureInterface {
    boolean isAvaialble(IdDataSubType dataSubType);

    boolean isBlocked(IdDataSubType dataSubType);

    boolean isReadyToCapture(IdDataSubType dataSubType);

    void setReadyToCapture(IdDataSubType idDataSubType, boolean isReady);

    void capture();

    void startCapture();

    void stopCapture();

    void updatePeripheral();

    void setPowerSavingMode(boolean enable);

    void showManualCaptureButton(boolean isFingerVisible, boolean isIrisVisible);
}
