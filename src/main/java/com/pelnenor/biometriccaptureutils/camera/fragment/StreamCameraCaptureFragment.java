/*
 * Runs a continuous face-capture stream on an Android camera and turns each successful capture
 * into a template, a compressed image and liveness, mask and hat scores for a completion callback.
 * The fragment owns one NBiometricClient: it is created in onCreate, bound to a camera and
 * configured from device settings in onStart, and disposed in onDestroy. startCapturing launches a
 * worker thread that repeatedly builds a fresh subject, runs a CREATE_TEMPLATE task, reports the
 * outcome and deletes the subject. stopFaceCapture ends that thread by flagging its CaptureSession
 * and cancelling the client. LiveData observers registered in onViewCreated start, stop and
 * restart capture on menu clicks, peripheral state changes and barcode hits, while a face image
 * listener samples frames for barcode reading.
 */
package com.pelnenor.biometriccaptureutils.camera.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.biometriccaptureutils.camera.util.NFaceView;
import com.pelnenor.biometriccaptureutils.camera.util.StreamCameraResolutionDialogFragment;
import com.pelnenor.biometriccaptureutils.common.util.BiometricCaptureUtil;
import com.pelnenor.biometriccaptureutils.common.util.NBiometricSetting;
import com.pelnenor.biometrics.NAlgorithmOptimization;
import com.pelnenor.biometrics.NBiometricAttributeId;
import com.pelnenor.biometrics.NBiometricCaptureOption;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricTask;
import com.pelnenor.biometrics.NFace;
import com.pelnenor.biometrics.NICAOWarning;
import com.pelnenor.biometrics.NLAttributes;
import com.pelnenor.biometrics.NLivenessMode;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.NTemplateSize;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.FaceCaptureCompleteCallBack;
import com.pelnenor.captureutils.camera.util.CameraSettingUtil;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.CameraUtil;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.devices.NCamera;
import com.pelnenor.devices.NCaptureDevice;
import com.pelnenor.devices.NDevice;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.images.NImageFormat;
import com.pelnenor.io.NBuffer;
import com.pelnenor.lang.NotActivatedException;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeListener;

import java.beans.PropertyChangeListener;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lifecycle order matters here: onViewCreated creates mFaceView, onStart then binds the camera and
 * uses that view, and onResume starts capture, so camera setup depends on the view already
 * existing.
 */
public class StreamCameraCaptureFragment extends Fragment {
    public static final String FRAGMENT_TAG = "TAG_StreamCameraCaptureFragment";
    /**
     * Barcode sampling rate in frames per second; facePCL waits (1 / 0.5) * 1000 = 2000 ms between
     * sampled frames.
     */
    static final float BARCODE_FRAME_PER_SEC = 0.5F;
    /**
     * Default for the ICAO roll, yaw and pitch limits in resetBiometricClientParameters when no
     * local setting overrides them.
     */
    public static final int LIVENESS_ICAO_MAXIMAL_ROLL = 15;
    private static final String LOG_TAG = StreamCameraCaptureFragment.class.getSimpleName();
    /**
     * Static, so across all instances at most one capture thread runs its loop at a time; a thread
     * started after a stop blocks here until the previous thread has left its loop.
     */
    private static final Object captureLock = new Object();
    /**
     * Engine property names paired with the settings key and value type they mirror;
     * biometricParametersChanged passes this list with the client to BiometricCaptureUtil, and a
     * true result makes a RESTART restart capture.
     */
    private final List<NBiometricSetting> settingsKeyHashMap = List.of(
            new NBiometricSetting<>("Faces.QualityThreshold", SettingsKey.FACE_QUALITY, Byte.class),
            new NBiometricSetting<>("Faces.ConfidenceThreshold", SettingsKey.FACE_CONFIDENCE, Byte.class),
            new NBiometricSetting<>("Faces.DetectProperties", SettingsKey.MASK_DETECTION_MODE, Boolean.class),
            new NBiometricSetting<>("Faces.MaximalYaw", SettingsKey.MAX_FACE_YAW, Float.class),
            new NBiometricSetting<>("Faces.PassiveLivenessQualityThreshold", SettingsKey.PASSIVE_LIVENESS_QUALITY_THRESHOLD, Byte.class),
            new NBiometricSetting<>("Faces.LivenessThreshold", SettingsKey.CLIENT_FACE_LIVENESS_CONFIDENCE_THRESHOLD, Byte.class),
            new NBiometricSetting<>("Faces.LivenessMode", SettingsKey.CLIENT_FACE_LIVENESS_MODE, NLivenessMode.class)
    );
    protected TextView txtCapturingState;
    private NFaceView mFaceView;
    private View viewCameraStatus;
    private TextView mTextCameraStatus;
    /**
     * Both detection flags default to enabled; onCreate overwrites them from the fragment
     * arguments when arguments are present.
     */
    private boolean enableMaskDetection = true;
    private boolean enableHatDetecion = true;
    /**
     * Time in milliseconds of the last frame sent for barcode reading; it starts at 0, so the
     * first qualifying frame always passes the interval check.
     */
    private long lastbarcodeprocessed;
    private StreamCameraResolutionDialogFragment cameraResolutionDialogFragment;
    /**
     * Set when the resolution dialog is shown and cleared by its dismiss callback; the capture
     * thread reads it to skip or discard template tasks while the dialog is up.
     */
    private boolean mIsResolutionDialogOpen = false;
    private NBiometricClient biometricClient;
    /**
     * Subject and task are rebuilt on every pass of the capture loop: createSubject fills both,
     * deleteSubject disposes and nulls both.
     */
    private NSubject mNSubject;
    private NBiometricTask createTemplateTask;
    /**
     * Guards creating and deleting the subject and task pair, so the two fields always change
     * together.
     */
    private Object subjectLock = new Object();
    private CommonCapturingViewModel mCommonCapturingViewModel;
    private CapturingViewModel mCapturingViewModel;
    private PeripheralViewModel mPeripheralViewModel;
    private DeviceViewModel mDeviceViewModel;
    /**
     * Session of the most recent startCapturing call; stopFaceCapture cancels only this one. It is
     * never set back to null, so null means capture has not yet been started in this fragment.
     */
    private CaptureSession currentSession;
    private FaceCaptureCompleteCallBack captureCompleteCallback;
    private BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;
    /**
     * Kept in step with the current face's detected objects by faceObjectsCCL.
     */
    private final List<NLAttributes> mMonitoredAttributes = new ArrayList<>();

