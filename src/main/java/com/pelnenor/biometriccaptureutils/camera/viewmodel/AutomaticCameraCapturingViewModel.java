/*
 * Drives automatic face capture from camera preview frames through a biometric client.
 * beforePreviewStart configures engine properties and the video format. Each frame handed to
 * identifyUsers then becomes the image of a single streaming face subject and is run through a
 * detect or create-template task. Results reach the UI through LiveData (capture result, capturing
 * state, mask and hat scores, ICAO warning text) and through two RxJava subjects carrying face
 * rectangles and frame sizes, fed by listeners attached to the face. The subject and its task are
 * created lazily, kept across frames while the engine reports NONE, and torn down under
 * subjectLock after any other status. Camera start and stop recreate or drain the single-thread
 * executor shared with subclasses, and onCleared cancels and disposes the client, through that
 * executor while it is still live.
 */
package com.pelnenor.biometriccaptureutils.camera.viewmodel;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.biometriccaptureutils.camera.Attribute;
import com.pelnenor.biometriccaptureutils.camera.bo.BiometricCapturedData;
import com.pelnenor.biometriccaptureutils.camera.util.FaceUtil;
import com.pelnenor.biometriccaptureutils.common.util.BiometricCaptureUtil;
import com.pelnenor.biometriccaptureutils.common.util.NBiometricSetting;
import com.pelnenor.biometrics.NAlgorithmOptimization;
import com.pelnenor.biometrics.NBiometric;
import com.pelnenor.biometrics.NBiometricAttributeId;
import com.pelnenor.biometrics.NBiometricCaptureOption;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricTask;
import com.pelnenor.biometrics.NFace;
import com.pelnenor.biometrics.NICAOWarning;
import com.pelnenor.biometrics.NLAttributes;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.NTemplateSize;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.biometrics.view.R;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.CapturingState;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.io.NBuffer;
import com.pelnenor.lang.NRational;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeListener;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract only because onFaceFrameCaptured is left to subclasses; the protected executor,
 * mCaptureLock, isRunning, doExtract and mNVideoFormat are the state subclasses share with this
 * class.
 */
public abstract class AutomaticCameraCapturingViewModel extends ViewModel {

    private static final int SKIP_BLUR_FRAMES = 10;
    private static final String LOG_TAG = AutomaticCameraCapturingViewModel.class.getSimpleName();

    /**
     * Built only by beforePreviewStart when the preview reports an FPS range, so it stays null
     * otherwise.
     */
    protected NVideoFormat mNVideoFormat;
    private NBiometricTask biometricTask;
    private NSubject subject;
    private int mFacing;
    private long lastActivityTime;
    /**
     * Created and initialized once in the constructor with the device manager turned off; it is
     * cancelled on preview stop and disposed in onCleared, after which no task may be run on it.
     */
    private NBiometricClient biometricClient;

    /**
     * Pairs each engine property name with the settings key and value type it mirrors;
     * biometricParametersChanged hands this list to BiometricCaptureUtil for the comparison.
     */
    private final List<NBiometricSetting> settingsKeyHashMap = List.of(
            new NBiometricSetting<>("Faces.QualityThreshold", SettingsKey.FACE_QUALITY, Byte.class),
            new NBiometricSetting<>("Faces.ConfidenceThreshold", SettingsKey.FACE_CONFIDENCE, Byte.class),
            new NBiometricSetting<>("Faces.DetectProperties", SettingsKey.MASK_DETECTION_MODE, Boolean.class)
    );
    /**
     * The attribute objects that currently carry faceAttributePropertyChanged, kept in step by
     * faceObjectsCCL so the same objects can be detached later.
     */
    private final List<NLAttributes> mMonitoredAttributes = new ArrayList<>();

    /**
     * Replaced by onCameraStart on every camera start, because onCameraStop on a back press shuts
     * the previous one down and a shut-down executor rejects new work.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Clearing the value when the last active observer goes away means an observer that attaches
     * later does not receive a stale capture result, since LiveData hands its latest value to new
     * observers.
     */
    protected MutableLiveData<BiometricCapturedData> mCapturedDataLiveData = new MutableLiveData<BiometricCapturedData>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    private MutableLiveData<Integer> mMaskScoreLiveData = new MutableLiveData<>(null);
    private MutableLiveData<Integer> mHatScoreLiveData = new MutableLiveData<>(null);
    private MutableLiveData<String> mICAOWrningLiveData = new MutableLiveData<>(null);
    /**
     * Guards executor replacement, executor shutdown and the client dispose in onCleared; it is
     * protected, so subclasses can synchronize on the same monitor.
     */
    protected Object mCaptureLock = new Object();
    /**
     * Reset to false by onCameraStart at the start of each camera session.
     */
    protected final AtomicBoolean isRunning = new AtomicBoolean(false);
    private int detectionCounter = 0;
    private boolean isFaceExtracting = false;
    /**
     * Cleared after an identifyUsers run that ends with status OK; exposed through doExtract().
     */
    protected boolean doExtract = true;
    private boolean enableMaskDetection = true;
    private boolean enableHatDetecion = true;
    private boolean isManualCapture = false;
    private boolean disableFaceRectangle = false;
    private boolean mdoDetect = false;
    private boolean isDebuggingEnabled = false;
    /**
     * Lower bound for checkForValidFace, compared strictly: a confidence of 50 is rejected and 51
     * accepted.
     */
    private byte faceConfidence = 50;
    /**
     * Read by beforePreviewStart, so it must be set before the preview starts for the enrollment
     * thresholds to apply.
     */
    public boolean isCaptureForEnroll = false;

    /**
     * Filled by initializeICAOWarnings; until then getIcaoWarningText finds no labels and returns
     * null.
     */
    private Map<NICAOWarning, String> mIcaoWarningMap = new HashMap<>();

