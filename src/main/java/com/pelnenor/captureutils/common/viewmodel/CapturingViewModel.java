/*
 * Keeps the camera-side state of a capture screen and turns calls from the screen into live data
 * values that the camera fragment observes. Commands (start, stop, restart, take a picture, power
 * saving, capture button visibility) go through setOnMain, so callers may be on any thread and
 * observers get each value in order on the main thread. Barcode frames are decoded on a single
 * worker thread, and a guard flag drops frames that arrive while a decode is running; decoded text
 * is posted to the barcode live data. Readiness for face, barcode and finger combines the device
 * blocking settings, the last camera state and a per-type ready flag.
 */
package com.pelnenor.captureutils.common.viewmodel;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.ViewModel;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The camera as a capture peripheral (face, barcode, contactless finger), shared by a capture
 * screen and its camera fragment. The screen drives it through PeripheralCaptureInterface; the
 * fragment reports the camera state, feeds barcode frames and observes the capture button,
 * image capture and start/stop commands.
 */
public class CapturingViewModel extends ViewModel implements PeripheralCaptureInterface {
    private static final String LOG_TAG = CapturingViewModel.class.getSimpleName();

    /**
     * Commands to the camera fragment.
     */
    public enum PeripheralState {
        /**
         * startCapture posts START, stopCapture posts STOP and updatePeripheral posts RESTART; the
         * live data keeps the last command, so a fragment that starts observing later still
         * receives it.
         */
        START,
        STOP,
        RESTART
    }

    /**
     * Used by setOnMain to move a setValue onto the main thread when the caller is on another
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs barcode decodes one after another, away from the thread that delivers frames; onCleared
     * shuts it down.
     */
    private final ExecutorService mBarcodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * A type with no entry counts as ready, so after reset every type is ready again. The map also
     * serves as the lock for mIsDecodingBarcode.
     */
    private final Map<IdDataSubType, Boolean> mReadyToCapture = new EnumMap<>(IdDataSubType.class);
    private final MutableLiveData<CameraStateData> mCameraStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mCaptureButtonEnableStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mCaptureButtonVisibleStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mImageCaptureLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mMultiFaceUpdateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mPowerSavingModeStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<PeripheralState> mPeripheralStateMutableLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> mBarcodeCaptureLiveData = new MutableLiveData<>();
    /**
     * The field is updated at once by setCameraState, so isAvaialble sees a new state before the
     * posted live data value arrives. It starts as NOT_STARTED, which isAvaialble treats as
     * available.
     */
    private CameraStateData mCameraStateData = new CameraStateData(CameraState.NOT_STARTED);
    /**
     * Set by the screen; capture and showManualCaptureButton act on it.
     */
    private boolean mIsManualCapture;
    /**
     * True from the moment a frame is handed to the executor until its decode finishes, whether or
     * not the decode succeeds; guarded by mReadyToCapture.
     */
    private boolean mIsDecodingBarcode;