    /**
     * Mirrors the face's object collection: ADD appends the new items, REMOVE drops the old ones,
     * RESET empties the list, and any other action leaves it unchanged.
     */
    private final NCollectionChangeListener faceObjectsCCL = event -> {
        if (event.getAction().equals(NCollectionChangedAction.ADD)) {
            mMonitoredAttributes.addAll((Collection<? extends NLAttributes>) event.getNewItems());
        } else if (event.getAction().equals(NCollectionChangedAction.REMOVE)) {
            mMonitoredAttributes.removeAll(event.getOldItems());
        } else if (event.getAction().equals(NCollectionChangedAction.RESET)) {
            mMonitoredAttributes.clear();
        }
    };


    /**
     * Builds a one-face subject in STREAM capture mode and a CREATE_TEMPLATE task bound to that
     * subject, then attaches the listeners. The task belongs to this exact subject, so the two are
     * always created and disposed together; deleteSubject undoes every step.
     */
    private void createSubject() {
        synchronized (subjectLock) {
            LoggerUtil.log(LOG_TAG, "createSubject");
            NFace mFace = new NFace();
            mFace.setCaptureOptions(EnumSet.of(NBiometricCaptureOption.STREAM));
            mNSubject = new NSubject();
            mNSubject.getFaces().add(mFace);
            createTemplateTask = biometricClient.createTask(EnumSet.of(NBiometricOperation.CREATE_TEMPLATE), mNSubject);
            // Listeners are attached here and removed in deleteSubject, so a face carries them
            // only while it belongs to the live subject.
            subscribeToFaceEvents(mFace);
        }
    }

    /**
     * True from onCreate until the first delayed start completes; onResume reads it to choose
     * between the delayed liveness start and a direct start.
     */
    private boolean startWithDelay = false;

    /**
     * Requires a subject built by createSubject: it reads face 0 and disposes subject and task
     * without null checks. Listeners come off first so no event reaches faceObjectsCCL or facePCL
     * during teardown. Nulling the fields makes the next loop pass call createSubject again.
     */
    private void deleteSubject() {
        synchronized (subjectLock) {
            LoggerUtil.log(LOG_TAG, "deleteSubject");

            unSubscribeToFaceEvents(mNSubject.getFaces().get(0));

            mNSubject.clear();
            mNSubject.dispose();
            createTemplateTask.dispose();

            mNSubject = null;
            createTemplateTask = null;
        }
    }

    /**
     * Returns the resolution stored for the current camera. When none is stored (empty string) it
     * falls back to the device's current format text, and it stays empty when the client has no
     * capture device. The result preselects the entry in the resolution dialog.
     */
    private String getSelectedMediaFormat() {

        String selectedCameraResolution = CameraSettingUtil.getStreamCaptureResolution(getActivity(), CameraSettingUtil.getCurrentStreamFaceCamera(getContext()));
        if ((selectedCameraResolution.length() == 0)) {
            NCaptureDevice capture = this.biometricClient.getFaceCaptureDevice();
            if (capture != null) {
                selectedCameraResolution = capture.getCurrentFormat().toString();
            }
        }
        return selectedCameraResolution;
    }

    /**
     * Picks the frame dimension that lies along the view's horizontal axis. Example: a 1280x720
     * format in a 1080x1920 portrait view gives ratio 0.5625, so 720 is returned; in a 1920x1080
     * landscape view the ratio is about 1.78 and 1280 is returned.
     */
    private int getWidthFromResolution(){
        NCaptureDevice device = biometricClient.getFaceCaptureDevice();

        NVideoFormat mode = (NVideoFormat) device.getCurrentFormat();
        int mWidth = mode.getWidth(), mHeight = mode.getHeight();
        double mAspectRatio = (double) mFaceView.getWidth() / mFaceView.getHeight();
        if (mAspectRatio >= 1) { // all in landscape
            return Math.max(mWidth, mHeight);
        }
        return Math.min(mWidth, mHeight);
    }


    /**
     * Binds the client to the camera whose id is stored in settings, then sets the preview flip
     * and torch menu from that device's display name. Runs from onStart, after onViewCreated has
     * created mFaceView.
     */
    private void initCamera() {
        String cameraId = CameraSettingUtil.getCurrentStreamFaceCamera(getContext());
        for (NDevice device : this.biometricClient.getDeviceManager().getDevices()) {
            if (device.getDeviceType().contains(NDeviceType.CAMERA)) {
                if (device.getId().equals(cameraId)) {
                    NCamera camera = (NCamera) device;
                    LoggerUtil.log("TEST_CAMERA", "IsCamera available: " + camera.isCapturing());
                    biometricClient.setFaceCaptureDevice(camera);

                    // Names containing Front are flipped; only names containing Rear get a torch
                    // menu, and every other camera has both flash items disabled.
                    mFaceView.setIsFlipped(device.getDisplayName().contains("Front"));
                    if (device.getDisplayName().contains("Rear")) {
                        updateTorchMenu(AppSettings.isLivenessFlashOn(getActivity()));
                    } else {
                        torchModeNotSupported();
                    }
                    break;
                }
            }
        }

        // With no stored id, equals(null) matched no device above, so the client keeps its default
        // camera and that id is saved for later calls.
        if (cameraId == null) {
            String currentStreamFaceCamera = biometricClient.getFaceCaptureDevice().getId();
            CameraSettingUtil.setCurrentStreamFaceCamera(getContext(), currentStreamFaceCamera);
        }

        // Must follow the flip set above, because mirrorPreview inverts whatever flip is current.
        mirrorPreview();
        setCurrentCameraResolution();
    }

