/*
 * Adapts one external capture device, a scanner and/or sensor, to PeripheralCaptureInterface as an
 * Android ViewModel. startScannerCapturing builds the device from parameters read through
 * ExternalScannerUtil, registers a listener and connects. The listener fills the available data
 * types when device info arrives, starts fingerprint capture or sensing once connected, and
 * publishes captured data, connectivity signals and sensor readings through LiveData. A subtype
 * counts as ready only when it is unblocked, marked ready by setReadyToCapture and reported by the
 * device. stopScannerCapturing tears the device down and nulls it, so the next start builds a new
 * one.
 */
package com.pelnenor.captureutils.scanner.viewmodel;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.util.Range;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.scanner.bo.ExternalScannerFeedback;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SensorData;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceListener;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.ExternalCaptureDevice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExternalScannerCaptureViewModel extends ViewModel implements PeripheralCaptureInterface {
    private static final String LOG_TAG = ExternalScannerCaptureViewModel.class.getSimpleName();

    /**
     * Used only by sendExternalScannerFeedback; with five threads, several feedback calls can run
     * at once and may reach the device in a different order than they were sent.
     */
    private final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(5);
    /**
     * Read from settings when the service connects; it sets the direction of the threshold test in
     * onSensorDataReceived. When sense-after-capture is set, it keeps its previous value (false at
     * first).
     */
    private boolean mIsAboveThreshold = false;
    private ExternalCaptureDevice mExternalScanner = null;
    /**
     * Filled from the device's reported types in onDeviceInfoReceived, without duplicates; cleared
     * only when a new device is started.
     */
    private List<IdDataSubType> mAvailableDataTypes = new ArrayList<>();
    /**
     * Subtypes the caller has marked ready; only subtypes whose id type is ID are ever added.
     */
    private List<IdDataSubType> mCaptureReadyDataTypes = new ArrayList<>();
    private MutableLiveData<SensorData> mSensorDataLiveData = new MutableLiveData<>();
    /**
     * Carries no data: each null value set on it is a signal that the device info has changed.
     */
    private MutableLiveData<Void> mConnectivityChangeLiveData = new MutableLiveData<>();
    private MutableLiveData<CapturedData> mCapturedDataLiveData = new MutableLiveData<>();

    private String mExternalDeviceName = "";

    @Override
    public void updatePeripheral() {
        // No operation for now
    }

    @Override
    public void setPowerSavingMode(boolean powerSaving) {
        // No power saving available
    }

    @Override
    public void capture() {
    }

    @Override
    public void startCapture() {
        // Use startScannerCapturing
    }

    @Override
    public void stopCapture() {
        // Stopping fully disconnects and drops the device, so capturing again requires
        // startScannerCapturing.
        stopScannerCapturing();
    }

    @Override
    public void setReadyToCapture(IdDataSubType idDataSubType, boolean isReady) {
        // A ready request for a subtype that is already present, or whose id type is not ID,
        // changes nothing. A not-ready request removes the subtype; removing one that is absent is
        // a no-op.
        if (isReady && !mCaptureReadyDataTypes.contains(idDataSubType)) {
            if (idDataSubType.getIdType() == IdDataType.ID) {
                mCaptureReadyDataTypes.add(idDataSubType);
            }
        } else if (!isReady) {
            mCaptureReadyDataTypes.remove(idDataSubType);
        }
    }

    @Override
    public void showManualCaptureButton(boolean showManualBtn, boolean showAutoBtn) {
        // No operation for now
    }

    @Override
    public boolean isBlocked(IdDataSubType dataSubType) {
        return DeviceSettings.isBlocked(dataSubType);
    }

    @Override
    public boolean isAvaialble(IdDataSubType dataSubType) {
        // Availability depends on what the device reported, so it is false for every subtype until
        // device info has arrived.
        return dataSubType != null && mAvailableDataTypes.contains(dataSubType);
    }


    public String getServiceName() {
        return mExternalDeviceName;
    }

    @Override
    public boolean isReadyToCapture(IdDataSubType dataSubType) {
        // All three checks must pass. For example, a subtype that was marked ready and reported by
        // the device still returns false while DeviceSettings blocks it.
        return dataSubType != null && (!isBlocked(dataSubType) && mCaptureReadyDataTypes.contains(dataSubType)
                && isAvaialble(dataSubType));
    }

    public MutableLiveData<SensorData> getSensorDataLiveData() {
        return mSensorDataLiveData;
    }

    public MutableLiveData<Void> getConnectivityChangeLiveData() {
        return mConnectivityChangeLiveData;
    }

    public MutableLiveData<CapturedData> getCapturedDataLiveData() {
        return mCapturedDataLiveData;
    }

    protected boolean isFingerAvailable() {
        return mAvailableDataTypes.contains(IdDataSubType.FINGER);
    }

    protected boolean isIrisReaderAvailable() {
        return mAvailableDataTypes.contains(IdDataSubType.IRIS);
    }

    /**
     * Five subtypes are mapped by constant name through valueOf, which throws
     * IllegalArgumentException if CaptureDataType has no constant with that name. The other three
     * are renamed, unlisted ones give null, and a null argument throws NullPointerException at the
     * switch.
     */
    protected CaptureDataType fromIdDataSubType(IdDataSubType type) {
        switch (type) {
            case FACE:
            case BARCODE:
            case IRIS:
            case RFID:
            case LICENSE_PLATE:
                return CaptureDataType.valueOf(type.toString());
            case FINGER:
                return CaptureDataType.FINGERPRINT;
            case SECRET:
                return CaptureDataType.PIN;
            case USER_ID:
                return CaptureDataType.USERNAME;
            default:
                return null;
        }
    }

    /**
     * The reverse of fromIdDataSubType: PIN maps to SECRET and USERNAME to USER_ID. A null
     * argument throws NullPointerException at the switch.
     */
    private IdDataSubType fromCaptureDataType(CaptureDataType type) {
        switch (type) {
            case FACE:
            case BARCODE:
            case IRIS:
            case RFID:
            case LICENSE_PLATE:
                return IdDataSubType.valueOf(type.toString());
            case FINGERPRINT:
                return IdDataSubType.FINGER;
            case PIN:
                return IdDataSubType.SECRET;
            case USERNAME:
                return IdDataSubType.USER_ID;
            default:
                return null;
        }
    }

    public void startScannerCapturing(Activity activity) {
        // If a device already exists, the call does nothing, so repeated calls while connected do
        // not create a second connection.
        if (mExternalScanner == null) {
            // Cleared for each new device. The list is refilled only when the device reports its info.
            mAvailableDataTypes.clear();
            LoggerUtil.log(LOG_TAG, "External scanner available");
            String[] extScannerParamets = ExternalScannerUtil.getExternalScannerParameters(activity);
            // Both parameters must be present, and at least one of the scanner and sensor settings
            // must be on. Elements 0 and 1 are read, so the array needs at least two entries.
            if (extScannerParamets != null && (ExternalScannerUtil.isExternalScannerAvailable(activity) || ExternalScannerUtil.isExternalSensorAvailable(activity))) {
                LoggerUtil.log(LOG_TAG, extScannerParamets[0] + " " + extScannerParamets[1]);
                mExternalScanner = new ExternalCaptureDevice(activity, extScannerParamets[0], extScannerParamets[1]);
                mExternalScanner.setCaptureDeviceListener(new CaptureDeviceListener() {
                    @Override
                    public void onCaptureDataReceived(CaptureDataType type, byte[] image, String barcode, byte[] template) {
                        // Data is dropped if its type has no subtype, is blocked, or was not
                        // reported in device info, so anything that arrives before device info is
                        // lost.
                        IdDataSubType dataSubType = fromCaptureDataType(type);
                        if (dataSubType != null && !isBlocked(dataSubType) && isAvaialble(dataSubType)) {
                            // Biometric data carries the image and template. Every other kind
                            // carries only the barcode string.
                            if (dataSubType.getIdType() == IdDataType.BIOMETRIC) {
                                setCapturedDataLiveData(new CapturedData(dataSubType, image, template));
                            } else {
                                setCapturedDataLiveData(new CapturedData(dataSubType, barcode));
                            }
                        }
                    }

                    @Override
                    public void onDeviceInfoReceived(String deviceName, List<CaptureDataType> datatTypes, List<Point> resolutions) {
                        mExternalDeviceName = deviceName;
                        // Merges into the existing list, skipping unmapped and duplicate types;
                        // the connectivity signal is sent even if nothing new was added.
                        for (CaptureDataType dataType : datatTypes) {
                            IdDataSubType dataSubType = fromCaptureDataType(dataType);
                            if (dataSubType != null && !mAvailableDataTypes.contains(dataSubType)) {
                                mAvailableDataTypes.add(dataSubType);
                            }
                        }
                        setConnectivityChangeLiveData();
                    }

                    @Override
                    public void onDeviceServiceConencted() {
                        LoggerUtil.log(LOG_TAG, "External scanner connected!");
                        // The scanner setting starts a fingerprint capture right away. The sensor
                        // setting starts sensing on sensor 0 immediately unless sensing is
                        // configured to come after capture.
                        if (ExternalScannerUtil.isExternalScannerAvailable(activity)) {
                            mExternalScanner.capture(CaptureDataType.FINGERPRINT, null);
                        }
                        if (ExternalScannerUtil.isExternalSensorAvailable(activity) && !ExternalScannerUtil.isSenseAfterCapture((activity))) {
                            mIsAboveThreshold = ExternalScannerUtil.isSenseAboveThreshold(activity);
                            mExternalScanner.sense(0);
                        }
                    }

                    @Override
                    public void onDeviceServiceDisconencted() {
                    }

                    @Override
                    public void onDeviceStatusReceived(CaptureDeviceStatus captureDeviceStatus) {

                    }

                    @Override
                    public void onSensorDataReceived(int sensorId, Range<Double> range, double changeRate, double threshold, String sensorName, double sensorValue) {
                        LoggerUtil.log(LOG_TAG, "Sensor data received:" + sensorName + " Range " + range + "  Value: " + sensorValue);
                        // Rounds to two places, half up, and the pattern then drops trailing
                        // zeros: 36.456 gives "36.46", 36.40 gives "36.4", 36.0 gives "36".
                        BigDecimal bdSensorValue = BigDecimal.valueOf(sensorValue);
                        bdSensorValue = bdSensorValue.setScale(2, RoundingMode.HALF_UP);

                        DecimalFormat decimalFormat = new DecimalFormat("0.##");
                        String sensorValueStr = decimalFormat.format(bdSensorValue);
                        // The first flag is whether the value lies within range. The second also
                        // needs the threshold met in the configured direction: with
                        // above-threshold set, threshold 37.5 and an in-range value of 38 gives
                        // true, while 37 gives false. postValue lets this run from any thread.
                        mSensorDataLiveData.postValue(new SensorData(range.contains(sensorValue), range.contains(sensorValue) && ((mIsAboveThreshold && sensorValue >= threshold) || (!mIsAboveThreshold && sensorValue <= threshold)), sensorName, sensorValueStr));
                    }
                });
                LoggerUtil.log(LOG_TAG, "Calling External scanner connect");
                // The listener is set before connect so that connection and info callbacks reach
                // it.
                mExternalScanner.connect();
                LoggerUtil.log(LOG_TAG, "External scanner connect called");
            } else {
                LoggerUtil.log(LOG_TAG, "Empty external scanner parameters!");
            }
        }
    }

    public void sendExternalScannerFeedback(ExternalScannerFeedback feedback) {
        backgroundExecutor.submit(() -> {
            // The device is checked when the task runs, not when it is submitted, so feedback is
            // skipped if the scanner was stopped in between.
            if (mExternalScanner != null) {
                try {
                    LoggerUtil.log(LOG_TAG, "Trigger external scanner event");
                    int inOut = -1;
                    String eventTimestamp = null;
                    String grantTimestamp = null;
                    // Check-in fills the event timestamp, while check-out and access fill the
                    // grant timestamp, using the current time when the feedback has no date. Any
                    // other type is still sent, with inOut -1 and both timestamps null.
                    if (EventType.CHECKIN == feedback.getEventType()) {
                        inOut = EventType.CHECKIN.getIndex();
                        eventTimestamp = DateUtil.getYMDHMSSFormat().format(feedback.getEventDate() != null ? feedback.getEventDate() : new Date());
                    } else if (EventType.CHECKOUT == feedback.getEventType()) {
                        inOut = EventType.CHECKOUT.getIndex();
                        grantTimestamp = DateUtil.getYMDHMSSFormat().format(feedback.getEventDate() != null ? feedback.getEventDate() : new Date());
                    } else if (EventType.ACCESS == feedback.getEventType()) {
                        inOut = EventType.ACCESS.getIndex();
                        grantTimestamp = DateUtil.getYMDHMSSFormat().format(feedback.getEventDate() != null ? feedback.getEventDate() : new Date());
                    } else {
                        LoggerUtil.log(LOG_TAG, "Unidentified event triggering");
                    }
                    LoggerUtil.log(LOG_TAG, "Name: " + feedback.getName() + " in or out" + inOut);
                    mExternalScanner.showResult(feedback.getName(), inOut, eventTimestamp, grantTimestamp);
                } catch (Exception e) {
                    // Any failure, including one from showResult, is logged and ignored, so a
                    // failed feedback never reaches the caller.
                    LoggerUtil.log(LOG_TAG, "Failed to trigger event: ", e);
                }
            }
        });
    }

    public void stopScannerCapturing() {
        try {
            LoggerUtil.log(LOG_TAG, "Stop biometric capturing");
            if (mExternalScanner != null) {
                // The listener is detached first so the device cannot call back into this
                // ViewModel during teardown. Nulling the field lets the next startScannerCapturing
                // create a new device.
                mExternalScanner.setCaptureDeviceListener(null);
                mExternalScanner.cancelCapture(null);
                mExternalScanner.disconnect();
                mExternalScanner = null;
                LoggerUtil.log(LOG_TAG, "External scanner stopped");
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Error on stopping scanner: ", e);
        }
    }

    @Override
    protected void onCleared() {
        stopScannerCapturing();
        // Stopping first nulls the device, so feedback tasks still queued when the executor shuts
        // down find no device and do nothing.
        backgroundExecutor.shutdown();
        super.onCleared();
    }

    public void startSensing() {
        // No null check: call this only after startScannerCapturing has created a device and
        // before it is stopped. Sensor 0 matches the one started on connection.
        mExternalScanner.sense(0);
    }

    public void cancelSensing() {
        mExternalScanner.cancelSense(0);
    }


    protected void setCapturedDataLiveData(CapturedData capturedData) {
        // setValue on the main thread notifies observers at once; from other threads postValue
        // hands the value to the main thread, and if several are posted before it runs, only the
        // last is delivered.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            mCapturedDataLiveData.setValue(capturedData);
        } else {
            mCapturedDataLiveData.postValue(capturedData);
        }
    }

    protected void setConnectivityChangeLiveData() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            mConnectivityChangeLiveData.setValue(null);
        } else {
            mConnectivityChangeLiveData.postValue(null);
        }
    }
}