    /**
     * On the main thread the value is set directly; any other thread posts a Runnable that sets
     * it. Unlike postValue, each value is delivered in turn, so two quick commands such as STOP
     * then START both reach the observer.
     */
    private void setOnMain(MutableLiveData<?> liveData, Object value) {
        // The unchecked cast lets one helper serve every live data, so the caller must pass a
        // value of that live data's element type; the compiler no longer checks this.
        @SuppressWarnings("unchecked")
        MutableLiveData<Object> target = (MutableLiveData<Object>) liveData;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            target.setValue(value);
        } else {
            mMainHandler.post(() -> target.setValue(value));
        }
    }

    public LiveData<CameraStateData> getCameraStateLiveData() {
        return mCameraStateLiveData;
    }

    public CameraStateData getCameraStateData() {
        return mCameraStateData;
    }

    public void setCameraState(CameraStateData cameraStateData) {
        mCameraStateData = cameraStateData;
        setOnMain(mCameraStateLiveData, cameraStateData);
    }

    public LiveData<Boolean> getCaptureButtonEnableStateLiveData() {
        return mCaptureButtonEnableStateLiveData;
    }

    public LiveData<Boolean> getCaptureButtonVisibleStateLiveData() {
        return mCaptureButtonVisibleStateLiveData;
    }

    /**
     * setValue must run on the main thread; postCaptureButtonState is the variant for other
     * threads, where several quick posts may collapse into the last one.
     */
    public void setCaptureButtonState(boolean enable) {
        mCaptureButtonEnableStateLiveData.setValue(enable);
    }

    public void postCaptureButtonState(boolean enable) {
        mCaptureButtonEnableStateLiveData.postValue(enable);
    }

    public LiveData<Boolean> getImageCaptureLiveData() {
        return mImageCaptureLiveData;
    }

    public LiveData<Boolean> getMultiFaceUpdateLiveData() {
        return mMultiFaceUpdateLiveData;
    }

    public LiveData<Boolean> getPowerSavingModeStateLiveData() {
        return mPowerSavingModeStateLiveData;
    }

    public LiveData<PeripheralState> getPeripheralStateMutableLiveData() {
        return mPeripheralStateMutableLiveData;
    }

    public LiveData<String> getBarcodeCaptureLiveData() {
        return mBarcodeCaptureLiveData;
    }

    /**
     * A CameraX frame as the engines take it: JPEG bytes, or RGBA_8888 pixels with their stride;
     * null for any other format.
     */
    public NCheckFrame createNCheckFrameFromCameraX(ImageProxy imageProxy) {
        // Only plane 0 is read, which holds the whole image for both accepted formats. Its bytes
        // are copied into a new array, so the frame keeps its own data after the ImageProxy is
        // closed.
        ByteBuffer plane = imageProxy.getPlanes()[0].getBuffer();
        byte[] data = new byte[plane.capacity()];
        plane.get(data);
        if (imageProxy.getFormat() == ImageFormat.JPEG) {
            return new NCheckFrame(ByteBuffer.wrap(data), imageProxy.getImageInfo().getRotationDegrees(), imageProxy.getFormat());
        } else if (imageProxy.getFormat() == PixelFormat.RGBA_8888) {
            return new NCheckFrame(ByteBuffer.wrap(data), imageProxy.getWidth(), imageProxy.getHeight(), imageProxy.getPlanes()[0].getPixelStride(),
                    imageProxy.getImageInfo().getRotationDegrees(), imageProxy.getFormat());
        }
        // Any other format, such as YUV_420_888, gives null, so callers must check for null before
        // using the frame.
        return null;
    }

    public void setManualCapture(boolean isManualCapture) {
        mIsManualCapture = isManualCapture;
    }

    /**
     * The preview may show only while the camera peripheral is not blocked for this device.
     */
    public boolean previewAuthorize() {
        // True when at least one of FACE and BARCODE is not blocked; false only when both are
        // blocked.
        return !DeviceSettings.isBlocked(IdDataSubType.FACE) || !DeviceSettings.isBlocked(IdDataSubType.BARCODE);
    }

    /**
     * Only the state field goes back to NOT_STARTED; the camera state live data keeps its last
     * value until setCameraState is called again.
     */
    public void reset() {
        mReadyToCapture.clear();
        mIsDecodingBarcode = false;
        mCameraStateData = new CameraStateData(CameraState.NOT_STARTED);
    }

    /**
     * A barcode frame while barcode capture is ready: decoded on a worker, one at a time.
     */
    public void onBarcodeFrameCaptured(NCheckFrame nCheckFrame) {
        // isReadyToCapture also checks that BARCODE is not blocked and that the camera is usable.
        // A frame that fails this check is dropped without being decoded.
        if (isReadyToCapture(IdDataSubType.BARCODE)) {
            onBarcodeFrameCapturedForAllFrames(nCheckFrame);
        }
    }

    /**
     * Any frame, whatever the barcode readiness: a frame that comes while one is still being
     * decoded is skipped. A decoded text goes to the barcode live data.
     */
    public void onBarcodeFrameCapturedForAllFrames(NCheckFrame nCheckFrame) {
        // Checking and setting the flag under one lock stops two frame threads from both starting
        // a decode.
        synchronized (mReadyToCapture) {
            if (mIsDecodingBarcode) {
                return;
            }
            mIsDecodingBarcode = true;
        }
        // The calling thread returns at once; the frame is decoded later on the barcode executor.
        mBarcodeExecutor.execute(() -> {
            try {
                String barcode = decodeBarcode(nCheckFrame);
                if (barcode != null) {
                    // postValue because this runs on the worker thread. If two codes are decoded
                    // before the main thread runs, observers see only the later one.
                    mBarcodeCaptureLiveData.postValue(barcode);
                }
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Exception on barcode decoding: ", e);
            } finally {
                // The flag is cleared in finally, so a decode that throws does not block every
                // later frame.
                synchronized (mReadyToCapture) {
                    mIsDecodingBarcode = false;
                }
            }
        });
    }

    /**
     * The barcode or QR code text of a frame, or null when it shows none.
     */
    public static String decodeBarcode(NCheckFrame nCheckFrame) {
        Bitmap bitmap = nCheckFrame.toBitmap();
        if (bitmap == null) {
            return null;
        }
        // ZXing takes packed ARGB ints, one per pixel; a 640×480 bitmap gives a 307,200-entry
        // array, read row by row with the bitmap width as stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        try {
            // Without hints, MultiFormatReader tries all the formats it supports. HybridBinarizer
            // converts the luminance into black and white before the reader searches for a code.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            // A frame with no readable code is the normal case, so it returns null instead of an
            // error.
            return null;
        }
    }

    @Override
    public boolean isAvaialble(IdDataSubType dataSubType) {
        // Only the three camera-based types can be captured here; any other type, such as RFID, is
        // unavailable whatever the camera state.
        if (dataSubType != IdDataSubType.FACE && dataSubType != IdDataSubType.BARCODE && dataSubType != IdDataSubType.FINGER) {
            return false;
        }
        CameraState cameraState = mCameraStateData.getCameraState();
        // Only UNAVAILABLE and PERMISSION_NOT_GRANTED make a type unavailable. For example, FACE
        // in state NOT_STARTED counts as available.
        return cameraState != CameraState.UNAVAILABLE && cameraState != CameraState.PERMISSION_NOT_GRANTED;
    }

    @Override
    public boolean isBlocked(IdDataSubType dataSubType) {
        return DeviceSettings.isBlocked(dataSubType);
    }

    @Override
    public boolean isReadyToCapture(IdDataSubType dataSubType) {
        // A blocked or unavailable type is never ready, whatever its flag. Otherwise a type that
        // was never set (null) is ready and an explicit false is not.
        if (!isBlocked(dataSubType) && isAvaialble(dataSubType)) {
            Boolean isReady = mReadyToCapture.get(dataSubType);
            return isReady == null || isReady;
        }
        return false;
    }

    @Override
    public void setReadyToCapture(IdDataSubType idDataSubType, boolean isReady) {
        // Setting true has the same effect as having no entry.
        mReadyToCapture.put(idDataSubType, isReady);
    }

    /**
     * Takes a picture, when the camera captures single images.
     */
    @Override
    public void capture() {
        // When the camera is not in manual mode, this call does nothing.
        if (mIsManualCapture) {
            setOnMain(mImageCaptureLiveData, true);
        }
    }

    @Override
    public void startCapture() {
        // setOnMain lets the screen call this from any thread.
        setOnMain(mPeripheralStateMutableLiveData, PeripheralState.START);
    }

    @Override
    public void stopCapture() {
        setOnMain(mPeripheralStateMutableLiveData, PeripheralState.STOP);
    }

    @Override
    public void updatePeripheral() {
        setOnMain(mPeripheralStateMutableLiveData, PeripheralState.RESTART);
    }

    @Override
    public void setPowerSavingMode(boolean enable) {
        setOnMain(mPowerSavingModeStateLiveData, enable);
    }

    @Override
    public void showManualCaptureButton(boolean isFingerVisible, boolean isIrisVisible) {
        // Both arguments are ignored; the button is shown exactly when manual capture is set.
        setOnMain(mCaptureButtonVisibleStateLiveData, mIsManualCapture);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdownNow interrupts a decode in progress; its finally block still clears the decoding
        // flag.
        mBarcodeExecutor.shutdownNow();
    }
}
