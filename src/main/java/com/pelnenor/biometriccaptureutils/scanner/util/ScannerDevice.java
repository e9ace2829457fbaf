/*
 * Wraps one biometric device, looked up by ID through the client's device manager, as a
 * CaptureDevice that repeatedly captures fingerprints or irises on a background thread and passes
 * JPEG image bytes plus template bytes to the listener. The constructor initializes the client,
 * picks the data type and quality threshold from the device type, then starts a one-shot thread
 * that sets the ready flag. connect moves the status to READY, capture starts a CaptureThread only
 * from READY, and cancelCapture or disconnect leave CAPTURING and cancel a template extraction in
 * progress. Status, the current thread reference and the extracting flag are shared between caller
 * threads and the capture thread, and a thread stops looping once the status leaves CAPTURING or a
 * newer thread replaces it.
 */
package com.pelnenor.biometriccaptureutils.scanner.util;

import android.graphics.Point;

import com.pelnenor.biometrics.NBiometricCaptureOption;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NERecord;
import com.pelnenor.biometrics.NETemplate;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.NFTemplate;
import com.pelnenor.biometrics.NFinger;
import com.pelnenor.biometrics.NIris;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.NTemplate;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.devices.NBiometricDevice;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.NFScanner;
import com.pelnenor.devices.NIrisScanner;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageFormat;
import com.pelnenor.io.NBuffer;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDevice;
import com.pelnenor.ncheck.device.CaptureDeviceListener;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * Use this class to control biometric capture with the specified scanner device.
 */
public class ScannerDevice implements CaptureDevice {

    /**
     * Callback interface, which should be implemented to interact with scanner device.
     */
    public interface ScannerDeviceCallbacks {
        /**
         * Gets the reference of the {@link NIris} object that contains the current iris capture data
         * 
         * @param iris
         *            current Iris object
         */
        void setIris(NIris iris);

        /**
         * Gets the reference of the {@link NFinger} object that contains the current finger capture data
         * 
         * @param finger
         *            current Finger object
         */
        void setFinger(NFinger finger);
    }

    /**
     * Tag passed to every LoggerUtil call in this class.
     */
    private static final String LOG_TAG = ScannerDevice.class.getSimpleName();

    /**
     * Initialized in the constructor with the device manager enabled; the same client is later
     * given the scanner and runs every createTemplate and cancel call.
     */
    private NBiometricClient mBiometricClient = null;
    private CaptureDeviceListener mCaptureDeviceListener = null;
    /**
     * Resolved once from the device manager by the constructor's deviceId and cast to
     * NBiometricDevice; the capture loops also poll its isAvailable.
     */
    private NBiometricDevice mScannerDevice = null;
    private String mScannerDeviceID;
    private ScannerDeviceCallbacks mScannerDeviceCallbacks;
    /**
     * Volatile so the capture loop's condition sees changes made by other threads; writes go
     * through synchronized methods. Starts as DISCONECTED, so capture does nothing until connect
     * has set READY.
     */
    private volatile CaptureDeviceStatus mStatus = CaptureDeviceStatus.DISCONECTED;
    /**
     * Set only when the device type contains FSCANNER or IRIS_SCANNER; it selects the branch taken
     * in CaptureThread.run.
     */
    private CaptureDataType mCaptureDatatype;
    /**
     * Identity of the thread allowed to keep capturing; each loop compares it with itself, so an
     * older thread exits once a newer one is registered.
     */
    private volatile CaptureThread mCaptureThread = null;

    /**
     * True only from a successful beginExtracting until createTemplate returns; StopCapture reads
     * it to decide whether the client must be cancelled.
     */
    private volatile boolean isExtracting = false;
    /**
     * Set by the initializing thread; until then the capture loops only sleep 200 ms per pass.
     */
    private boolean isScannerReady = false;