    /**
     * Emits a fresh List<Attribute> each time the face's attribute objects change, or null when
     * the subject has no first face; completed in onCleared.
     */
    private io.reactivex.rxjava3.subjects.Subject mNLAttributesPublishSubjects = io.reactivex.rxjava3.subjects.PublishSubject.create();
    /**
     * Attached to each attribute object, so any property change on one of them republishes the
     * whole attribute list.
     */
    private final PropertyChangeListener faceAttributePropertyChanged = event -> updateAttributes();
    /**
     * Keeps mMonitoredAttributes and the per-attribute listeners in step with the face's object
     * collection. Added items are recorded and subscribed, removed items are dropped and
     * unsubscribed, and a reset unsubscribes everything tracked before clearing. Every action ends
     * with a republish.
     */
    private final NCollectionChangeListener faceObjectsCCL = event -> {
        if (event.getAction().equals(NCollectionChangedAction.ADD)) {
            mMonitoredAttributes.addAll((List<? extends NLAttributes>) event.getNewItems());
            subscribeAttributesPropertyListener((List<NLAttributes>) event.getNewItems());
        } else if (event.getAction().equals(NCollectionChangedAction.REMOVE)) {
            mMonitoredAttributes.removeAll(event.getOldItems());
            unSubscribeAttributesPropertyListener((List<NLAttributes>) event.getOldItems());
        } else if (event.getAction().equals(NCollectionChangedAction.RESET)) {
            // Here the tracked list, not the event, supplies the objects to detach, so it must be
            // unsubscribed before it is cleared.
            unSubscribeAttributesPropertyListener(mMonitoredAttributes);
            mMonitoredAttributes.clear();
        }
        updateAttributes();
    };

    /**
     * Emits the width and height of the face's current image whenever its Image property changes,
     * with both null when the image was cleared; completed in onCleared.
     */
    private io.reactivex.rxjava3.subjects.Subject mNImagesPublishSubjects = io.reactivex.rxjava3.subjects.PublishSubject.create();
    private final PropertyChangeListener facePCL = event -> {
        // Only the Image property is handled; other face property changes are ignored.
        if ("Image".equals(event.getPropertyName()) && subject != null) {
            Integer w = null;
            Integer h = null;
            if (subject.getFaces().get(0).getImage() != null) {
                w = subject.getFaces().get(0).getImage().getWidth();
                h = subject.getFaces().get(0).getImage().getHeight();
            }
            mNImagesPublishSubjects.onNext(new Pair<>(w, h));
        }
    };

    /**
     * Posted from identifyUsers as DETECTING or EXTRACTING before each task and as NONE after a
     * successful one.
     */
    private MutableLiveData<CapturingState> mCapturingStateLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mPowerSavingModeStateLiveData = new MutableLiveData<>();
    /**
     * Serializes createSubject and deleteSubject, so the subject and its task are built and
     * disposed as a unit.
     */
    private Object subjectLock = new Object();

    public AutomaticCameraCapturingViewModel() {
        biometricClient = new NBiometricClient();
        biometricClient.setUseDeviceManager(false);
        biometricClient.initialize();
    }

