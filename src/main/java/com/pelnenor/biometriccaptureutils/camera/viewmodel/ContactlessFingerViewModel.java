/*
 * Runs contactless four-finger capture for a camera screen. initializeBiometricClient builds and
 * configures the biometric client on an RxJava io thread and sets a flag; until that flag is set,
 * frame and image callbacks do nothing. Preview frames are segmented on one single-thread
 * executor, and the detected finger objects are pushed with the image size through a
 * PublishSubject. Captured images go through a second executor, where a template is extracted, the
 * image is cropped and quality-checked, and the result is posted to LiveData. Each path holds its
 * own lock while it works, and onCleared takes both locks before it disposes the shared subject
 * and client.
 */
package com.pelnenor.biometriccaptureutils.camera.viewmodel;

import android.util.Pair;
import android.util.Size;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.subjects.PublishSubject;
import com.pelnenor.biometriccaptureutils.camera.bo.BiometricCapturedData;
import com.pelnenor.biometriccaptureutils.common.util.BiometricCaptureUtil;
import com.pelnenor.biometriccaptureutils.common.util.NBiometricSetting;
import com.pelnenor.biometrics.NAlgorithmOptimization;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricTask;
import com.pelnenor.biometrics.NExtractionScenario;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.NFinger;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.images.NPixelFormat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ContactlessFingerViewModel extends ViewModel {

    private static final String LOG_TAG = ContactlessFingerViewModel.class.getSimpleName();
    /**
     * Held for the whole of each frame task, so onCameraStart and onCleared wait for a running
     * segmentation before they swap executors or dispose the client.
     */
    protected Object mCaptureFrameLock = new Object();
    protected Object mCaptureImageLock = new Object();
    /**
     * Last submitted frame task; while it is unfinished, new frames are dropped, so at most one
     * frame is pending or running.
     */
    private Future resultFrame;
    private Future resultImage;
    private NBiometricClient mBiometricClient = null;
    /**
     * Set to true only at the end of a successful initialization; it is the gate checked by both
     * capture callbacks.
     */
    private boolean mBiometricClientInitialized = false;
    /**
     * Subject from the latest image extraction; each new image disposes the previous one before
     * replacing it.
     */
    private NSubject mSubject;
    private ExecutorService executorImage = Executors.newSingleThreadExecutor();
    private ExecutorService executorFrame = Executors.newSingleThreadExecutor();
    /**
     * Finger from the latest segmented frame; its objects feed mMonitoredAttributes, and it is
     * disposed only after the next frame's finger has been published.
     */
    private NFinger finger;
    /**
     * Picks the enrollment quality setting instead of the regular finger quality setting when
     * templates are checked.
     */
    public boolean isCaptureForEnroll = false;
    /**
     * Carries (type, true) when initialization or extraction starts and (type, false) when it
     * ends.
     */
    private MutableLiveData mProgressStatusLiveData = new MutableLiveData<>();
    /**
     * Resets to null when the last active observer goes away, so an observer that returns does not
     * get a stale capture result.
     */
    protected MutableLiveData<BiometricCapturedData> mCapturedDataLiveData = new MutableLiveData<BiometricCapturedData>() {

        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }

    };
    private io.reactivex.rxjava3.subjects.Subject mNFAttributesPublishSubjects = PublishSubject.create();

    /**
     * The same list instance is emitted on every frame and is cleared and refilled in place by
     * setFinger.
     */
    private final List<NFAttributes> mMonitoredAttributes = new ArrayList<>();
    /**
     * Pairs the client property name with its device setting key and type, for the comparison in
     * biometricParametersChanged.
     */
    private final List<NBiometricSetting> settingsKeyHashMap = List.of(
            new NBiometricSetting(
                    "Fingers.QualityThreshold", SettingsKey.FINGER_QUALITY, Byte.class));
    private io.reactivex.rxjava3.disposables.Disposable initializationDisposable = null;

    /**
     * Returns false while no client exists; otherwise it delegates the comparison of the listed
     * properties to the utility.
     */
    public boolean biometricParametersChanged() {
        if (mBiometricClient != null) {
            return BiometricCaptureUtil.biometricSettingChanged(mBiometricClient, settingsKeyHashMap);
        }
        return false;
    }

    @Override
    protected void onCleared() {
        // The executors are shut and the client is cancelled first, so no new task starts and a
        // running operation is interrupted. The locks are then taken frame-first, so disposal
        // waits for any task still holding its lock.
        super.onCleared();
        disposeDisposable(initializationDisposable);
        executorFrame.shutdown();
        executorImage.shutdown();
        if (mBiometricClient != null) {
            mBiometricClient.cancel();
        }
        synchronized (mCaptureFrameLock) {
            synchronized (mCaptureImageLock) {
                if (mSubject != null) {
                    mSubject.dispose();
                    mSubject = null;
                }
                if (mBiometricClient != null) {
                    mBiometricClient.dispose();
                    mBiometricClient = null;
                }
            }
        }
    }

    public LiveData<BiometricCapturedData> getCapturedDataLiveData() {
        return mCapturedDataLiveData;
    }

    private void disposeDisposable(io.reactivex.rxjava3.disposables.Disposable disposable) {
        if ((disposable != null) && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Cancels the client's running operation; the client must already have been created by
     * initializeBiometricClient.
     */
    public void beforePreviewStop() {
        mBiometricClient.cancel();
    }

    public void onCameraStart() {
        // Reapplies the quality threshold from settings; a value that cannot be parsed as a byte
        // throws to the caller here.
        setBiometricProperties();
        synchronized (mCaptureFrameLock) {
            // Waits on the frame lock for any running frame task, then replaces the executor;
            // shutdown lets queued work finish but rejects new submissions.
            executorFrame.shutdown();
            executorFrame = Executors.newSingleThreadExecutor();
        }
        synchronized (mCaptureImageLock) {
            executorImage.shutdown();
            executorImage = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Shuts the executors only when the flag is true; otherwise they keep accepting work.
     */
    public void onCameraStop(boolean shuteDown) {
        synchronized (mCaptureFrameLock) {
            if (shuteDown)
                executorFrame.shutdown();
        }
        synchronized (mCaptureImageLock) {
            if (shuteDown)
                executorImage.shutdown();
        }
    }

    public enum ProgressType {
        INITIALIZATION,
        EXTRACTION
    }

    public LiveData<Pair<ProgressType, Boolean>> getExtractionStatusLiveData() {
        return mProgressStatusLiveData;
    }

    public io.reactivex.rxjava3.subjects.Subject<Pair<?, ?>> getNFAttributesPublishSubjects() {
        return mNFAttributesPublishSubjects;
    }

    public void initializeBiometricClient() {

        // Runs on the io scheduler, and the observer reacts on the main thread. The flag is set
        // only if every configuration step succeeds. The finally block always completes the
        // emitter and posts the end of initialization; after onError, the emitter ignores the
        // later onComplete.
        initializationDisposable = io.reactivex.rxjava3.core.Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                try {

                    mProgressStatusLiveData.postValue(new Pair<>(ProgressType.INITIALIZATION, true));
                    mBiometricClient = new NBiometricClient();
                    mBiometricClient.setUseDeviceManager(false);
                    mBiometricClient.setFingersExtractionScenario(NExtractionScenario.ContactlessSlap);
                    mBiometricClient.initialize();
                    // These properties are set after initialize, with the extraction scenario and
                    // device manager choice made before it.
                    mBiometricClient.setProperty("Fingers.IgnoreSegmentMiscount", true);
                    mBiometricClient.setProperty("Fingers.ContactlessDetectionModelVersion", NAlgorithmOptimization.EMBEDDED_SPEED);
                    setBiometricProperties();
                    mBiometricClientInitialized = true;

                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                    mProgressStatusLiveData.postValue(new Pair<>(ProgressType.INITIALIZATION, false));
                }
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.rxjava3.observers.DisposableObserver<Void>() {

            @Override
            public void onError(Throwable t) {
                LoggerUtil.log(LOG_TAG, "Exception on initializeBiometricClient: ", t);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Void value) {
            }
        });
    }

    /**
     * Parses FINGER_QUALITY as a byte, so a value such as "200" (above 127) or a non-numeric one
     * throws NumberFormatException; during initialization that is reported through onError, and
     * the flag stays false.
     */
    private void setBiometricProperties() {
        if (mBiometricClient != null) {
            mBiometricClient.setFingersQualityThreshold(Byte.parseByte(DeviceSettings.getDeviceSetting(SettingsKey.FINGER_QUALITY)));
        }
    }

    public void onFingerFrameCaptured(NCheckFrame nCheckFrame) {
        // A frame is skipped when the previous frame task is still running, the executor is shut,
        // or the client is not initialized.
        if (resultFrame == null || resultFrame.isDone()) {
            if (!executorFrame.isShutdown() && mBiometricClientInitialized) {
                resultFrame = executorFrame.submit(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (mCaptureFrameLock) {
                            try {
                                // The RGB_8U buffer uses a row stride of width times 4, while the
                                // RGBA source is copied using the frame's own stride;
                                // try-with-resources closes only this intermediate image.
                                try (NImage image = NImage.create(NPixelFormat.RGB_8U,
                                        nCheckFrame.getWidth(), nCheckFrame.getHeight(), nCheckFrame.getWidth() * 4)) {
                                    image.copyFrom(NPixelFormat.RGB_A_8U, nCheckFrame.getWidth(),
                                            nCheckFrame.getHeight(), nCheckFrame.getStride(),
                                            nCheckFrame.getByteBuffer(), 0, 0);

                                    // Preview frames are rotated 270 degrees, whereas captured
                                    // images are rotated 90.
                                    NImage nImage = image.rotateFlip(NImageRotateFlipType.ROTATE_270_FLIP_NONE);
                                    // Each axis is checked on its own: a 72 by 600 resolution
                                    // becomes 500 by 600.
                                    if (nImage.getHorzResolution() < 250) {
                                        nImage.setHorzResolution(500);
                                    }
                                    if (nImage.getVertResolution() < 250) {
                                        nImage.setVertResolution(500);
                                    }
                                    nImage.setResolutionIsAspectRatio(false);
                                    NFinger nFinger = new NFinger();
                                    nFinger.setPosition(NFPosition.UNKNOWN_FOUR_FINGERS);
                                    nFinger.setImage(nImage);
                                    NSubject subject = new NSubject();
                                    subject.getFingers().add(nFinger);
                                    // Only segmentation runs here; it fills nFinger's objects,
                                    // which setFinger then reads.
                                    NBiometricTask task = mBiometricClient.createTask(EnumSet.of(NBiometricOperation.SEGMENT), subject);
                                    mBiometricClient.performTask(task);

                                    // setFinger reads the new finger's objects and image size
                                    // before the task, subject and rotated image are disposed; the
                                    // old finger is released afterwards.
                                    NFinger previousFinger = finger;
                                    setFinger(nFinger);
                                    task.dispose();
                                    subject.dispose();
                                    nImage.dispose();
                                    if (previousFinger != null) {
                                        previousFinger.dispose();
                                    }

                                }
                            } catch (Exception e) {
                                // A failed frame is only logged, and no attributes are published
                                // for it.
                                LoggerUtil.log(LOG_TAG, "Exception on detecting Camera frame: ", e);
                            }
                        }
                    }

                });
            }
        }
    }

    public void onImageCaptured(NCheckFrame nCheckFrame) {

        // Uses the same gating as frames: the image is dropped while a previous image task runs,
        // after shutdown, or before initialization.
        if (resultImage == null || resultImage.isDone()) {
            if (!executorImage.isShutdown() && mBiometricClientInitialized) {
                resultImage = executorImage.submit(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mCaptureImageLock) {
                            try (NImage image = NImage.create(NPixelFormat.RGB_8U,
                                    nCheckFrame.getWidth(), nCheckFrame.getHeight(), nCheckFrame.getWidth() * 4)) {
                                image.copyFrom(NPixelFormat.RGB_A_8U, nCheckFrame.getWidth(),
                                        nCheckFrame.getHeight(), nCheckFrame.getStride(),
                                        nCheckFrame.getByteBuffer(), 0, 0);

                                NImage nImage = image.rotateFlip(NImageRotateFlipType.ROTATE_90_FLIP_NONE);

                                // Without server template support, only the rotated image bytes
                                // are posted, with no status or template and no progress events.
                                if (VersionUtil.isContactlessFingerTemplateCompatibleServer()) {
                                    try {
                                        mProgressStatusLiveData.postValue(new Pair<>(ProgressType.EXTRACTION, true));
                                        // The previous subject is disposed before replacement, so
                                        // only one extraction subject is alive at a time.
                                        if (mSubject != null) {
                                            mSubject.dispose();
                                        }
                                        mSubject = new NSubject();
                                        NFinger nFinger = new NFinger();
                                        nFinger.setPosition(NFPosition.UNKNOWN_FOUR_FINGERS);
                                        nFinger.setImage(nImage);
                                        mSubject.getFingers().add(nFinger);
                                        // Template extraction also fills nFinger's objects, whose
                                        // bounding rects drive the crop below.
                                        NBiometricStatus status = mBiometricClient.createTemplate(mSubject);
                                        if (status == NBiometricStatus.OK) {
                                            // The first rect with positive width and height sets
                                            // all four bounds. If no rect qualifies, every bound
                                            // stays 0.
                                            int minLeft = 0;
                                            int minTop = 0;
                                            int maxRight = 0;
                                            int maxBottom = 0;
                                            boolean boundsSet = false;
                                            // Example: rects with left, top, right, bottom of
                                            // (100,50,300,400) and (250,40,500,380) give minLeft
                                            // 100, minTop 40, maxRight 500, maxBottom 400.
                                            for (NFAttributes nfAttribute : nFinger.getObjects()) {
                                                if (nfAttribute.getBoundingRect().width() > 0 && nfAttribute.getBoundingRect().height() > 0) {
                                                    if (!boundsSet || nfAttribute.getBoundingRect().left < minLeft) {
                                                        minLeft = nfAttribute.getBoundingRect().left;
                                                    }
                                                    if (!boundsSet || nfAttribute.getBoundingRect().top < minTop) {
                                                        minTop = nfAttribute.getBoundingRect().top;
                                                    }
                                                    if (!boundsSet || nfAttribute.getBoundingRect().right > maxRight) {
                                                        maxRight = nfAttribute.getBoundingRect().right;
                                                    }
                                                    if (!boundsSet || nfAttribute.getBoundingRect().bottom > maxBottom) {
                                                        maxBottom = nfAttribute.getBoundingRect().bottom;
                                                    }
                                                    boundsSet = true;
                                                }
                                            }

                                            // Pads the union by 30 pixels and clamps it to the
                                            // image. For a 720 by 1280 image with the bounds
                                            // above, this gives x=70, y=10, w=530, h=430, so the
                                            // crop is 460 by 420. With no qualifying rect, the
                                            // crop is 30 by 30 at the origin.
                                            int x = minLeft < 30 ? 0 : minLeft - 30;
                                            int y = minTop < 30 ? 0 : minTop - 30;
                                            int w = (maxRight + 30) > nImage.getWidth() ?
                                                    nImage.getWidth() : (maxRight + 30);
                                            int h = (maxBottom + 30) > nImage.getHeight() ?
                                                    nImage.getHeight() : (maxBottom + 30);

                                            byte[] croppedImageBytes = nFinger.getImage()
                                                    .crop(x, y, w - x, h - y)
                                                    .save().toByteArray();

                                            // The template is read from the subject after a
                                            // successful createTemplate.
                                            byte[] templateBytes = mSubject.getTemplateBuffer().toByteArray();

                                            // A non-numeric setting throws here, and the catch
                                            // below then posts a result with a null status.
                                            int fingerQuality = isCaptureForEnroll ? Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.ENROLLMENT_FINGER_QUALITY)) : Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.FINGER_QUALITY));
                                            boolean isFingerQualityPassed = false;
                                            // Passes if any record's quality is strictly above the
                                            // threshold: with a threshold of 40, qualities 35 and
                                            // 41 pass, but 40 alone fails.
                                            if (mSubject.getTemplate().getFingers() != null && mSubject.getTemplate().getFingers().getRecords() != null && !mSubject.getTemplate().getFingers().getRecords().isEmpty()) {
                                                for (NFRecord fingerRecord : mSubject.getTemplate().getFingers().getRecords()) {
                                                    if (fingerRecord.getQuality() > fingerQuality) {
                                                        isFingerQualityPassed = true;
                                                    }
                                                }

                                            }
                                            // A failed quality check is reported as a BAD_POSITION
                                            // status with no data.
                                            if (isFingerQualityPassed) {
                                                mCapturedDataLiveData.postValue(new BiometricCapturedData(status.toString(),
                                                        IdDataSubType.FINGER,
                                                        false, false,
                                                        templateBytes, croppedImageBytes,
                                                        false, null));
                                            } else {
                                                // show bad quality
                                                mCapturedDataLiveData.postValue(new BiometricCapturedData(NBiometricStatus.BAD_POSITION.toString()));
                                            }
                                        } else {
                                            // For a non-OK status, the status name is posted
                                            // without data, and notLicensed is true only for
                                            // OPERATION_NOT_ACTIVATED.
                                            boolean notLicensed = status != null && status == NBiometricStatus.OPERATION_NOT_ACTIVATED;
                                            mCapturedDataLiveData.postValue(new BiometricCapturedData(status.toString(), null,
                                                    false, false,
                                                    null, null,
                                                    notLicensed, null));
                                        }
                                    } catch (Exception e) {
                                        LoggerUtil.log(LOG_TAG, "Exception on extracting image: ", e);
                                        // Any extraction failure posts a result with a null
                                        // status; the finally block still posts the end of
                                        // extraction.
                                        mCapturedDataLiveData.postValue(new BiometricCapturedData(null));
                                    } finally {
                                        mProgressStatusLiveData.postValue(new Pair<>(ProgressType.EXTRACTION, false));
                                    }
                                } else {
                                    try {
                                        // Saves the rotated image in the library's default
                                        // encoding without any crop or quality check.
                                        byte[] imageBytes = nImage.save().toByteArray();
                                        mCapturedDataLiveData.postValue(new BiometricCapturedData(null,
                                                IdDataSubType.FINGER,
                                                false, false,
                                                null, imageBytes,
                                                false, null));
                                    } catch (Exception e) {
                                        LoggerUtil.log(LOG_TAG, "Exception on taking image: ", e);
                                        mCapturedDataLiveData.postValue(new BiometricCapturedData(null));
                                    }
                                }
                            } catch (Exception e) {
                                // Catches failures in creating, copying or rotating the image,
                                // before either branch is reached.
                                LoggerUtil.log(LOG_TAG, "Exception on create template: ", e);
                                mCapturedDataLiveData.postValue(new BiometricCapturedData(null));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * postValue allows a result to be delivered from any thread and is seen by observers on the
     * main thread.
     */
    public void postCapturedData(BiometricCapturedData data) {
        mCapturedDataLiveData.postValue(data);
    }

    /**
     * Runs on the frame executor thread, so subscribers get onNext there unless they switch
     * schedulers. A null finger emits the list with size 0 by 0. The list is cleared only when a
     * previous finger existed, then refilled with the new finger's objects.
     */
    public void setFinger(NFinger finger) {
        var size = new Size(0, 0);
        if (this.finger != null) {
            mMonitoredAttributes.clear();
        }
        this.finger = finger;
        if (finger != null) {
            size = new Size(this.finger.getImage().getWidth(), this.finger.getImage().getHeight());
            mMonitoredAttributes.addAll(this.finger.getObjects());
        }
        mNFAttributesPublishSubjects.onNext(new Pair<>(mMonitoredAttributes, size));
    }

}