    /**
     * Creates new instance of {@link ScannerDevice} object.
     */
    public ScannerDevice(String deviceId, ScannerDeviceCallbacks callbacks) {
        mScannerDeviceID = deviceId;
        mScannerDeviceCallbacks = callbacks;
        mBiometricClient = new NBiometricClient();
        mBiometricClient.setUseDeviceManager(true);
        mBiometricClient.initialize();
        isScannerReady = false;
        // The device list is read only after initialize, so the lookup depends on the client
        // having been set up in the previous lines.
        mScannerDevice = (NBiometricDevice) mBiometricClient.getDeviceManager().getDevices().get(deviceId);
        // FSCANNER is checked first, so a device reporting both scanner types is handled as a
        // fingerprint device.
        if (mScannerDevice.getDeviceType().contains(NDeviceType.FSCANNER)) {
            mCaptureDatatype = CaptureDataType.FINGERPRINT;
            // The setting string is parsed with Byte.parseByte, so it must be a whole number from
            // -128 to 127; for example "40" gives a threshold of 40, while "200" throws
            // NumberFormatException out of the constructor.
            mBiometricClient.setFingersQualityThreshold(Byte.parseByte(DeviceSettings.getDeviceSetting(SettingsKey.FINGER_QUALITY)));
        } else if (mScannerDevice.getDeviceType().contains(NDeviceType.IRIS_SCANNER))
        {
            mCaptureDatatype = CaptureDataType.IRIS;
            mBiometricClient.setIrisesQualityThreshold(Byte.parseByte(DeviceSettings.getDeviceSetting(SettingsKey.IRIS_QUALITY)));
        }
        // Started last so the device, data type and threshold are already set when the
        // initializing thread runs.
        initializeScanner();
    }

    private synchronized CaptureDeviceStatus GetStatus() {
        return mStatus;
    }

    /**
     * Runs under the same lock as StopCapture, so a template finished after a stop is dropped
     * rather than delivered; the third listener argument is always null.
     */
    private synchronized void SendData(byte[] image, byte[] template) {
        // Template data will be sent to data listener only if mStatus is set to CaptureDeviceStatus.CAPTURING.
        if (mStatus == CaptureDeviceStatus.CAPTURING && mCaptureDeviceListener != null) {
            mCaptureDeviceListener.onCaptureDataReceived(mCaptureDatatype, image, null, template);
        }
    }

