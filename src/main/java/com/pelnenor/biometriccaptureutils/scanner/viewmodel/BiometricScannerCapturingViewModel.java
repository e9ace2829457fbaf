/*
 * Connects the finger and iris scanners known to the shared biometric client to the UI through
 * LiveData streams. startCapture(Activity) registers a device-collection listener and runs
 * updateScannersList, which drops scanners that are no longer available, recomputes the finger and
 * iris availability flags, and wraps each new scanner in a ScannerDevice whose listener turns
 * captured bytes into CapturedData. onExternalCaptureDataReceived handles data from other sources
 * and builds templates from raw images on a worker thread, one extraction at a time, guarded by
 * mExtracting. The availability and ready flags are shared between device callbacks and the query
 * methods. stopCapture unregisters the listener, disconnects and clears every scanner, and cancels
 * the client.
 */
package com.pelnenor.biometriccaptureutils.scanner.viewmodel;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.util.Range;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;
import com.pelnenor.biometriccaptureutils.common.util.MainController;
import com.pelnenor.biometriccaptureutils.scanner.util.ScannerDevice;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NFinger;
import com.pelnenor.biometrics.NIris;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.devices.NDevice;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceListener;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.util.event.NCollectionChangeListener;

import java.util.ArrayList;
import java.util.List;

public class BiometricScannerCapturingViewModel extends ViewModel implements PeripheralCaptureInterface, ScannerDevice.ScannerDeviceCallbacks {
    private static final String LOG_TAG = "BiometricScannerCapturingViewModel";

    /**
     * The availability flags are reset and rebuilt by updateScannersList and OR-ed in when a
     * device service connects; isAvaialble and isReadyToCapture read them.
     */
    private boolean mIsFingerprintReaderAvailable = false;
    private boolean mIsIrisReaderAvailable = false;
    /**
     * Volatile so the quick check outside the lock sees the reset made by the extraction thread;
     * while true, incoming external data is dropped, not queued.
     */
    private volatile boolean mExtracting = false;
    private final Object mExtractingLock = new Object();
    /**
     * Both ready flags start true and are changed only through setReadyToCapture; they gate both
     * isReadyToCapture and the forwarding of data in each scanner's listener.
     */
    private boolean isFingerReadyToCapture = true;
    private boolean isIrisReadyToCapture = true;

    /**
     * Only the synchronized methods shutdownScannersList and updateScannersList change this list.
     */
    private List<ScannerDevice> mScannerDevices = new ArrayList<>();

    private MutableLiveData mScannerInitializingLiveData = new MutableLiveData();
    private MutableLiveData mNFingerLiveData = new MutableLiveData();
    private MutableLiveData mNIrisLiveData = new MutableLiveData();
    private MutableLiveData mCapturedDataLiveData = new MutableLiveData();
    /**
     * The connectivity and scanner-list streams carry null, so observers get only the fact that
     * something changed.
     */
    private MutableLiveData mConnectivityChangeLiveData = new MutableLiveData();
    private MutableLiveData mScannerListChangeLiveData = new MutableLiveData();

    private NBiometricClient mBiometricClient;
    /**
     * Uses postValue, which is allowed from any thread, so the device manager may raise the event
     * on whichever thread it uses.
     */
    private NCollectionChangeListener mNCollectionChangeListener = nCollectionChangeEvent -> mScannerListChangeLiveData.postValue(null);

    /**
     * updatePeripheral dereferences the client read on the line above, so the thresholds are set
     * as soon as the view model exists.
     */
    public BiometricScannerCapturingViewModel() {
        mBiometricClient = MainController.getBiometricClient();
        updatePeripheral();
    }