    private boolean isResolutionDialogOpen() {
        return cameraResolutionDialogFragment != null && cameraResolutionDialogFragment.isVisible();
    }

    /**
     * Inverts the current flip instead of setting it, so it has to run once after each camera
     * selection; a second call would cancel the mirror.
     */
    private void mirrorPreview() {
        if (AppSettings.isMirrored(getActivity()))
            mFaceView.setIsFlipped(!mFaceView.getIsFlipped());
    }


    /**
     * Stores the three callbacks directly on the instance. They are plain fields and not part of
     * the Bundle, and each use is guarded by a null check.
     */
    public static StreamCameraCaptureFragment newInstance(Bundle bundle, FaceCaptureCompleteCallBack captureCompleteCallback,
                                                          BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback, CapturingCallBacks capturingCallBacks) {
        StreamCameraCaptureFragment fragment = new StreamCameraCaptureFragment();
        fragment.captureCompleteCallback = captureCompleteCallback;
        fragment.barcodeCaptureCompleteCallback = barcodeCaptureCompleteCallback;
        fragment.capturingCallBacks = capturingCallBacks;

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private CapturingCallBacks capturingCallBacks;

    /**
     * Applies the base engine settings first and then overrides a subset for liveness streaming.
     * Order matters because later setProperty calls replace earlier ones. Here DetectProperties
     * and DetectLiveness default to true instead of false, the ICAO roll, yaw and pitch defaults
     * drop to 15, and TokenFaceBackgroundPercentage becomes 60 instead of 100.
     */
    private void resetBiometricClientParameters() {
        setDefaultEngineParams();

        Pair<PropertyDetectionModes, Integer> livenessProps = VersionUtil.getClientLivenessProperties();
        PropertyDetectionModes livenessMode = livenessProps.first;
        // The integer from the liveness properties passes through its string form into a byte, so
        // a value outside -128..127 throws NumberFormatException here, before the try block, and
        // reaches the caller.
        byte livenessThreshold = Byte.parseByte(String.valueOf(livenessProps.second));

        // One try covers every property: the first failing parse or setProperty skips all later
        // ones, including the face oval, and is only logged.
        try {
            biometricClient.setProperty("Faces.DetectProperties", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectProperties", "true")));
            biometricClient.setProperty("Faces.UseSeperateBlink", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.UseSeperateBlink", "true")));
            biometricClient.setProperty("Faces.DetectLiveness", Boolean.parseBoolean(DeviceSettings.getLocalDeviceSetting("Faces.DetectLiveness", "true")));
            biometricClient.setProperty("Faces.IcaoMaximalRoll", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.IcaoMaximalRoll", String.valueOf(LIVENESS_ICAO_MAXIMAL_ROLL))));
            biometricClient.setProperty("Faces.IcaoMaximalYaw", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.IcaoMaximalYaw", String.valueOf(LIVENESS_ICAO_MAXIMAL_ROLL))));
            biometricClient.setProperty("Faces.IcaoMaximalPitch", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.IcaoMaximalPitch", String.valueOf(LIVENESS_ICAO_MAXIMAL_ROLL))));
            biometricClient.setProperty("Faces.TokenFaceBackgroundPercentage", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.TokenFaceBackgroundPercentage", "60")));
            // The liveness threshold is applied only when liveness is REQUIRED; every other mode
            // writes 0.
            biometricClient.setProperty("Faces.LivenessThreshold", livenessMode == PropertyDetectionModes.REQUIRED ? livenessThreshold : 0);
            biometricClient.setProperty("Faces.ImageLivenessInputType", 69775);
            biometricClient.setProperty("Faces.ImageLivenessOutputType", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.ImageLivenessOutputType", "2")));
            biometricClient.setProperty("Faces.ImageLivenessQualityThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.ImageLivenessQualityThreshold", "0")));
            biometricClient.setProperty("Faces.ImageLivenessExposureThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.ImageLivenessExposureThreshold", "100")));
            biometricClient.setProperty("Faces.HeadMovementThreshold", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.HeadMovementThreshold", "50")));

            mFaceView.setShowFaceOval(true);

        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on resetBiometricClientParameters: ", e);
        }
    }


    /**
     * Looks up the stored resolution among the device's formats by text and applies each match on
     * a new thread, so the caller does not wait for the format change. Nothing happens when no
     * resolution is stored. Inside the thread the device is read again and skipped if it is null.
     */
    private void setCurrentCameraResolution() {
        String selectedCameraResolution = CameraSettingUtil.getStreamCaptureResolution(getActivity(), CameraSettingUtil.getCurrentStreamFaceCamera(getContext()));
        if ((selectedCameraResolution.length() > 0)) {
            for (NMediaFormat format : biometricClient.getFaceCaptureDevice().getFormats()) {
                if (format.toString().equals(selectedCameraResolution)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NCaptureDevice device = biometricClient.getFaceCaptureDevice();
                            if (device != null) {
                                device.setCurrentFormat(format);
                            }
                        }
                    }).start();
                }
            }

        }
    }

    /**
     * Sets the base face-engine configuration. Each value comes from a local device setting, with
     * the second argument as its text default, and is parsed into an enum, boolean or int.
     * QualityThreshold is the exception: it is read from the shared device settings through
     * SettingsKey.FACE_QUALITY. The first setting that fails to parse aborts the rest of the list
     * and is only logged.
     */
    private void setDefaultEngineParams() {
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
            biometricClient.setProperty("Faces.StreamMinimalInterOcularDistance", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.StreamMinimalInterOcularDistance", "32")));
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
            biometricClient.setProperty("Faces.QualityThreshold", Byte.parseByte(DeviceSettings.getDeviceSetting(SettingsKey.FACE_QUALITY)));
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
            biometricClient.setProperty("Faces.TokenFaceBackgroundPercentage", Integer.parseInt(DeviceSettings.getLocalDeviceSetting("Faces.TokenFaceBackgroundPercentage", "100")));

            EnumSet<NICAOWarning> mIcaoWarningsFilter = EnumSet.of(NICAOWarning.BACKGROUND_UNIFORMITY, NICAOWarning.LOOKING_AWAY, NICAOWarning.MOUTH_OPEN);
            biometricClient.setProperty("Faces.IcaoWarningsFilter", mIcaoWarningsFilter);

        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on setDefaultEngineParams: ", e);
        }
    }

    /**
     * Shows an error toast only while the face peripheral is ready and the fragment is attached.
     * The activity is checked again on the UI thread because the capture thread posts this call
     * and the fragment may detach before the runnable runs.
     */
    private void showToast(String message) {
        if (VerificationDataUtil.isPeripheralReady(IdDataSubType.FACE) && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getActivity() != null) {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, message, getActivity());
                }
            });
        }
    }

    /**
     * Checks camera permission and then preview authorization. Either failure shows the status
     * view, reports the matching camera state and returns without starting a thread. Otherwise it
     * opens a new CaptureSession, starts the capture loop on its own thread and reports PREVIEWING
     * right away.
     */
    private void startCapturing() {
        LoggerUtil.log(LOG_TAG, "Start capturing");

        LoggerUtil.log(LOG_TAG, "startCamera Starting camera");

        if (!CameraUtil.checkPermissions(getActivity())){
            this.mTextCameraStatus.setText(getString(com.pelnenor.captureutils.R.string.camera_permission_issue));
            this.viewCameraStatus.setVisibility(View.VISIBLE);

            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PERMISSION_NOT_GRANTED));
            LoggerUtil.log(LOG_TAG, "startLivenessCapture camera permission not granted.");
            return;
        }

        if (!mCapturingViewModel.previewAuthorize()) {
            this.viewCameraStatus.setVisibility(View.VISIBLE);
            mTextCameraStatus.setText(getString(R.string.camera_blocked));
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAUTHORIZED));
            LoggerUtil.log(LOG_TAG, "startLivenessCapture camera blocked.");
            return;
        }

        txtCapturingState.setText("Capturing face...");
        this.viewCameraStatus.setVisibility(View.GONE);
        // Each call gets its own session object, captured by its thread, so cancelling an older
        // session stops only that older thread even after currentSession points to a newer one.
        final CaptureSession session = new CaptureSession();
        currentSession = session;

        Thread captureThread = new Thread(() -> {
            synchronized (captureLock) {

                // Each pass runs one template task on a fresh subject; the finally block deletes
                // that subject, so the next pass creates a new one.
                while (!session.cancelled) {
                    LoggerUtil.log(LOG_TAG, "thread started: " + Thread.currentThread().getId());
                    if (this.mNSubject == null) {
                        createSubject();
                    }
                    NFace mFace = mNSubject.getFaces().get(0);

                    try {
                        // leaving this block reports the biometric license as activated
                        capture:
                        {
                            mFace.setCaptureOptions(EnumSet.of(NBiometricCaptureOption.STREAM));
                            // The view is bound to the new face on every pass, because the
                            // previous face was disposed at the end of the last pass.
                            mFaceView.setFace(mFace);

                            // While the resolution dialog is open or the session is cancelled, the
                            // pass skips the task, and the loop repeats until the dialog closes or
                            // the while condition ends it.
                            if (mIsResolutionDialogOpen || session.cancelled) { // In case mIsResolutionDialogOpen == true, resolution dialog is open
                                break capture;

                            }
                            // Blocks until the task finishes; stopFaceCapture and the barcode
                            // observer end it early by calling biometricClient.cancel().
                            biometricClient.performTask(createTemplateTask);

                            // This break exits the while loop itself. The finally block still
                            // deletes the subject, but the license status below is not posted.
                            if (session.cancelled)
                                break; // leaves the capture loop

                            mFaceView.updateAttriutesView();

                            LoggerUtil.log(LOG_TAG, "Perform task completed!");
                            // The checks below use this status in a fixed order: callback
                            // readiness, cancellation, task error, then any non-OK status.
                            NBiometricStatus status = createTemplateTask.getStatus();
                            LoggerUtil.log(LOG_TAG, String.format(" Status: %s", status) + " " + Thread.currentThread().getId());

                            // continue skips the license report and goes straight to finally and
                            // the next pass, so a result finished while the dialog is open is
                            // discarded.
                            if (mIsResolutionDialogOpen) {
                                continue;
                            }

                            // Results are dropped without any toast until the capturing callbacks
                            // exist and report ready to record; the loop then captures again.
                            if (capturingCallBacks == null || !capturingCallBacks.isReadyToRecord()) {
                                break capture;
                            }


                            // A cancelled task is reported with the spoof message.
                            if (status == NBiometricStatus.CANCELED) {
                                LoggerUtil.log(LOG_TAG, "Operation canceled!");
                                showToast(getString(R.string.msg_spoof_detected));

                                break capture;
                            } else if ((createTemplateTask.getError() != null)) {
                                showToast(createTemplateTask.getError().getMessage());
                                break capture;
                            }

                            LoggerUtil.log(LOG_TAG, "Extraction completed!" + createTemplateTask.getStatus());

                            // For any other non-OK status the message depends on the status:
                            // TIMEOUT with a subject and a face present gives the time-out text,
                            // SPOOF_DETECTED the spoof text, and anything else the extraction
                            // failure text.
                            if (status != NBiometricStatus.OK) {
                                if (createTemplateTask.getSubjects().size() > 0 && mNSubject.getFaces().size() > 0 &&
                                        createTemplateTask.getStatus() == NBiometricStatus.TIMEOUT) {
                                    showToast(getString(R.string.liveness_Check_time_out));
                                } else if (createTemplateTask.getStatus() == NBiometricStatus.SPOOF_DETECTED) {
                                    showToast(getString(R.string.msg_spoof_detected));
                                } else {
                                    showToast(getString(R.string.failed_to_extract));
                                }

                                break capture;
                            }


                            LoggerUtil.log(LOG_TAG, "Face Quality " + mFace.getObjects().get(0).getQuality());
                            LoggerUtil.log(LOG_TAG, "Face Liveness score " + mFace.getObjects().get(0).getLivenessScore());
                            LoggerUtil.log(LOG_TAG, "Face Liveness confidence " + mFace.getObjects().get(0).getLivenessConfidence());


                            // Everything the callback needs is copied into locals on the capture
                            // thread, because deleteSubject in the finally block may dispose the
                            // subject before the posted UI-thread runnable runs.
                            NFace.ObjectCollection mLAttributes = mNSubject.getFaces().get(0).getObjects();
                            // try-with-resources closes the saved template buffer once its bytes
                            // have been copied out.
                            try (NBuffer buffer = mNSubject.getTemplate().save()) {
                                final byte[] exportedTemplate = buffer.toByteArray();
                                final byte[] exportedImage = BiometricCaptureUtil.compressImage(mNSubject.getFaces().get(0).getImage());
                                final short capturedLivenessScore = mLAttributes.get(0).getAttributeValue(NBiometricAttributeId.LIVENESS);
                                // Mask and hat scores are read only when their detection mode is
                                // enabled, and are 0 otherwise. The liveness score is always read
                                // from the first detected object.
                                final short capturedMaskScore = VersionUtil.getFaceMaskMode() != PropertyDetectionModes.DO_NOT_DETECT ? mLAttributes.get(0).getAttributeValue(NBiometricAttributeId.FACE_MASK) : 0;
                                final short capturedHatScore = VersionUtil.getHatDetectionMode() != PropertyDetectionModes.DO_NOT_DETECT ? mLAttributes.get(0).getAttributeValue(NBiometricAttributeId.HEAD_COVERING) : 0;

                                getActivity().runOnUiThread(() -> {
                                    Boolean isLive = null;
                                    if (captureCompleteCallback != null) {
                                        if (isLive == null || isLive) {
                                            // The template is sent as null unless the server
                                            // version is compatible with the minimum held by the
                                            // device view model or offline mode is on; image and
                                            // compliance values are always sent.
                                            boolean omitTemplate = !(VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion) || DeviceSettings.isOfflineEnabled());
                                            short livenessScore = capturedLivenessScore;

                                            Pair<PropertyDetectionModes, Integer> livenessProps = VersionUtil.getClientLivenessProperties();
                                            Set<Eventlog.ComplianceValue> complianceValues = new HashSet<>();
                                            // Liveness is always reported, paired with the
                                            // threshold from the client liveness properties. Mask
                                            // and hat are added only when their detection is
                                            // enabled, each with a threshold parsed from device
                                            // settings.
                                            complianceValues.add(new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.LIVENESS, (int) livenessScore, livenessProps.second));

                                            if (VersionUtil.getFaceMaskMode() != PropertyDetectionModes.DO_NOT_DETECT) {
                                                int maskModeThreshold = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.MASK_DETECTION_THRESHOLD));
                                                short maskScore = capturedMaskScore;
                                                complianceValues.add(new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.MASK, (int) maskScore, maskModeThreshold));
                                            }

                                            if (VersionUtil.getHatDetectionMode() != PropertyDetectionModes.DO_NOT_DETECT) {
                                                int hatModeThreshold = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.HAT_DETECTION_THRESHOLD));
                                                short hatScore = capturedHatScore;
                                                complianceValues.add(new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.HAT, (int) hatScore, hatModeThreshold));
                                            }
                                            captureCompleteCallback.FaceCaptureComplete(new CapturedData(IdDataSubType.FACE, omitTemplate ? null : exportedTemplate, exportedImage, complianceValues));
                                        }
                                    }
                                });
                            }
                        }

                        mCommonCapturingViewModel.postBiometricLicenseActivationStatus(true);
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "Failed capture!", e);
                        // Walks the whole cause chain, so a NotActivatedException wrapped inside
                        // another exception still reports the license as not activated. Other
                        // failures are only logged, and the loop goes on.
                        for (Throwable ex = e; ex != null; ex = ex.getCause()) {
                            if (ex instanceof NotActivatedException) {
                                mCommonCapturingViewModel.postBiometricLicenseActivationStatus(false);
                            }
                        }
                    } finally {
                        // Runs after every pass, including break, continue and exceptions, so each
                        // subject and task is disposed before the next pair is created.
                        deleteSubject();
                    }
                }
                LoggerUtil.log(LOG_TAG, "Stream capture thread finished: " + Thread.currentThread().getId());
            }
        });
        // Reported as soon as the thread is launched, before any frame is captured; the camera
        // state observer turns it into face peripheral availability.
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));
        captureThread.setName("Capture Thread");
        captureThread.start();
    }

    private void startFaceCapture() {
        startCapturing();
    }

    /**
     * Hands startup to the shared view model; capture itself begins when
     * getOnLivenessReadyLiveData reports success, in the observer registered in onViewCreated.
     */
    private void startFaceCaptureWithDelay() {
        mCommonCapturingViewModel.startLivenessCamera(startWithDelay);
    }



    /**
     * Reports BEFORE_STOP, stops the liveness camera, then flags the current session and cancels
     * the client so a blocking performTask returns and the thread leaves its loop. STOP is
     * reported in finally, so it is sent even when a step above throws. It does not wait for the
     * thread to exit; the next capture thread waits on captureLock instead.
     */
    private void stopFaceCapture() {
        try {
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));

            mCommonCapturingViewModel.stopLivenessCamera();

            if (currentSession != null) {
                currentSession.cancelled = true;
                biometricClient.cancel();
            }

        } finally {
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
            LoggerUtil.log(LOG_TAG, "Camera stopped");
        }
    }


    private void subscribeToFaceEvents(NFace mFace) {
        if (mFace != null) {
            mFace.getObjects().addCollectionChangeListener(faceObjectsCCL);
            mFace.addPropertyChangeListener(facePCL);
        }
    }

    /**
     * Samples live frames for barcode reading. On each Image change, when a subject exists,
     * barcode capture is ready and more than 2000 ms have passed since the last sample, the face
     * image is saved as JPEG and sent to the capturing view model. Example: with the last sample
     * at 10000 ms, a frame at 11500 ms is ignored and the first frame after 12000 ms is taken.
     */
    private final PropertyChangeListener facePCL = e -> {
        if (e.getPropertyName().equals("Image") && mNSubject != null && mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE) && System.currentTimeMillis() - lastbarcodeprocessed > (1 / BARCODE_FRAME_PER_SEC) * 1000) {
            if (mCommonCapturingViewModel.isReadyForNextEvent()) {
                LoggerUtil.log(LOG_TAG, "Image frame taken for barcode capture");

                // The timestamp is set before encoding, so a frame that fails still starts a new
                // interval and is not retried on the next image.
                lastbarcodeprocessed = System.currentTimeMillis();

                try {
                    byte[] data = mNSubject.getFaces().get(0).getImage().save(NImageFormat.getJPEG()).toByteArray();
                    NCheckFrame frame = new NCheckFrame(ByteBuffer.wrap(data), 0, 256);

                    mCapturingViewModel.onBarcodeFrameCapturedForAllFrames(frame);

                } catch (Exception e2) {
                    LoggerUtil.log(LOG_TAG, "Exception on capture barcode: ", e2);
                }
            }
        }
    };

    /**
     * Moves to the first camera whose id differs from the current one; with two cameras this
     * toggles between them, and with more it always lands on the first other camera listed. The
     * new id is saved, then flip, torch menu, mirror and stored resolution are applied as in
     * initCamera.
     */
    private void switchCamera() {
        String cameraId = CameraSettingUtil.getCurrentStreamFaceCamera(getContext());
        // With no stored id, the client's current device counts as the current camera.
        if (cameraId == null) {
            cameraId = biometricClient.getFaceCaptureDevice().getId();
        }
        for (NDevice device : this.biometricClient.getDeviceManager().getDevices()) {
            if (device.getDeviceType().contains(NDeviceType.CAMERA)) {
                if (!device.getId().equals(cameraId)) {
                    CameraSettingUtil.setCurrentStreamFaceCamera(getContext(), device.getId());
                    biometricClient.setFaceCaptureDevice((NCamera) device);
                    mFaceView.setIsFlipped(device.getDisplayName().contains("Front"));
                    if (device.getDisplayName().contains("Rear")) {
                        updateTorchMenu(AppSettings.isLivenessFlashOn(getActivity()));
                    } else {
                        torchModeNotSupported();
                    }
                    break;
                }
            }
        }
        mirrorPreview();
        setCurrentCameraResolution();
    }

    /**
     * Disables both flash menu items; used for every camera whose name does not contain Rear.
     */
    private void torchModeNotSupported() {
        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{new MenuItemState(MenuItemType.FLASH_ON, false),
                new MenuItemState(MenuItemType.FLASH_OFF, false)});
    }

    private void unSubscribeToFaceEvents(NFace mFace) {
        if (mFace != null) {
            mFace.getObjects().removeCollectionChangeListener(faceObjectsCCL);
            mFace.removePropertyChangeListener(facePCL);
        }
    }


    /**
     * Enables only the item that would change the state: with the torch on, FLASH_OFF is enabled
     * and FLASH_ON disabled, and the reverse when it is off.
     */
    private void updateTorchMenu(boolean isTorchOn) {

        if (isTorchOn) {
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{new MenuItemState(MenuItemType.FLASH_ON, false),
                    new MenuItemState(MenuItemType.FLASH_OFF, true)});

        } else {
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{new MenuItemState(MenuItemType.FLASH_ON, true),
                    new MenuItemState(MenuItemType.FLASH_OFF, false)});
        }

    }

    /**
     * Persists the flash choice and updates the menu; the callers restart capture afterwards.
     */
    private void updateTorchMode(boolean turnOn) {
        AppSettings.setLivenessFlash(getActivity(), turnOn);
        updateTorchMenu(turnOn);
    }

    /**
     * For each face with both eye centres located, computes the inter-ocular distance and cancels
     * the client when it is at least a sixth of the frame width. Example: eyes at (100, 200) and
     * (160, 200) give a distance of 60; with a width of 720 the limit is 720 / 6 = 120, so that
     * face is skipped. The limit uses integer division.
     */
    private void validateMaxIOD(List<NLAttributes> attributesList) {
        for (NLAttributes attributes : attributesList) {
            // A zero coordinate in either eye is treated as not located, and the face is skipped.
            if (attributes.getLeftEyeCenter().x != 0 && attributes.getLeftEyeCenter().y != 0
                    && attributes.getRightEyeCenter().x != 0 && attributes.getRightEyeCenter().y != 0) {
                int dx = Math.abs(attributes.getLeftEyeCenter().x - attributes.getRightEyeCenter().x);
                int dy = Math.abs(attributes.getLeftEyeCenter().y - attributes.getRightEyeCenter().y);
                double iod = Math.sqrt(dx * dx + dy * dy);
                // cancel once the inter-ocular distance reaches a sixth of the frame width
                if (getWidthFromResolution() / 6 > iod) {
                    continue;
                }
                biometricClient.cancel();
            }
        }
    }

    /**
     * Delegates to BiometricCaptureUtil with the client and the property list; a true result makes
     * a RESTART stop and start capture.
     */
    public boolean biometricParametersChanged() {
        return BiometricCaptureUtil.biometricSettingChanged(biometricClient, settingsKeyHashMap);
    }

    /**
     * Marks the first start as delayed, fetches the view models and builds the client. Common and
     * device view models are scoped to the activity, while peripheral and capturing view models
     * are scoped to the parent fragment, so requireParentFragment needs this fragment to be
     * nested. Those two parent-scoped models are reset for every new instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startWithDelay = true;
        LoggerUtil.log(LOG_TAG, "onCreate");

        this.mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        this.mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        this.mPeripheralViewModel.reset();
        this.mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        this.mCapturingViewModel = new ViewModelProvider(requireParentFragment()).get(CapturingViewModel.class);
        this.mCapturingViewModel.reset();


        // Keys come from string resources; a missing key keeps detection enabled.
        if (getArguments() != null){
            this.enableHatDetecion = getArguments().getBoolean(getString(R.string.hat_detection), true);
            this.enableMaskDetection = getArguments().getBoolean(getString(R.string.mask_detection), true);
        }

        // The device manager is limited to cameras, so the device loops in initCamera and
        // switchCamera see only cameras; initialize runs here, before onStart reads the devices.
        this.biometricClient = new NBiometricClient();
        biometricClient.setUseDeviceManager(true);
        biometricClient.getDeviceManager().setDeviceTypes(EnumSet.of(NDeviceType.CAMERA));
        biometricClient.initialize();

        updateTorchMenu(AppSettings.isLivenessFlashOn(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stream_capture, container, false);
        return v;
    }

    /**
     * Releases the client created in onCreate; onPause has already stopped capture by this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        biometricClient.dispose();
    }

    /**
     * Stops capture whenever the fragment leaves the foreground and closes the resolution dialog
     * if it is open.
     */
    @Override
    public void onPause() {
        super.onPause();

        LoggerUtil.log(LOG_TAG, "onPause");

        stopFaceCapture();
        if (mIsResolutionDialogOpen) {
            cameraResolutionDialogFragment.dismiss();
        }

    }

    /**
     * The first resume after onCreate goes through the delayed liveness start unless rotation
     * settings are enabled; later resumes, and every resume with rotation settings enabled, start
     * capture directly. The view rotation is then set to automatic with the gyroscope when
     * rotation settings are off, or fixed from the saved settings when they are on.
     */
    @Override
    public void onResume() {
        super.onResume();

        LoggerUtil.log(LOG_TAG, "on reumse");

        if (startWithDelay && !AppSettings.isRotationSettingsEnabled(getActivity())) {
            startFaceCaptureWithDelay();
        } else {
            startFaceCapture();
        }
        if (!AppSettings.isRotationSettingsEnabled(getActivity())) {
            mFaceView.setIsGyroscopeWorking(true);
            mFaceView.setFaceImageRotation(NFaceView.DISPLAY_ROTATION.ROTATION_AUTO);
            mFaceView.setLivenessActionRotation(NFaceView.DISPLAY_ROTATION.ROTATION_AUTO);
        } else {
            NFaceView.DISPLAY_ROTATION mLivnessRotation = NFaceView.DISPLAY_ROTATION.ROTATION_FIXED_0;
            // camera orientation is given in degrees
            switch (AppSettings.getCameraOrientation(getActivity())) {
                case 270:
                    mLivnessRotation = NFaceView.DISPLAY_ROTATION.ROTATION_FIXED_270;
                    break;
                case 180:
                    mLivnessRotation = NFaceView.DISPLAY_ROTATION.ROTATION_FIXED_180;
                    break;
                case 90:
                    mLivnessRotation = NFaceView.DISPLAY_ROTATION.ROTATION_FIXED_90;
                    break;
            }

            NFaceView.DISPLAY_ROTATION mDisplayRotation = NFaceView.DISPLAY_ROTATION.ROTATION_FIXED_0;

            // Display rotation uses Surface constants; ROTATION_0 and any other value keep
            // ROTATION_FIXED_0.
            switch (AppSettings.getDisplayRotation(getActivity())) {
                case Surface.ROTATION_270:
                    mDisplayRotation = NFaceView.DISPLAY_ROTATION.ROTATION_FIXED_270;
                    break;
                case Surface.ROTATION_180:
                    mDisplayRotation = NFaceView.DISPLAY_ROTATION.ROTATION_FIXED_180;
                    break;
                case Surface.ROTATION_90:
                    mDisplayRotation = NFaceView.DISPLAY_ROTATION.ROTATION_FIXED_90;
                    break;

            }

            mFaceView.setIsGyroscopeWorking(false);
            mFaceView.setFaceImageRotation(mLivnessRotation);
            mFaceView.setLivenessActionRotation(mDisplayRotation);
        }

    }


    /**
     * Binds the camera and applies engine settings each time the fragment becomes visible, before
     * onResume starts capture.
     */
    @Override
    public void onStart() {
        super.onStart();
        initCamera();
        resetBiometricClientParameters();
    }

    /**
     * Finds the status views, registers the observers that drive capture and adds the face view to
     * the layout. Every observer is tied to the view lifecycle, so it stops when the view is
     * destroyed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoggerUtil.log(LOG_TAG, "onViewCreated");

        this.txtCapturingState = view.findViewById(R.id.txt_capturing_state);
        this.viewCameraStatus = view.findViewById(R.id.camera_status);
        this.mTextCameraStatus = view.findViewById(R.id.txt_description);


        mDeviceViewModel.cameraControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), value -> {
            MenuItemType type = value;
            if (type != null) {
                // Every camera control that changes device, resolution or torch stops capture,
                // applies the change and starts again; for resolution this happens in the dialog's
                // selection callback.
                switch (type) {

                    case SWITCH_CAMERA:
                        stopFaceCapture();
                        switchCamera();
                        startFaceCapture();
                        break;
                    case SELECT_RESOLUTION:
                        // Formats are listed by their text, the same form that is stored and later
                        // matched in setCurrentCameraResolution.
                        ArrayList<String> supportedFormats = new ArrayList<>();
                        NMediaFormat[] formats = this.biometricClient.getFaceCaptureDevice().getFormats();
                        for (NMediaFormat format : formats) {
                            supportedFormats.add(format.toString());
                        }
                        if (!mIsResolutionDialogOpen) {
                            if (supportedFormats.size() > 0) {
                                cameraResolutionDialogFragment =
                                        (StreamCameraResolutionDialogFragment) StreamCameraResolutionDialogFragment.newInstance(
                                                supportedFormats,
                                                getSelectedMediaFormat(),
                                                (resolution) -> {
                                                    CameraSettingUtil.setStreamCaptureResolution(getActivity(), CameraSettingUtil.getCurrentStreamFaceCamera(getContext()), resolution);
                                                    cameraResolutionDialogFragment.dismiss();

                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The stop runs off the UI thread because
                                                            // the format is applied on its own thread in
                                                            // setCurrentCameraResolution. The restart is
                                                            // posted back to the UI thread.
                                                            stopFaceCapture();
                                                            setCurrentCameraResolution();
                                                            getActivity().runOnUiThread(() -> startFaceCapture());
                                                        }
                                                    }).start();
                                                },
                                                () -> mIsResolutionDialogOpen = false
                                        );
                                cameraResolutionDialogFragment.setStyle(0, com.pelnenor.captureutils.R.style.CustomDialog);
                                cameraResolutionDialogFragment.setCancelable(true);
                                cameraResolutionDialogFragment.show(getActivity().getFragmentManager(), "Select  camera resolution");
                                // Set after show and cleared only by the dialog's dismiss
                                // callback; this keeps a second dialog from opening and makes the
                                // capture thread pause.
                                mIsResolutionDialogOpen = true;
                            }
                        }

                        break;
                    case FLASH_ON:
                        updateTorchMode(true);
                        stopFaceCapture();
                        startFaceCapture();
                        break;
                    case FLASH_OFF:
                        updateTorchMode(false);
                        stopFaceCapture();
                        startFaceCapture();
                        break;
                }
            }
        });


        // For every peripheral state, engine settings are reapplied first; then STOP stops
        // capture, START starts it and RESTART restarts it only when needed.
        this.mCapturingViewModel.getPeripheralStateMutableLiveData().observe(getViewLifecycleOwner(), state -> {
            resetBiometricClientParameters();
            switch (state) {
                case STOP:
                    stopFaceCapture();
                    break;
                case START:
                    startFaceCapture();
                    break;
                case RESTART:
                    // A restart is needed when preview is authorized but the camera was left
                    // UNAUTHORIZED, when preview is no longer authorized but the camera is
                    // PREVIEWING, or when engine settings changed.
                    if ((mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.UNAUTHORIZED)
                            || (!mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.PREVIEWING)
                            || biometricParametersChanged()) {
                        stopFaceCapture();
                        startFaceCapture();
                    }
                    break;
                default:
                    break;
            }
        });

        // Passes every barcode value, null included, to the callback. A non-null value also
        // cancels the client on a background thread, which ends the running template task so the
        // loop begins a new pass.
        this.mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), barCodeValue -> {

            LoggerUtil.log(LOG_TAG, "Barcode detected: " + barCodeValue);

            if (this.barcodeCaptureCompleteCallback != null) {
                this.barcodeCaptureCompleteCallback.onBarcodeCapture(barCodeValue);
            }

            if(barCodeValue != null ){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            biometricClient.cancel();
                        } catch (Exception e2) {
                            LoggerUtil.log(LOG_TAG, "Exception: ", e2);
                        }
                    }
                }).start();
            }
        });

        // Maps camera state onto face peripheral availability: PREVIEWING marks it available;
        // UNAVAILABLE, PERMISSION_NOT_GRANTED and UNAUTHORIZED mark it unavailable; BEFORE_STOP,
        // STOP and PREVIEW_CHANGE leave it unchanged.
        this.mCapturingViewModel.getCameraStateLiveData().observe(getViewLifecycleOwner(), cameraStateData -> {
            if (cameraStateData.getCameraState() != CameraState.BEFORE_STOP && cameraStateData.getCameraState() != CameraState.STOP) {
                if (cameraStateData.getCameraState() == CameraState.PREVIEWING) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FACE, true);
                } else if (cameraStateData.getCameraState() == CameraState.PREVIEW_CHANGE) {
                    // nothing to report while the preview changes
                } else if (cameraStateData.getCameraState() == CameraState.UNAVAILABLE ||
                        cameraStateData.getCameraState() == CameraState.STOP ||
                        cameraStateData.getCameraState() == CameraState.PERMISSION_NOT_GRANTED ||
                        cameraStateData.getCameraState() == CameraState.UNAUTHORIZED) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FACE, false);
                }
            }
        });


        // The face view is created in code and added to the layout; only the ICAO arrows and ICAO
        // text warnings are enabled, and every other overlay is turned off.
        LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.face_view);
        mFaceView = new NFaceView(this.getActivity());

        mFaceView.setShowAge(false);
        mFaceView.setShowFaceQuality(false);
        mFaceView.setShowFaceConfidence(false);
        mFaceView.setShowBaseFeaturePoints(false);
        mFaceView.setShowEyes(false);
        mFaceView.setShowNose(false);
        mFaceView.setShowMouth(false);
        mFaceView.setShowIcaoArrows(true);
        mFaceView.setShowGender(false);
        mFaceView.setShowExpression(false);
        mFaceView.setShowProperties(false);
        mFaceView.setShowPropertiesConfidence(false);
        mFaceView.setShowIcaoTextWarnings(true);
        mLayout.addView(mFaceView);


        // Completes the delayed start. Loading shows the initializing progress bar. Success with
        // data starts capture only if none has started yet and clears startWithDelay, so later
        // resumes start directly. Any success hides the progress bar.
        this.mCommonCapturingViewModel.getOnLivenessReadyLiveData().observe(getViewLifecycleOwner(), booleanObserverResource -> {
            if (booleanObserverResource instanceof ObserverLoading) {
                mDeviceViewModel.progressBarVisibleStateLiveData.setValue(new Pair<>(true, R.string.initializing));
            } else if (booleanObserverResource instanceof ObserverSuccess) {
                ObserverSuccess<Boolean> success = (ObserverSuccess<Boolean>) booleanObserverResource;
                if (success.getData() != null) {
                    if (currentSession == null) {
                        startFaceCapture();
                        this.startWithDelay = false;
                    }
                }
                mDeviceViewModel.progressBarVisibleStateLiveData.setValue(new Pair<>(false, null));
            }
        });
    }

    /**
     * One flag per capture run; it is volatile because the UI thread sets it while the capture
     * thread reads it.
     */
    private static class CaptureSession {
        volatile boolean cancelled;
    }
}