    /**
     * The parameter shadows the field, hence the explicit this.
     */
    private synchronized void SetStatus(CaptureDeviceStatus mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Called by a capture thread just before createTemplate. The status check, the thread check
     * and the flag set happen under one lock, so StopCapture either sees isExtracting and cancels,
     * or this returns false and the loop re-tests its condition and exits.
     */
    private synchronized boolean beginExtracting(CaptureThread thread) {
        if (mStatus != CaptureDeviceStatus.CAPTURING || mCaptureThread != thread) {
            return false;
        }
        isExtracting = true;
        return true;
    }

    /**
     * The new thread is registered in mCaptureThread before start, so its loop condition holds
     * from the first check; a call while already CAPTURING starts nothing.
     */
    private synchronized void StartCapture() {
        // Starts capturing biometric data if Status is set to CaptureDeviceStatus.READY.
        if (mStatus == CaptureDeviceStatus.READY) {
            mStatus = CaptureDeviceStatus.CAPTURING;
            CaptureThread thread = new CaptureThread();
            mCaptureThread = thread;
            thread.start();
            
        }
    }

    /**
     * Moving the status to READY ends the loop at its next check, and cancel is issued only while
     * createTemplate is blocking. When not capturing, only the callback reset below takes effect.
     */
    private synchronized void StopCapture() {
        try {
            if (mStatus == CaptureDeviceStatus.CAPTURING) {
                LoggerUtil.log(LOG_TAG, "stopCaturing stopping");
                mStatus = CaptureDeviceStatus.READY;
                if (isExtracting) {
                    mBiometricClient.cancel();
                } else {
                    LoggerUtil.log(LOG_TAG, "stopCapturing not capturing");
                }
            }
            // Cleared on every stop, so later captures hand no NFinger or NIris to the UI until
            // setScannerDeviceCallbacks is called again.
            mScannerDeviceCallbacks = null;
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on StopCapture: ", e);
        }
    }

    private void initializeScanner() {
        // Runs once per instance. If any step throws, isScannerReady stays false and capture loops
        // keep sleeping.
        Thread mInializingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LoggerUtil.log(LOG_TAG, "initializeScanner started");
                    if (mScannerDevice != null) {
                        mScannerDevice.isSpoofDetectionSupported();
                    }

                    // Only a listener set before this line runs receives onDeviceServiceConencted.
                    if (mCaptureDeviceListener != null) {
                        mCaptureDeviceListener.onDeviceServiceConencted();
                    }
                    isScannerReady = true;

                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "Exception on initializeScanner: ", e);
                } finally {
                    LoggerUtil.log(LOG_TAG, "initializeScanner finished");
                }
            }
        });
        mInializingThread.start();
    }

    /**
     * Runs one capture loop for the data type chosen in the constructor; each pass builds a fresh
     * NSubject, extracts one template and disposes the subject.
     */
    private class CaptureThread extends Thread {

        @Override
        public void run() {
            // Remembers the last callback object given a live NFinger or NIris, so it can be reset
            // with null after the loop even if StopCapture already cleared the field.
            ScannerDeviceCallbacks notifiedCallbacks = null;
            switch (mCaptureDatatype) {
                case FINGERPRINT:
                    // The client needs the scanner set before createTemplate can capture from it.
                    mBiometricClient.setFingerScanner((NFScanner) mScannerDevice);
                    while (mStatus == CaptureDeviceStatus.CAPTURING && mCaptureThread == this && mScannerDevice.isAvailable()) {
                        if (isScannerReady) {

                            NSubject enrollSubject = null;
                            try {
                                enrollSubject = new NSubject();
                                NFinger finger = new NFinger();
                                enrollSubject.getFingers().add(finger);
                                // The field is read once into a local, so a concurrent change
                                // between the null check and the call does not affect this pass.
                                ScannerDeviceCallbacks callbacks = mScannerDeviceCallbacks;
                                if (callbacks != null) {
                                    notifiedCallbacks = callbacks;
                                    callbacks.setFinger(finger);
                                }

                                
                                // If stopped or superseded, continue goes back to the loop
                                // condition, which then fails; the finally block still disposes
                                // the subject.
                                if (!beginExtracting(this)) {
                                    continue;
                                }
                                // Blocks until a capture finishes, fails, or cancel is called from
                                // StopCapture.
                                NBiometricStatus status = mBiometricClient.createTemplate(enrollSubject);
                                isExtracting = false;

                                // Any status other than OK drops this subject and the loop tries
                                // again with a new one.
                                if (status == NBiometricStatus.OK) {
                                    // Extract fingerprint template
                                    try (NTemplate subjectTemplate = enrollSubject.getTemplate();
                                            NFTemplate template = subjectTemplate.getFingers();
                                            NFRecord temp = template.getRecords().get(0);
                                            NBuffer templateBuffer = temp.save();
                                            NImage image = enrollSubject.getFingers().get(0).getImage();
                                            NBuffer imageBuffer = image.save(NImageFormat.getJPEG())) {
                                        // Only the first record and the first finger's image are
                                        // used; try-with-resources closes the buffers, image,
                                        // record and templates in reverse order after SendData.
                                        byte[] templateBytes = templateBuffer.toByteArray();
                                        byte[] imageBytes = imageBuffer.toByteArray();
                                        SendData(imageBytes, templateBytes);
                                        
                                    } catch (Exception e) {
                                        LoggerUtil.log(LOG_TAG, "Exception on finger enroll: ", e);
                                    }
                                }                            
                                
                            
                            } catch (Exception e) {
                                // A 2 second pause keeps repeated failures, such as a device
                                // error, from retrying in a tight loop.
                                LoggerUtil.log(LOG_TAG, "performTaskAsync Exception: ", e);
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            finally {
                                // Runs on every exit from the try, including the continue above,
                                // so each pass releases its subject.
                                if (enrollSubject != null) { 
                                    enrollSubject.clear(); 
                                    enrollSubject.dispose();
                                } 
                            }

                        } else {
                            try {
                                // Polling interval while waiting for initializeScanner to mark the
                                // scanner ready.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Tells the UI side that the NFinger it was given is no longer being filled.
                    if (notifiedCallbacks != null) {
                        notifiedCallbacks.setFinger(null);
                    }
                    LoggerUtil.log(LOG_TAG, "threadCapturing finger thread finished");
                    break;
                case IRIS:
                    // Same loop shape as the fingerprint branch, using the iris scanner and NIris.
                    mBiometricClient.setIrisScanner((NIrisScanner) mScannerDevice);
                    while (mStatus == CaptureDeviceStatus.CAPTURING && mCaptureThread == this && mScannerDevice.isAvailable()) {
                        if (isScannerReady) {

                            NSubject enrollSubject = null;
                            try {
                                enrollSubject = new NSubject();

                                NIris iris = new NIris();
                                // STREAM asks the client for streamed capture on this iris.
                                iris.setCaptureOptions(EnumSet.of(NBiometricCaptureOption.STREAM));
                                NEPosition[] supportedPositions = ((NIrisScanner) mScannerDevice).getSupportedPositions();

                                ScannerDeviceCallbacks callbacks = mScannerDeviceCallbacks;
                                if (callbacks != null) {
                                    notifiedCallbacks = callbacks;
                                    callbacks.setIris(iris);
                                }

                                if (supportedPositions != null) {

                                    // UNKNOWN is chosen over BOTH when both are supported; if
                                    // neither is listed, or the array is null, the position is
                                    // left unset.
                                    if (Arrays.asList(supportedPositions).contains(NEPosition.UNKNOWN)) {
                                        iris.setPosition(NEPosition.UNKNOWN);
                                    } else if (Arrays.asList(supportedPositions).contains(NEPosition.BOTH)) {
                                        iris.setPosition(NEPosition.BOTH);
                                    }

                                }
                                
                                enrollSubject.getIrises().add(iris);
                                
                                // As in the fingerprint branch, a stopped or superseded thread
                                // skips extraction and leaves through the loop condition.
                                if (!beginExtracting(this)) {
                                    continue;
                                }
                                NBiometricStatus status = mBiometricClient.createTemplate(enrollSubject);
                                isExtracting = false;
                                
                                if (status == NBiometricStatus.OK) {
                                    // Extract iris template
                                    try (NTemplate subjectTemplate = enrollSubject.getTemplate();
                                            NETemplate template = subjectTemplate.getIrises();
                                            NERecord temp = template.getRecords().get(0);
                                            NBuffer templateBuffer = temp.save();
                                            NImage image = enrollSubject.getIrises().get(0).getImage();
                                            NBuffer imageBuffer = image.save(NImageFormat.getJPEG())) {
                                        // Only the first iris record and the first iris image are
                                        // sent, with the image encoded as JPEG.
                                        byte[] irisTemplate = templateBuffer.toByteArray();
                                        byte[] irisImage = imageBuffer.toByteArray();
                                        SendData(irisImage, irisTemplate);
                                        
                                    } catch (Exception e) {
                                        LoggerUtil.log(LOG_TAG, "Exception on iris enroll: ", e);
                                    }
                                }
                                
                            
                            } catch (Exception e) {
                                // Same 2 second back-off as the fingerprint branch.
                                LoggerUtil.log(LOG_TAG, "Exception on iris capture: ", e);
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            finally {
                                if (enrollSubject != null) { 
                                    enrollSubject.clear(); 
                                    enrollSubject.dispose();
                                } 
                            }
                            

                        } else {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Resets the UI side's reference to the last NIris handed out.
                    if (notifiedCallbacks != null) {
                        notifiedCallbacks.setIris(null);
                    }
                    LoggerUtil.log(LOG_TAG, "threadCapturing iris thread finished");
                    break;
                // Reached when mCaptureDatatype is neither FINGERPRINT nor IRIS; the thread ends
                // at once.
                default:
                    // nothing
                    break;
            }
        }
    }

    @Override
    public void setCaptureDeviceListener(CaptureDeviceListener listener) {
        // Read at the time of each notification, so replacing it affects later deliveries only.
        mCaptureDeviceListener = listener;
    }

    /**
     * Returns the current NBiometricType
     * 
     * @return EnumSet<NBiometricType>
     */
    public EnumSet<NBiometricType> getDeviceType() {
    	// Returns null when no device was resolved.
    	return mScannerDevice!= null ? mScannerDevice.getBiometricType() : null;
    }
    
    /**
     * Returns the current Biometric Device ID.
     * 
     * @return the ID of the current device.
     */
    public String getScannerDeviceID() {
    	return mScannerDevice!= null ? mScannerDevice.getId() : null;
    }

    /**
     * Updates the callback that will receive biometric data from current device.
     * 
     * @param callbacks
     *            The callback to receive biometric data.
     */
    public void setScannerDeviceCallbacks(ScannerDeviceCallbacks callbacks) {
        // Takes effect from the next capture pass, since each pass reads the field afresh.
        mScannerDeviceCallbacks = callbacks;
    }

    /**
     * Verifies the availability of the current Scanner Device.
     * 
     * @return returns if the current scanner device is available or not
     */
    public boolean isAvailable() {
    	// Reports false when no device was resolved instead of calling into it.
    	return mScannerDevice!= null ? mScannerDevice.isAvailable() : false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelnenor.ncheck.device.CaptureDevice#connect()
     */
    @Override
    public void connect() {
        // Sets READY regardless of the current status; a capture loop running at the time exits at
        // its next condition check.
        SetStatus(CaptureDeviceStatus.READY);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelnenor.ncheck.device.CaptureDevice#disconnect()
     */
    @Override
    public void disconnect() {
        // StopCapture runs first, while the status may still be CAPTURING, so an extraction in
        // progress is cancelled before the status becomes DISCONECTED.
        StopCapture();
        SetStatus(CaptureDeviceStatus.DISCONECTED);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelnenor.ncheck.device.CaptureDevice#capture(com.pelnenor.ncheck.device.CaptureDataType, android.graphics.Point)
     */
    @Override
    public void capture(CaptureDataType type, Point point) {
        // Both arguments are ignored; the data type was fixed in the constructor from the device
        // type.
        StartCapture();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelnenor.ncheck.device.CaptureDevice#getInfo()
     */
    @Override
    public void getInfo() {

        //check status
        if (mCaptureDeviceListener != null) {
            // Reports the status read under the lock, to the listener only.
            mCaptureDeviceListener.onDeviceStatusReceived(GetStatus());
        }        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelnenor.ncheck.device.CaptureDevice#showMessage(com.pelnenor.ncheck.device.DisplayMessageType, java.lang.String)
     */
    @Override
    public void showMessage(DisplayMessageType msgType, String message) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelnenor.ncheck.device.CaptureDevice#showResult(java.lang.String, int, java.lang.String, java.lang.String)
     */
    @Override
    public void showResult(String statusMessage, int timeout, String errorMessage, String errorDetails) {
    }

    @Override
    public void sense(int timeout) {
        // Implement sense expected behavior here if needed
    }

    @Override
    public void cancelSense(int id) {
        // Implement cancelSense expected behavior here if needed
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelnenor.ncheck.device.CaptureDevice#getStatus()
     */
    @Override
    public void getStatus() {

        // Implement getStatus expected behavior here if needed
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelnenor.ncheck.device.CaptureDevice#cancelCapture(com.pelnenor.ncheck.device.CaptureDataType)
     */
    @Override
    public void cancelCapture(CaptureDataType type) {
        // Unlike disconnect this leaves the status at READY, so a later capture call can start a
        // new thread.
        StopCapture();
    }
}