    /**
     * Matches when a wrapped scanner's id contains the NDevice id as a substring;
     * updateScannersList uses this to avoid wrapping the same device twice.
     */
    private boolean NDeviceExist(NDevice nDevice) {
        for (ScannerDevice scannerDevice : mScannerDevices) {
            if (scannerDevice.getScannerDeviceID().contains(nDevice.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * FACE, IRIS, RFID, BARCODE and LICENSE_PLATE map by constant name through valueOf, which
     * throws IllegalArgumentException if no constant has that name; PIN and USERNAME both become
     * USER_ID. Any other type gives null, which the scanner listener ignores because it is neither
     * FINGER nor IRIS.
     */
    private IdDataSubType fromCaptureDataType(CaptureDataType captureDataType) {
        switch (captureDataType) {
            case FACE:
            case IRIS:
            case RFID:
            case BARCODE:
            case LICENSE_PLATE:
                return IdDataSubType.valueOf(captureDataType.toString());
            case PIN:
            case USERNAME:
                return IdDataSubType.USER_ID;
            case FINGERPRINT:
                return IdDataSubType.FINGER;
            default:
                return null;
        }
    }

    /**
     * LiveData.setValue may only be called on the main thread and delivers at once; other threads
     * must use postValue. The same pattern appears in the other setters.
     */
    private void setScannerInitializingLiveData(ObserverResource observerResource) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            mScannerInitializingLiveData.setValue(observerResource);
        } else {
            mScannerInitializingLiveData.postValue(observerResource);
        }
    }

    /**
     * Callbacks are detached before each disconnect, so nothing a disconnecting device reports
     * reaches this view model. The list is then emptied, so the next update wraps devices again.
     */
    private synchronized void shutdownScannersList() {
        for (ScannerDevice scannerDevice : mScannerDevices) {
            scannerDevice.setScannerDeviceCallbacks(null);
            scannerDevice.disconnect();
        }
        mScannerDevices.clear();
    }

    /**
     * The connectivity signal is sent only when updateScannersList returns true, which happens
     * only when a scanner was removed. New scanners report their connection later, through their
     * own listener.
     */
    private void startBiometricCapturing(Activity activity) {
        LoggerUtil.log(LOG_TAG, "Start biometric capturing");
        if (mBiometricClient != null) {
            mBiometricClient.getDeviceManager().getDevices().addCollectionChangeListener(mNCollectionChangeListener);
        } else {
            LoggerUtil.log(LOG_TAG, "Biometric client is Null");
        }
        if (updateScannersList()) {
            setConnectivityChangeLiveData();
        }
    }

    /**
     * The client's cancel sits in finally, so it still runs if removing the listener or shutting
     * down the scanners throws.
     */
    private void stopBiometricCapturing() {
        try {
            if (mBiometricClient != null) {
                mBiometricClient.getDeviceManager().getDevices().removeCollectionChangeListener(mNCollectionChangeListener);
            }
            shutdownScannersList();
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Error on stopping scanner: ", e);
        } finally {
            if (mBiometricClient != null) {
                mBiometricClient.cancel();
            }
        }
    }

    @Override
    public void capture() {

    }

    /**
     * This is the only getter with a typed LiveData; the others return the raw type.
     */
    public MutableLiveData<CapturedData> getCapturedDataLiveData() {
        return mCapturedDataLiveData;
    }

    public MutableLiveData getConnectivityChangeLiveData() {
        return mConnectivityChangeLiveData;
    }

    public MutableLiveData getNFingerLiveData() {
        return mNFingerLiveData;
    }

    public MutableLiveData getNIrisLiveData() {
        return mNIrisLiveData;
    }

    public MutableLiveData getScannerInitializingLiveData() {
        return mScannerInitializingLiveData;
    }

    public MutableLiveData getScannerListChangeLiveData() {
        return mScannerListChangeLiveData;
    }

    /**
     * Only FINGER and IRIS can be available; every other type returns false.
     */
    @Override
    public boolean isAvaialble(IdDataSubType idDataSubType) {
        if (idDataSubType == IdDataSubType.FINGER) {
            return mIsFingerprintReaderAvailable;
        } else if (idDataSubType == IdDataSubType.IRIS) {
            return mIsIrisReaderAvailable;
        }
        return false;
    }

    @Override
    public boolean isBlocked(IdDataSubType idDataSubType) {
        return DeviceSettings.isBlocked(idDataSubType);
    }

    public boolean isFingerAvailable() {
        return mIsFingerprintReaderAvailable;
    }

    public boolean isIrisReaderAvailable() {
        return mIsIrisReaderAvailable;
    }

    /**
     * True only when the type is not blocked, its ready flag is set and a matching reader is
     * available. For example, FINGER with the ready flag true but no finger scanner connected
     * gives false.
     */
    @Override
    public boolean isReadyToCapture(IdDataSubType idDataSubType) {
        if (!isBlocked(idDataSubType)) {
            if (idDataSubType == IdDataSubType.FINGER) {
                return isFingerReadyToCapture && mIsFingerprintReaderAvailable;
            } else if (idDataSubType == IdDataSubType.IRIS) {
                return isIrisReadyToCapture && mIsIrisReaderAvailable;
            }
        }
        return false;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Data of a non-biometric type is forwarded at once. Biometric data goes to a worker thread,
     * and only if the peripheral for its type is ready. The check of mExtracting outside the lock
     * is a fast exit; the check-and-set inside the lock makes sure only one of two racing callers
     * starts a worker.
     */
    public void onExternalCaptureDataReceived(CapturedData capturedData, boolean isSent) {
        if (mExtracting) {
            LoggerUtil.log(LOG_TAG, "Already extracting");
            return;
        }
        if (capturedData.getmBiometricType() != null && VerificationDataUtil.isPeripheralReady(capturedData.getmBiometricType())) {
            if (capturedData.getmBiometricType().getIdType() == IdDataType.BIOMETRIC) {
                synchronized (mExtractingLock) {
                    if (mExtracting) {
                        LoggerUtil.log(LOG_TAG, "Already extracting");
                        return;
                    }
                    mExtracting = true;
                }
                // Template extraction runs off the calling thread
                new Thread(() -> {
                    try {
                        mExtracting = true;
                        // A ready-made template is forwarded as it is. An image with isSent true
                        // is also forwarded without extraction. Only an unsent image goes through
                        // template creation.
                        if (capturedData.getTemplate() != null) {
                            setCapturedDataLiveData(capturedData);
                        } else if (capturedData.getImage() != null) {
                            if (isSent) {
                                setCapturedDataLiveData(capturedData);
                            } else {
                                // Decodes the raw image bytes into an NImage that the subject can
                                // use.
                                NImage img = NImage.fromMemory(NBuffer.fromArray(capturedData.getImage()));
                                NSubject subject = new NSubject();
                                // Every biometric type other than FINGER is treated as an iris
                                // image here.
                                if (capturedData.getmBiometricType() == IdDataSubType.FINGER) {
                                    // Low or missing resolution is replaced by 500 dpi
                                    if (img.getHorzResolution() < 256) {
                                        // Example: a horizontal resolution of 0 becomes 500, while
                                        // 300 is kept.
                                        img.setHorzResolution(500.0f);
                                    }
                                    if (img.getVertResolution() < 256) {
                                        img.setVertResolution(500.0f);
                                    }
                                    img.setResolutionIsAspectRatio(false);
                                    NFinger nFinger = new NFinger();
                                    nFinger.setImage(img);
                                    subject.getFingers().add(nFinger);
                                } else {
                                    NIris nIris = new NIris();
                                    nIris.setImage(img);
                                    subject.getIrises().add(nIris);
                                }
                                // On OK, both the extracted template and the re-saved image,
                                // including any resolution changed above, go into a new
                                // CapturedData. On any other status nothing is published.
                                if (mBiometricClient.createTemplate(subject) == NBiometricStatus.OK) {
                                    byte[] template = subject.getTemplate().save().toByteArray();
                                    CapturedData data = new CapturedData(capturedData.getmBiometricType(), img.save().toByteArray(), template);
                                    setCapturedDataLiveData(data);
                                } else {
                                    LoggerUtil.log(LOG_TAG, "Failed to create template from 3rd party scanner");
                                }
                            }
                        }
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "Failed to create template from 3rd party scanner", e);
                    } finally {
                        // The flag is reset even after an exception, so a failed extraction never
                        // blocks later data.
                        mExtracting = false;
                    }
                }).start();
            } else {
                setCapturedDataLiveData(capturedData);
            }
        }
    }

    protected void setCapturedDataLiveData(CapturedData capturedData) {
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

    /**
     * postValue works from any thread; if several values are posted before the main thread runs,
     * observers see only the last one.
     */
    @Override
    public void setFinger(NFinger finger) {
        mNFingerLiveData.postValue(finger);
    }

    @Override
    public void setIris(NIris iris) {
        mNIrisLiveData.postValue(iris);
    }

    @Override
    public void setPowerSavingMode(boolean isOn) {

    }

    /**
     * Types other than FINGER and IRIS are ignored.
     */
    @Override
    public void setReadyToCapture(IdDataSubType idDataSubType, boolean isReady) {
        if (idDataSubType == IdDataSubType.FINGER) {
            isFingerReadyToCapture = isReady;
        } else if (idDataSubType == IdDataSubType.IRIS) {
            isIrisReadyToCapture = isReady;
        }
    }

    @Override
    public void showManualCaptureButton(boolean isFingerVisible, boolean isIrisVisible) {

    }

    @Override
    public void startCapture() {

    }

    @Override
    public void stopCapture() {
        stopBiometricCapturing();
    }

    /**
     * Byte.parseByte throws NumberFormatException if a setting is not a whole number from -128 to
     * 127. For example, "40" sets a threshold of 40.
     */
    @Override
    public void updatePeripheral() {
        mBiometricClient.setIrisesQualityThreshold(Byte.parseByte(DeviceSettings.getDeviceSetting(SettingsKey.IRIS_QUALITY)));
        mBiometricClient.setFingersQualityThreshold(Byte.parseByte(DeviceSettings.getDeviceSetting(SettingsKey.FINGER_QUALITY)));
    }

    /**
     * Synchronized together with shutdownScannersList, so removal and addition never overlap with
     * a shutdown. Returns true only when at least one scanner was removed.
     */
    public synchronized boolean updateScannersList() {
        boolean isUpdated = false;
        mIsFingerprintReaderAvailable = false;
        mIsIrisReaderAvailable = false;
        // Drop scanners that are no longer available
        for (int i = 0; i < mScannerDevices.size(); i++) {
            if (!mScannerDevices.get(i).isAvailable()) {
                // A removed scanner has its capture cancelled before it is disconnected.
                ScannerDevice scannerDevice = mScannerDevices.remove(i);
                scannerDevice.cancelCapture(null);
                scannerDevice.disconnect();
                LoggerUtil.log(LOG_TAG, "Scanner removed");
                isUpdated = true;
                // The next device has moved into this index
                i--;
            } else {
                // OR-ing over the remaining scanners makes a flag true if any one of them supports
                // that type.
                mIsFingerprintReaderAvailable |= mScannerDevices.get(i).getDeviceType().contains(NBiometricType.FINGER);
                mIsIrisReaderAvailable |= mScannerDevices.get(i).getDeviceType().contains(NBiometricType.IRIS);
                // Callbacks are attached again to each remaining scanner, since
                // shutdownScannersList may have cleared them.
                mScannerDevices.get(i).setScannerDeviceCallbacks(this);
            }
        }
        if (mBiometricClient != null) {
            // Connect finger and iris scanners that are not yet in the list
            for (NDevice scanner : mBiometricClient.getDeviceManager().getDevices()) {
                // Only devices that report a fingerprint or iris scanner type are wrapped; other
                // device types are skipped.
                if (scanner.getDeviceType().contains(NDeviceType.FSCANNER) || scanner.getDeviceType().contains(NDeviceType.IRIS_SCANNER)) {
                    if (!NDeviceExist(scanner)) {
                        // A loading state is published for each new scanner, and its listener
                        // publishes the complete state when the service connects.
                        setScannerInitializingLiveData(new ObserverLoading<>());
                        LoggerUtil.log(LOG_TAG, "Scanner available");
                        ScannerDevice scannerDevice = new ScannerDevice(
                                scanner.getId(),
                                BiometricScannerCapturingViewModel.this
                        );
                        // The scanner is added before connecting, so NDeviceExist finds it during
                        // any later update and it is not wrapped twice.
                        mScannerDevices.add(scannerDevice);
                        scannerDevice.setCaptureDeviceListener(new CaptureDeviceListener() {
                            @Override
                            public void onCaptureDataReceived(CaptureDataType captureDataType, byte[] bytes, String s, byte[] bytes1) {
                                IdDataSubType idDataSubType = fromCaptureDataType(captureDataType);
                                if (idDataSubType == IdDataSubType.FINGER || idDataSubType == IdDataSubType.IRIS) {
                                    if (VerificationDataUtil.isPeripheralReady(idDataSubType)) {
                                        if (!isBlocked(idDataSubType) && isFingerReadyToCapture && idDataSubType == IdDataSubType.FINGER) {
                                            setCapturedDataLiveData(new CapturedData(IdDataSubType.FINGER, bytes, bytes1));
                                        }
                                        if (!isBlocked(idDataSubType) && isIrisReadyToCapture && idDataSubType == IdDataSubType.IRIS) {
                                            setCapturedDataLiveData(new CapturedData(IdDataSubType.IRIS, bytes, bytes1));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onDeviceInfoReceived(String s, List<CaptureDataType> list, List<Point> list1) {

                            }

                            @Override
                            public void onDeviceServiceConencted() {
                                // This device's types are added to whatever earlier devices set.
                                mIsFingerprintReaderAvailable |= scannerDevice.getDeviceType().contains(NBiometricType.FINGER);
                                mIsIrisReaderAvailable |= scannerDevice.getDeviceType().contains(NBiometricType.IRIS);
                                LoggerUtil.log(LOG_TAG, "Finger scanner connected: " + mIsFingerprintReaderAvailable);
                                LoggerUtil.log(LOG_TAG, "Iris scanner connected: " + mIsIrisReaderAvailable);
                                // Observers get the connectivity signal before the complete state,
                                // so availability is already up to date when initialization is
                                // shown as finished.
                                setConnectivityChangeLiveData();
                                setScannerInitializingLiveData(new ObserverComplete<>());
                            }

                            @Override
                            public void onDeviceServiceDisconencted() {

                            }

                            @Override
                            public void onDeviceStatusReceived(CaptureDeviceStatus captureDeviceStatus) {

                            }

                            @Override
                            public void onSensorDataReceived(int i, Range<Double> range, double v, double v1, String s, double v2) {

                            }
                        });

                        // The scanner is connected and then told to start capturing right away,
                        // with null for both arguments.
                        scannerDevice.connect();
                        scannerDevice.capture(null, null);
                    }
                }
            }
        } else {
            LoggerUtil.log(LOG_TAG, "Biometric Client Null");
        }

        return isUpdated;
    }

    /**
     * The Activity is passed through to startBiometricCapturing, which registers the listener and
     * builds the scanner list.
     */
    public void startCapture(Activity activity) {
        startBiometricCapturing(activity);
    }
}