    /**
     * Pushes the face engine properties from local device settings onto the client, with the
     * literal passed as the fallback value. All reads sit in one try block. A value that fails to
     * parse, such as a non-numeric threshold or an unknown enum name, therefore stops the sequence
     * at that property and is only logged, and every later property keeps its previous value.
     */
    private void SetDefaultEngineParams(int imgWidth, int imgHeight) {
        try {
            biometricClient.setProperty("Faces.DetectionModelVersion", NAlgorithmOptimization.valueOf(DeviceSettings.getLocalDeviceSetting("Faces.DetectionModelVersion", NAlgorithmOptimization.EMBEDDED_SPEED.toString())));
            biometricClient.setProperty("Faces.DetectWithRotations", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectWithRotations", "false")));
            biometricClient.setProperty("Faces.DetectWithPose", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectWithPose", "true")));
            biometricClient.setProperty("Faces.UseFastDetectWithPoseModel", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.UseFastDetectWithPoseModel", "true")));
            biometricClient.setProperty("Faces.MinimalInterOcularDistance", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.MinimalInterOcularDistance", "32")));
            biometricClient.setProperty("Faces.MaximalRoll", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.MaximalRoll", "35")));
            biometricClient.setProperty("Faces.MaximalYaw", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.MaximalYaw", "75")));
            biometricClient.setProperty("Faces.MaximalPitch", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.MaximalPitch", "75")));
            biometricClient.setProperty("Faces.ApplyFaceSelectionAfterAttributes", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.ApplyFaceSelectionAfterAttributes", "false")));
            // The stream minimum inter-ocular distance falls back to a share of the preview width
            // in portrait and to 0 in landscape; see getMinIOD.
            int defaultStreamMinIOD = getMinIOD(imgWidth, imgHeight);
            biometricClient.setProperty("Faces.StreamMinimalInterOcularDistance", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.StreamMinimalInterOcularDistance", String.valueOf(defaultStreamMinIOD))));
            biometricClient.setProperty("Faces.FfpModelVersion", NAlgorithmOptimization.valueOf(DeviceSettings.getLocalDeviceSetting("Faces.FfpModelVersion", NAlgorithmOptimization.EMBEDDED_SPEED.toString())));
            biometricClient.setProperty("Faces.TrackingModelVersion", NAlgorithmOptimization.valueOf(DeviceSettings.getLocalDeviceSetting("Faces.TrackingModelVersion", NAlgorithmOptimization.EMBEDDED_SPEED.toString())));
            biometricClient.setProperty("Faces.DetectAllFeaturePoints", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectAllFeaturePoints", "true")));
            biometricClient.setProperty("Faces.IcaoMaximalRoll", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.IcaoMaximalRoll", "35")));
            biometricClient.setProperty("Faces.IcaoMaximalYaw", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.IcaoMaximalYaw", "45")));
            biometricClient.setProperty("Faces.IcaoMaximalPitch", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.IcaoMaximalPitch", "45")));
            biometricClient.setProperty("Faces.DisallowMultipleFaces", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DisallowMultipleFaces", "false")));
            biometricClient.setProperty("Faces.AllowFaceToDisappear", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.AllowFaceToDisappear", "false")));
            biometricClient.setProperty("Faces.TemplateSize", NTemplateSize.valueOf(DeviceSettings.getLocalDeviceSetting("Faces.TemplateSize", NTemplateSize.MEDIUM.toString())));
            biometricClient.setProperty("Faces.EnhanceImage", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.EnhanceImage", "false")));
            biometricClient.setProperty("Faces.DetectTemplateQuality", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectTemplateQuality", "true")));
            biometricClient.setProperty("Faces.TemplateQualityThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.TemplateQualityThreshold", "50")));
            biometricClient.setProperty("Faces.DetectProperties", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectProperties", "false")));
            biometricClient.setProperty("Faces.DetectMorphs", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectMorphs", "false")));
            biometricClient.setProperty("Faces.DetermineAge", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetermineAge", "false")));
            biometricClient.setProperty("Faces.CalculateAnatomyAttributes", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.CalculateAnatomyAttributes", "false")));
            biometricClient.setProperty("Faces.DetectLiveness", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectLiveness", "false")));
            biometricClient.setProperty("Faces.DetectRA1", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectRA1", "false")));
            biometricClient.setProperty("Faces.DetectRA2", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectRA2", "false")));
            // Quality threshold comes from the device settings
            biometricClient.setProperty("Faces.QualityThreshold", Byte.class, Byte.parseByte(DeviceSettings.getDeviceSetting(SettingsKey.FACE_QUALITY)));
            biometricClient.setProperty("Faces.OcclusionThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.OcclusionThreshold", "100")));
            biometricClient.setProperty("Faces.ResolutionThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.ResolutionThreshold", "0")));
            biometricClient.setProperty("Faces.MotionBlurThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.MotionBlurThreshold", "100")));
            biometricClient.setProperty("Faces.CompressionArtifactsThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.CompressionArtifactsThreshold", "100")));
            biometricClient.setProperty("Faces.NoiseThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.NoiseThreshold", "100")));
            biometricClient.setProperty("Faces.OverexposureThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.OverexposureThreshold", "100")));
            biometricClient.setProperty("Faces.UnderexposureThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.UnderexposureThreshold", "100")));
            biometricClient.setProperty("Faces.SharpnessThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.SharpnessThreshold", "0")));
            biometricClient.setProperty("Faces.SaturationThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.SaturationThreshold", "0")));
            biometricClient.setProperty("Faces.GrayscaleDensityThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.GrayscaleDensityThreshold", "0")));
            biometricClient.setProperty("Faces.ContrastThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.ContrastThreshold", "0")));
            biometricClient.setProperty("Faces.CheckIcaoCompliance", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.CheckIcaoCompliance", "false")));
            biometricClient.setProperty("Faces.ImageResolutionThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.ImageResolutionThreshold", "0")));
            // Only these three warnings make up the IcaoWarningsFilter value set at the end of the
            // block.
            EnumSet<NICAOWarning> filters = EnumSet.of(NICAOWarning.BACKGROUND_UNIFORMITY, NICAOWarning.LOOKING_AWAY, NICAOWarning.MOUTH_OPEN);
            biometricClient.setProperty("Faces.TokenFaceBackgroundPercentage", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.TokenFaceBackgroundPercentage", "100")));
            biometricClient.setProperty("Faces.IcaoWarningsFilter", filters);
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "Exception on SetDefaultEngineParams: ", ex);
        }
    }

    /**
     * Builds the on-screen warning text. At most the first five warnings in the set's iteration
     * order (enum declaration order for an EnumSet) are considered. Each one with a label in
     * mIcaoWarningMap goes on its own line, and ROLL_LEFT is shown only when the absolute roll
     * exceeds 15. For example, warnings ROLL_LEFT and BLINK with roll -10 yield just the blink
     * label, while roll -20 yields both. Returns null rather than an empty string when nothing was
     * added.
     */
    private String getIcaoWarningText(EnumSet<NICAOWarning> warnings, NLAttributes lastAttributes) {
        List<NICAOWarning> tempList = new ArrayList<>(warnings);
        List<NICAOWarning> warningsCount = tempList;

        // Truncation happens before label lookup, so a sixth warning is dropped even when earlier
        // ones have no label or are suppressed.
        if (warnings.size() > 5) warningsCount = tempList.subList(0, 5);
        final StringBuilder labels = new StringBuilder();
        for (final NICAOWarning warnItem : warningsCount) {
            String lbl = mIcaoWarningMap.get(warnItem);
            if (lbl != null) {
                if (warnItem == NICAOWarning.ROLL_LEFT) {
                    // Math.abs makes the test symmetric: roll -16 or 16 passes, and 15 does not.
                    if (Math.abs(lastAttributes.getRoll()) > 15) {
                        // A separator goes only between labels, so the text neither starts nor
                        // ends with a line break.
                        if (labels.length() > 0) {
                            labels.append(System.lineSeparator());
                        }
                        labels.append(lbl);
                    }
                } else {
                    if (labels.length() > 0) {
                        labels.append(System.lineSeparator());
                    }
                    labels.append(lbl);
                }
            }
        }
        if (labels.length() == 0) return null;
        return labels.toString();
    }

    /**
     * Integer division makes scale 0 for any portrait size and at least 1 when width is at least
     * height, so only portrait previews get a non-zero value. For example, 720x1280 gives 720 *
     * 0.16 = 115.2, truncated to 115, while 1280x720 gives 0. A height of 0 throws
     * ArithmeticException, which SetDefaultEngineParams catches and logs.
     */
    private int getMinIOD(int width, int height) {
        int defaultIOD;
        int scale = width / height;
        if (scale >= 1) {//Landscape
            defaultIOD = 0;
        } else {
            defaultIOD = width;
        }
        int streamMinIOD = (int) (defaultIOD * 0.16);
        return streamMinIOD;
    }

    /**
     * Attaches the shared property listener to each given attribute; the list must not be null,
     * unlike with the unsubscribe variant.
     */
    private void subscribeAttributesPropertyListener(List<NLAttributes> NLAttributes) {
        for (NLAttributes nlAttributes : NLAttributes) {
            nlAttributes.addPropertyChangeListener(faceAttributePropertyChanged);
        }
    }

    /**
     * Hooks the first face for image changes, object collection changes and changes on each
     * attribute already present; createSubject must have added the face, since index 0 is read.
     */
    private void subscribeToFaceEvents() {
        if (subject != null) {
            subject.getFaces().get(0).addPropertyChangeListener(facePCL);
            subject.getFaces().get(0).getObjects().addCollectionChangeListener(faceObjectsCCL);
            subscribeAttributesPropertyListener(subject.getFaces().get(0).getObjects());
        }
    }

    /**
     * Tolerates null, so callers may pass an event's item list or the tracked list directly.
     */
    private void unSubscribeAttributesPropertyListener(List<NLAttributes> NLAttributes) {
        if (NLAttributes != null) {
            for (NLAttributes nlAttributes : NLAttributes) {
                nlAttributes.removePropertyChangeListener(faceAttributePropertyChanged);
            }
        }
    }

    /**
     * Reverses subscribeToFaceEvents using the tracked list; deleteSubject calls it under the same
     * flag test that guarded the subscription.
     */
    private void unSubscribeToFaceEvents() {
        if (subject != null) {
            subject.getFaces().get(0).removePropertyChangeListener(facePCL);
            subject.getFaces().get(0).getObjects().removeCollectionChangeListener(faceObjectsCCL);
            unSubscribeAttributesPropertyListener(mMonitoredAttributes);
        }
    }

    /**
     * Converts each attribute object of the first face into an Attribute: an android Rect copied
     * from its bounding rectangle, plus detection confidence, roll and yaw. It then publishes the
     * list; with no subject, nothing is published.
     */
    private void updateAttributes() {
        if (subject != null) {
            if (subject.getFaces().get(0) != null) {
                List<Attribute> nLAttributes = new ArrayList<>();
                for (NLAttributes attr : subject.getFaces().get(0).getObjects()) {
                    android.graphics.Rect adjustedRect = new android.graphics.Rect(
                            attr.getBoundingRect().left,
                            attr.getBoundingRect().top,
                            attr.getBoundingRect().right,
                            attr.getBoundingRect().bottom);

                    nLAttributes.add(new Attribute(adjustedRect, attr.getDetectionConfidence(), attr.getRoll(), attr.getYaw()));
                }
                mNLAttributesPublishSubjects.onNext(nLAttributes);
            } else {
                mNLAttributesPublishSubjects.onNext(null);
            }
        }
    }

    /**
     * Must run before frames arrive. It records the camera facing, applies the default engine
     * properties for the preview size and then overrides some of them. Enrollment capture turns
     * property detection on and uses tighter fallbacks, for example ICAO roll, yaw and pitch
     * limits of 25 instead of 35, 45 and 45. Otherwise property detection follows the hat
     * detection mode. A failure in the override block is only logged.
     */
    public void beforePreviewStart(CameraStateData dataFaces) {
        LoggerUtil.log(LOG_TAG, "beforePreviewStart");
        mFacing = dataFaces.getFacing();
        SetDefaultEngineParams(dataFaces.getPreviewWidth(), dataFaces.getPreviewHeight());
        try {
            if (isCaptureForEnroll) {
                biometricClient.setProperty("Faces.DetectProperties", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectProperties", "true")));
                biometricClient.setProperty("Faces.UseSeperateBlink", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.UseSeperateBlink", "true")));
                biometricClient.setProperty("Faces.IcaoMaximalRoll", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.IcaoMaximalRoll", "25")));
                biometricClient.setProperty("Faces.IcaoMaximalYaw", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.IcaoMaximalYaw", "25")));
                biometricClient.setProperty("Faces.IcaoMaximalPitch", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.IcaoMaximalPitch", "25")));
                biometricClient.setProperty("Faces.TokenFaceBackgroundPercentage", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.TokenFaceBackgroundPercentage", "80")));
                biometricClient.setProperty("Faces.OcclusionThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.OcclusionThreshold", "25")));
                biometricClient.setProperty("Faces.ResolutionThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.ResolutionThreshold", "50")));
                biometricClient.setProperty("Faces.MotionBlurThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.MotionBlurThreshold", "25")));
                biometricClient.setProperty("Faces.CompressionArtifactsThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.CompressionArtifactsThreshold", "25")));
                biometricClient.setProperty("Faces.NoiseThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.NoiseThreshold", "30")));
                biometricClient.setProperty("Faces.OverexposureThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.OverexposureThreshold", "20")));
                biometricClient.setProperty("Faces.UnderexposureThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.UnderexposureThreshold", "20")));
                biometricClient.setProperty("Faces.SharpnessThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.SharpnessThreshold", "40")));
            } else {
                PropertyDetectionModes hatDetectionMode = VersionUtil.getHatDetectionMode();
                biometricClient.setProperty("Faces.DetectProperties", Boolean.class, hatDetectionMode != PropertyDetectionModes.DO_NOT_DETECT);
            }
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "Exception on beforePreviewStart: ", ex);
        }

        // The video format is built only when an FPS range is available; the range's lower bound
        // is divided by 1000, so a range starting at 30000 gives the rational 30000/1000, that is
        // 30.
        if (dataFaces.getFpsRng() != null) {
            mNVideoFormat = new NVideoFormat();
            // NV21 fourcc
            mNVideoFormat.setMediaSubtype(825382478);
            mNVideoFormat.setWidth(dataFaces.getPreviewWidth());
            mNVideoFormat.setHeight(dataFaces.getPreviewHeight());
            mNVideoFormat.setFrameRate(new NRational(dataFaces.getFpsRng()[0], 1000));
        }
    }

    /**
     * Cancels any running client operation before the preview stops.
     */
    public void beforePreviewStop() {
        biometricClient.cancel();
    }

    /**
     * Implemented by subclasses to handle each checked camera frame.
     */
    public abstract void onFaceFrameCaptured(NCheckFrame frame, boolean isLeftHandCamera);

    /**
     * Delegates the comparison between the client and settingsKeyHashMap to BiometricCaptureUtil.
     */
    public boolean biometricParametersChanged() {
        return BiometricCaptureUtil.biometricSettingChanged(biometricClient, settingsKeyHashMap);
    }

    /**
     * A null attribute counts as no valid face.
     */
    public boolean checkForValidFace(Attribute nLAttributes) {
        return nLAttributes != null && nLAttributes.getDetectionConfidence() > faceConfidence;
    }

    /**
     * Builds a subject holding one streaming face marked as having more samples, plus a task whose
     * operation is fixed at creation. The operation is DETECT when detectFrame(true) was last
     * called and CREATE_TEMPLATE otherwise. Changing detectFrame later takes effect only with the
     * next subject.
     */
    public void createSubject() {
        synchronized (subjectLock) {
            NBiometric nBiometric = new NFace();
            nBiometric.setCaptureOptions(EnumSet.of(NBiometricCaptureOption.STREAM));
            nBiometric.setHasMoreSamples(true);
            subject = new NSubject();
            subject.getFaces().add((NFace) nBiometric);

            // Detect only, or create a template
            if (isDetecting()) {
                biometricTask = biometricClient.createTask(EnumSet.of(NBiometricOperation.DETECT), subject);
            } else {
                biometricTask = biometricClient.createTask(EnumSet.of(NBiometricOperation.CREATE_TEMPLATE), subject);
            }

            // Face listeners are attached only in automatic mode with the rectangle enabled; these
            // flags must not change before deleteSubject, which uses the same test to detach them.
            if (!isManualCapture && !disableFaceRectangle)
                subscribeToFaceEvents();
        }
    }

    /**
     * Requires a live subject, since it dereferences the subject without a check; callers test for
     * null first. It detaches listeners, disposes the face image and the face, then the task and
     * the subject, and nulls both fields so the next identifyUsers builds fresh ones.
     */
    public void deleteSubject() {
        synchronized (subjectLock) {
            if (!isManualCapture && !disableFaceRectangle)
                unSubscribeToFaceEvents();

            // Cleared even when no listeners were attached, so a later subject starts with an
            // empty tracked list.
            mMonitoredAttributes.clear();
            NFace face = subject.getFaces().get(0);
            if (face != null) {
                NImage faceImg = face.getImage();
                // Disposing the image and then setting it to null keeps the face from holding a
                // disposed image while it is still reachable.
                if (faceImg != null) {
                    faceImg.dispose();
                    face.setImage(null);
                }
                subject.getFaces().remove(face);
                face.dispose();
            }
            subject.clear();
            biometricTask.dispose();
            subject.dispose();
            subject = null;
            biometricTask = null;
        }
    }

    /**
     * Chooses the operation for the next created subject: true for detection only, false for
     * template creation.
     */
    public void detectFrame(boolean doDetect) {
        mdoDetect = doDetect;
    }

    /**
     * Like setManualCapture, change it only while no subject exists, so createSubject and
     * deleteSubject see the same value.
     */
    public void disableFaceRectangle(boolean disableFaceRectangle) {
        this.disableFaceRectangle = disableFaceRectangle;
    }

    public boolean doExtract() {
        return doExtract;
    }

    public MutableLiveData<BiometricCapturedData> getCapturedDataLiveData() {
        return mCapturedDataLiveData;
    }

    public MutableLiveData<CapturingState> getCapturingStateLiveData() {
        return mCapturingStateLiveData;
    }

    public LiveData<Integer> getHatScoreLiveData() {
        return mHatScoreLiveData;
    }

    public LiveData<String> getICAOWarningLiveData() {
        return mICAOWrningLiveData;
    }

    public LiveData<Integer> getMaskScoreLiveData() {
        return mMaskScoreLiveData;
    }

    /**
     * Exposed as an Observable, so callers can subscribe but cannot emit.
     */
    public io.reactivex.rxjava3.core.Observable<Pair<Integer, Integer>> getNImageObservable() {
        return mNImagesPublishSubjects;
    }

    public io.reactivex.rxjava3.core.Observable<List<Attribute>> getNLAttributesObservable() {
        return mNLAttributesPublishSubjects;
    }

    /**
     * Null until setPowerSavingModeState has been called once.
     */
    public Boolean getPowerSavingMode() {
        return mPowerSavingModeStateLiveData.getValue();
    }

    public MutableLiveData<Boolean> getPowerSavingModeStateLiveData() {
        return mPowerSavingModeStateLiveData;
    }

    /**
     * Runs one frame through the biometric task. It applies the rotation as the frame's transform,
     * installs the frame as the face image, performs the task and reads its status right after. OK
     * evaluates mask and hat scores, saves the template when not detecting, compresses the face
     * image and ends the subject. NONE keeps the subject for the next frame. Any other status ends
     * the subject and clears the scores. Every call ends by posting a BiometricCapturedData
     * carrying the status.
     */
    protected void identifyUsers(NImage frame, boolean isMirror, int rotation) {
        // Only 0, 90 and 180 map to their own rotations; any other value, including 270 or -90, is
        // treated as 270.
        NImageRotateFlipType rotationTypes = rotation == 0 ? NImageRotateFlipType.ROTATE_NONE_FLIP_NONE : rotation == 90 ? NImageRotateFlipType.ROTATE_90_FLIP_NONE : rotation == 180 ? NImageRotateFlipType.ROTATE_180_FLIP_NONE : NImageRotateFlipType.ROTATE_270_FLIP_NONE;
        frame.getInfo().setTransform(rotationTypes);
        byte[] template = null;
        byte[] faceImage = null;
        NLAttributes nLAttributes = null;
        boolean isDetectOperation;
        String icaoWarningText = null;
        Set<Eventlog.ComplianceValue> complianceValues = new HashSet<>();
        boolean isFaceMaskCompliance = false;
        boolean isHeadCovCompliance = false;

        // Recreates the subject after a previous frame ended it, so the first frame after an OK or
        // a failure starts a new capture.
        if (subject == null) {
            createSubject();
        }

        mCapturingStateLiveData.postValue(isDetecting() ? CapturingState.DETECTING : CapturingState.EXTRACTING);

        // The previous image is taken before it is replaced and disposed only after the new frame
        // is installed, so the face never refers to a disposed image.
        NImage img = subject.getFaces().get(0).getImage();
        NImage image = null;
        if (img != null) {
            image = subject.getFaces().get(0).getImage();
        }

        subject.getFaces().get(0).setImage(frame);

        if (image != null) {
            image.dispose();
        }

        // Timestamp read by lowPowerCapture to log elapsed time.
        lastActivityTime = System.currentTimeMillis();
        biometricClient.performTask(biometricTask);

        NBiometricStatus nBiometricStatus = biometricTask.getStatus();
        // The task's own operations decide below whether a template is saved, not the current
        // value of mdoDetect.
        isDetectOperation = biometricTask.getOperations().contains(NBiometricOperation.DETECT);
        // Only the first detected face's attributes are used for warnings and scores; this stays
        // null when nothing was found.
        if (subject.getFaces().get(0).getObjects().size() > 0) {
            nLAttributes = subject.getFaces().get(0).getObjects().get(0);
        }
        // Warning text is built only in debugging mode; otherwise null is posted below, which
        // clears any earlier text.
        if (nLAttributes != null && nLAttributes.getIcaoWarnings() != null && !nLAttributes.getIcaoWarnings().isEmpty()) {
            if (isDebuggingEnabled)
                icaoWarningText = getIcaoWarningText(nLAttributes.getIcaoWarnings(), nLAttributes);
        }

        if (nBiometricStatus == NBiometricStatus.OK) {
            mCapturingStateLiveData.postValue(CapturingState.NONE);
            mICAOWrningLiveData.postValue(icaoWarningText);
            String info = subject.getFaces().get(0).getObjects().get(0).getBoundingRect().toString();
            LoggerUtil.log(LOG_TAG, "Extracted :" + info);

            // Mask and hat checks share one shape. When the mode is REQUIRED or DETECT and the
            // feature is enabled, a raw value other than 255 is posted and recorded with the
            // threshold, and the face complies if the score exceeds the threshold or the mode is
            // DETECT. A value of 255 posts null and complies only in DETECT mode. Other modes, or
            // a disabled feature, post null and comply. Example: REQUIRED with threshold 60 fails
            // at score 40 and passes at 61.
            PropertyDetectionModes maskDetectionMode = VersionUtil.getFaceMaskMode();
            // A threshold setting that does not parse throws out of identifyUsers here, after
            // state NONE has already been posted.
            int threshold = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.MASK_DETECTION_THRESHOLD));
            short maskScore = 0;
            short hatScore = 0;
            if ((maskDetectionMode == PropertyDetectionModes.REQUIRED || maskDetectionMode == PropertyDetectionModes.DETECT) && enableMaskDetection) {
                if (nLAttributes != null && nLAttributes.getAttributeValue(NBiometricAttributeId.FACE_MASK) != (short) 255) {
                    maskScore = nLAttributes.getAttributeValue(NBiometricAttributeId.FACE_MASK);
                    mMaskScoreLiveData.postValue((int) maskScore);
                    complianceValues.add(new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.MASK, (int) maskScore, threshold));
                    isFaceMaskCompliance = maskScore > threshold || maskDetectionMode == PropertyDetectionModes.DETECT;
                } else {
                    mMaskScoreLiveData.postValue(null);
                    if (maskDetectionMode == PropertyDetectionModes.DETECT) {
                        isFaceMaskCompliance = true;
                    }
                }
            } else {
                mMaskScoreLiveData.postValue(null);
                isFaceMaskCompliance = true;
            }
            PropertyDetectionModes headDetectionMode = VersionUtil.getHatDetectionMode();
            threshold = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.MASK_DETECTION_THRESHOLD));
            if ((headDetectionMode == PropertyDetectionModes.REQUIRED || headDetectionMode == PropertyDetectionModes.DETECT) && enableHatDetecion) {
                if (nLAttributes != null && nLAttributes.getAttributeValue(NBiometricAttributeId.HEAD_COVERING) != (short) 255) {
                    hatScore = nLAttributes.getAttributeValue(NBiometricAttributeId.HEAD_COVERING);
                    mHatScoreLiveData.postValue((int) hatScore);
                    complianceValues.add(new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.HAT, (int) hatScore, threshold));
                    isHeadCovCompliance = hatScore > threshold || headDetectionMode == PropertyDetectionModes.DETECT;
                } else {
                    mHatScoreLiveData.postValue(null);
                    if (headDetectionMode == PropertyDetectionModes.DETECT) {
                        isHeadCovCompliance = true;
                    }
                }
            } else {
                mHatScoreLiveData.postValue(null);
                isHeadCovCompliance = true;
            }

            // Non-compliance is only logged; the capture result below is still posted with the
            // recorded scores.
            if (!isFaceMaskCompliance || !isHeadCovCompliance) {
                if (!isFaceMaskCompliance) {
                    LoggerUtil.log(LOG_TAG, "Failed to record event. Face mask score insufficient: " + maskScore);
                }
                if (!isHeadCovCompliance) {
                    LoggerUtil.log(LOG_TAG, "Failed to record event. Hat score insufficient: " + hatScore);
                }
            }

            // A template is saved only for CREATE_TEMPLATE tasks; try-with-resources closes the
            // buffer once its bytes are copied.
            if (!isDetectOperation) {
                try (NBuffer buffer = subject.getTemplate().save()) {
                    template = buffer.toByteArray();
                }
            }
            // The image must be compressed here, before deleteSubject disposes it.
            NImage faceImg = subject.getFaces().get(0).getImage();
            faceImage = BiometricCaptureUtil.compressImage(faceImg);
            deleteSubject();
            // Lets callers see through doExtract() that a capture finished; nothing in this class
            // sets it back to true.
            doExtract = false;
        } else if (nBiometricStatus == NBiometricStatus.NONE) {
            mICAOWrningLiveData.postValue(icaoWarningText);
        } else {
            deleteSubject();
            resetFacePropertiesLiveData();
            mICAOWrningLiveData.postValue(icaoWarningText);
        }

        // A status of OPERATION_NOT_ACTIVATED is reported to the observer as isTokenGenerated.
        boolean isTokenGenerated = nBiometricStatus != null && nBiometricStatus == NBiometricStatus.OPERATION_NOT_ACTIVATED;
        // template stays null for detection tasks and non-OK statuses, and faceImage is null
        // unless the status was OK.
        mCapturedDataLiveData.postValue(new BiometricCapturedData(nBiometricStatus.toString(), IdDataSubType.FACE, isDetectOperation, false, template, faceImage, isTokenGenerated, complianceValues));
    }

    /**
     * Builds a detection-only result from a raw frame without running the task. The frame is
     * rotated and compressed, and the time since the last task start is logged. A mask compliance
     * value is added only when a score is given, and the current task's status is reported, so
     * biometricTask must not be null.
     */
    private void lowPowerCapture(NImage frame, Integer maskScore, int rotation) {
        NImage oldDisplayObjectFrame = FaceUtil.rotateImage(frame, rotation);
        byte[] faceImage = BiometricCaptureUtil.compressImage(oldDisplayObjectFrame);
        long completedTime = System.currentTimeMillis() - lastActivityTime; // in milliseconds
        LoggerUtil.log(LOG_TAG, "Extraction time: " + completedTime);

        Set<Eventlog.ComplianceValue> complianceValues = new HashSet<>();
        if (maskScore != null) {
            int threshold = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.MASK_DETECTION_THRESHOLD));
            complianceValues.add(new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.MASK, maskScore, threshold));
        }
        mCapturedDataLiveData.postValue(new BiometricCapturedData(biometricTask.getStatus().toString(), IdDataSubType.FACE, true, false, null, faceImage, false, complianceValues));
    }

    /**
     * Uses postValue, so it may run off the main thread.
     */
    private void resetFacePropertiesLiveData() {
        mMaskScoreLiveData.postValue(null);
        mHatScoreLiveData.postValue(null);
    }

    /**
     * Must be called with a Context before any warning text can appear; each warning kind maps to
     * its localized label, and kinds not mapped here are skipped by getIcaoWarningText.
     */
    public void initializeICAOWarnings(Context context) {
        mIcaoWarningMap.put(NICAOWarning.FACE_NOT_DETECTED, context.getString(R.string.nfaceview_icao_warning_face_not_detected));
        mIcaoWarningMap.put(NICAOWarning.EXPRESSION, context.getString(R.string.nfaceview_icao_warning_expression));
        mIcaoWarningMap.put(NICAOWarning.DARK_GLASSES, context.getString(R.string.nfaceview_icao_warning_dark_glasses));
        mIcaoWarningMap.put(NICAOWarning.BLINK, context.getString(R.string.nfaceview_icao_warning_blink));
        mIcaoWarningMap.put(NICAOWarning.MOUTH_OPEN, context.getString(R.string.nfaceview_icao_warning_mouth_open));
        mIcaoWarningMap.put(NICAOWarning.LOOKING_AWAY, context.getString(R.string.nfaceview_icao_warning_looking_away));
        mIcaoWarningMap.put(NICAOWarning.RED_EYE, context.getString(R.string.nfaceview_icao_warning_red_eye));
        mIcaoWarningMap.put(NICAOWarning.FACE_DARKNESS, context.getString(R.string.nfaceview_icao_warning_face_darkness));
        mIcaoWarningMap.put(NICAOWarning.UNNATURAL_SKIN_TONE, context.getString(R.string.nfaceview_icao_warning_unnatural_skin_tone));
        mIcaoWarningMap.put(NICAOWarning.WASHED_OUT, context.getString(R.string.nfaceview_icao_warning_washed_out));
        mIcaoWarningMap.put(NICAOWarning.PIXELATION, context.getString(R.string.nfaceview_icao_warning_pixelation));
        mIcaoWarningMap.put(NICAOWarning.SKIN_REFLECTION, context.getString(R.string.nfaceview_icao_warning_skin_reflection));
        mIcaoWarningMap.put(NICAOWarning.GLASSES_REFLECTION, context.getString(R.string.nfaceview_icao_warning_glasses_reflection));
        mIcaoWarningMap.put(NICAOWarning.ROLL_LEFT, context.getString(R.string.nfaceview_icao_warning_roll_left));
        mIcaoWarningMap.put(NICAOWarning.ROLL_RIGHT, context.getString(R.string.nfaceview_icao_warning_roll_right));
        mIcaoWarningMap.put(NICAOWarning.YAW_LEFT, context.getString(R.string.nfaceview_icao_warning_yaw_left));
        mIcaoWarningMap.put(NICAOWarning.YAW_RIGHT, context.getString(R.string.nfaceview_icao_warning_yaw_right));
        mIcaoWarningMap.put(NICAOWarning.PITCH_UP, context.getString(R.string.nfaceview_icao_warning_pitch_up));
        mIcaoWarningMap.put(NICAOWarning.PITCH_DOWN, context.getString(R.string.nfaceview_icao_warning_pitch_down));
        mIcaoWarningMap.put(NICAOWarning.TOO_NEAR, context.getString(R.string.nfaceview_icao_warning_too_near));
        mIcaoWarningMap.put(NICAOWarning.TOO_FAR, context.getString(R.string.nfaceview_icao_warning_too_far));
        mIcaoWarningMap.put(NICAOWarning.TOO_NORTH, context.getString(R.string.nfaceview_icao_warning_too_north));
        mIcaoWarningMap.put(NICAOWarning.TOO_SOUTH, context.getString(R.string.nfaceview_icao_warning_too_south));
        mIcaoWarningMap.put(NICAOWarning.TOO_WEST, context.getString(R.string.nfaceview_icao_warning_too_west));
        mIcaoWarningMap.put(NICAOWarning.TOO_EAST, context.getString(R.string.nfaceview_icao_warning_too_east));
        mIcaoWarningMap.put(NICAOWarning.SHARPNESS, context.getString(R.string.nfaceview_icao_warning_sharpness));
        mIcaoWarningMap.put(NICAOWarning.GRAYSCALE_DENSITY, context.getString(R.string.nfaceview_icao_warning_grayscale_density));
        mIcaoWarningMap.put(NICAOWarning.SATURATION, context.getString(R.string.nfaceview_icao_warning_saturation));
        mIcaoWarningMap.put(NICAOWarning.BACKGROUND_UNIFORMITY, context.getString(R.string.nfaceview_icao_warning_background_uniformity));
        mIcaoWarningMap.put(NICAOWarning.HEAVY_FRAME, context.getString(R.string.nfaceview_icao_warning_heavy_frame));
    }

    public boolean isDetecting() {
        return mdoDetect;
    }

    public boolean isFaceRectangleDisabled() {
        return disableFaceRectangle;
    }

    public boolean isHatDetectionSupport() {
        return enableHatDetecion;
    }

    public boolean isMaskDetectionSupport() {
        return enableMaskDetection;
    }

    /**
     * True when the facing recorded in beforePreviewStart is 0.
     */
    public boolean isMirror() {
        return mFacing == 0;
    }

    /**
     * Starts each camera session with a new executor and isRunning false, under the capture lock
     * so it cannot interleave with onCameraStop or onCleared.
     */
    public void onCameraStart() {
        synchronized (mCaptureLock) {
            executor = Executors.newSingleThreadExecutor();
            isRunning.set(false);
        }
    }

    /**
     * Only a back press drains the executor: new work is refused, queued tasks get up to 60
     * seconds and are then interrupted, and an exception while waiting forces shutdown at once.
     * Other stops leave the executor running. In every case, an existing subject is released.
     */
    public void onCameraStop(boolean calledThroughBackPress) {
        synchronized (mCaptureLock) {
            if (calledThroughBackPress) {
                executor.shutdown();
                try {
                    // Wait a while for existing tasks to terminate
                    if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                        executor.shutdownNow(); // Cancel currently executing tasks
                    }
                } catch (Exception ex) {
                    LoggerUtil.log(LOG_TAG, "Exception onCameraStop: ", ex);
                    executor.shutdownNow();
                }
            }

            if (subject != null) {
                deleteSubject();
            }
        }
    }

    /**
     * Completes both Rx streams so subscribers see the end, then cancels the client. If the
     * executor is already shut down, the client is disposed directly. Otherwise disposal is queued
     * behind pending frame work and the executor is shut down, which still runs already queued
     * tasks.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        mNLAttributesPublishSubjects.onComplete();
        mNImagesPublishSubjects.onComplete();
        synchronized (mCaptureLock) {
            biometricClient.cancel();
            if (executor.isShutdown()) {
                biometricClient.dispose();
            } else {
                executor.execute(biometricClient::dispose);
                executor.shutdown();
            }
        }
    }

    /**
     * postValue may be called from any thread; if several values are posted before the main thread
     * runs, observers see only the last.
     */
    public void postCapturedData(BiometricCapturedData capturedData) {
        mCapturedDataLiveData.postValue(capturedData);
    }

    /**
     * setValue must be called on the main thread.
     */
    public void setCapturedData(BiometricCapturedData capturedData) {
        mCapturedDataLiveData.setValue(capturedData);
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setCapturingState(CapturingState capturingState) {
        mCapturingStateLiveData.setValue(capturingState);
    }

    public void setDebuggingEnabled(boolean debuggingEnabled) {
        this.isDebuggingEnabled = debuggingEnabled;
    }

    /**
     * Read by identifyUsers on each OK result, so changes apply from the next frame.
     */
    public void setFacePropertiesDetection(boolean isMaskFeatureEnabled, boolean isHatFeatureEnabled) {
        this.enableMaskDetection = isMaskFeatureEnabled;
        this.enableHatDetecion = isHatFeatureEnabled;
    }

    /**
     * Read by createSubject and deleteSubject; change it only while no subject exists, so both see
     * the same value.
     */
    public void setManualCapture(boolean isManualCapture) {
        this.isManualCapture = isManualCapture;
    }

    /**
     * Uses setValue, so it must be called on the main thread; getPowerSavingMode reads this value
     * back.
     */
    public void setPowerSavingModeState(boolean isEnabled) {
        mPowerSavingModeStateLiveData.setValue(isEnabled);
    }
}
