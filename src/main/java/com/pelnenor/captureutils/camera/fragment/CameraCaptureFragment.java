/*
 * Shows a CameraX preview and turns captured stills or analysed frames into NCheckFrame objects
 * for face or barcode processing. startCamera resolves the camera provider asynchronously, and
 * bindPreview builds a preview plus an optional still-capture use case and an optional analysis
 * use case, binds them to the activity and reports each step as a CameraStateData on
 * CapturingViewModel. Stills go through processImage(ImageProxy) and analysed frames through
 * processImageFrames; both hand face frames to the abstract processImage(NCheckFrame) and barcode
 * frames to the view model. onResume starts the camera and onPause stops it, while view-model
 * commands, menu actions and the volume keys drive restarts, flash, resolution changes and
 * captures.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Size;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.core.content.ContextCompat;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.util.CameraResolution;
import com.pelnenor.captureutils.camera.util.CameraSettingUtil;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.CameraUtil;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureBinding;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CameraCaptureFragment extends PermissionRequestFragment {
    public static final String FRAGMENT_TAG = "CameraCaptureDialogFragmentID";
    private static final String LOG_TAG = CameraCaptureFragment.class.getSimpleName();
    private static final int BYTES_PER_RGB_PIXEL = 3;
    protected FragmentCameraCaptureBinding mFragmentCameraCaptureBinding;
    protected CapturingViewModel mCapturingViewModel;
    protected PeripheralViewModel mPeripheralViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected DeviceViewModel mDeviceViewModel;
    /**
     * Filled from AppSettings in onViewCreated.
     */
    protected boolean playShutter = false;
    protected MediaPlayer mPlayer;
    /**
     * Both capture-mode flags are overwritten in onCreate whenever arguments exist, where a
     * missing key reads as false, so these initial values only hold for a fragment created without
     * arguments.
     */
    protected boolean isImageCapture = true;
    protected boolean isStreamCapture = false;
    protected boolean enableFlash = false;
    protected boolean enableInfo = false;
    protected CapturingCallBacks capturingCallBacks;
    /**
     * Cleared by stopCamera and set by startCamera; bindPreview and the frame analyzer check it so
     * that work arriving after a stop is dropped.
     */
    protected boolean isActive = true;
    /**
     * Set when the resolution dialog is shown and cleared by its dismiss callback; while true the
     * capture button does nothing and stills and frames are dropped.
     */
    protected boolean mIsResolutionDialogOpen = false;
    /**
     * Mirrors the capture button's visibility as decided by showCaptureButton; volume-key capture
     * also needs mEnableCaptureFromVolumeUpDown to be true.
     */
    protected boolean mCaptureFromVolumeUpDown = false;
    protected boolean mEnableCaptureFromVolumeUpDown = true;
    protected boolean mIsFrontCamera = false;
    /**
     * Becomes true only after the finger timer has been running a while; stopFingerExtractionTimer
     * ignores calls until then.
     */
    protected boolean mCaptureRequested = false;
    private BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;
    private IdDataSubType mCurrentCaptureType;
    /**
     * -1 means no margin argument was given, and the capture button keeps its layout from the XML.
     */
    private int buttonBottomMargin = -1;
    /**
     * One worker thread runs the analyzer and the still-capture callbacks, so frames and captured
     * images are handled one at a time off the main thread; it is shut down in onDestroy.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private CameraResolutionDialogFragment cameraResolutionDialogFragment;
    private Camera camera;
    private ProcessCameraProvider cameraProvider;
    private ListenableFuture<ProcessCameraProvider> mCameraProviderFuture;
    private Display display;
    private DisplayManager.DisplayListener displayListener;
    private Object objSync = new Object();
    private androidx.camera.core.ImageAnalysis imageAnalysis = null;
    private ImageCapture imageCapture = null;
    private Preview preview = null;
    private ImageCapture.OnImageCapturedCallback captureCallback;
    /**
     * Runs for 5000 ms with 1000 ms ticks; once fewer than 3000 ms remain each tick sets
     * mCaptureRequested, so stopFingerExtractionTimer can only end the window during its last
     * stretch.
     */
    private CountDownTimer mFingerExtractionTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished < 3000) {
                mCaptureRequested = true;
            }
        }

        @Override
        public void onFinish() {
            // On timeout the button is re-enabled and flash() toggles the torch back, undoing the
            // toggle made in startFingerExtractionTimer, before the user is told via a dialog.
            mCapturingViewModel.setCaptureButtonState(true);
            flash();
            mCaptureRequested = false;
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.capture_time_out))
                    .setMessage(getString(R.string.capture_time_out_summery))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    })
                    .show();
        }
    };

    /**
     * Runs on the main thread from the provider future listener; either binds a fresh set of use
     * cases or ends in UNAUTHORIZED or UNAVAILABLE, and any exception also ends in UNAVAILABLE.
     */
    private void bindPreview(ProcessCameraProvider cameraProvider) {
        try {
            // CameraUtil returns -1 when no lens suits this capture type, which leads to the
            // UNAVAILABLE branch at the bottom.
            final int cameraLens = CameraUtil.getCurrentCamera(getActivity(), mCurrentCaptureType, cameraProvider);
            // The front-camera flag is stamped on every NCheckFrame so consumers know whether the
            // image comes from the front lens.
            mIsFrontCamera = CameraUtil.isFrontCamera(getActivity(), false, cameraProvider);
            if (cameraLens != -1) {
                // When the view model refuses preview, the camera stays unbound and a "blocked"
                // message is shown instead.
                if (mCapturingViewModel.previewAuthorize()) {
                    mFragmentCameraCaptureBinding.cameraStatus.setVisibility(View.GONE);
                    mFragmentCameraCaptureBinding.txtDescription.setVisibility(View.GONE);
                    mFragmentCameraCaptureBinding.camera.setVisibility(View.VISIBLE);
                    // Clearing the old use cases means onConfigurationChanged and takePicture only
                    // ever see the ones built in this call.
                    preview = null;
                    imageAnalysis = null;
                    imageCapture = null;
                    CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(cameraLens).build();

                    int rotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    LoggerUtil.log(LOG_TAG, "bindPreview rotation " + rotation);

                    Size size;
                    CameraResolution cameraResolution = CameraUtil.getPreviewSize(getActivity(), mCurrentCaptureType, cameraProvider);
                    LoggerUtil.log(LOG_TAG, "bindPreview mFragmentCameraCaptureBinding.camera " + mFragmentCameraCaptureBinding.camera.getWidth() + " " + mFragmentCameraCaptureBinding.camera.getHeight());
                    // In the two portrait rotations the stored resolution is swapped: a stored
                    // 1280x720 becomes a target Size of 720x1280, while ROTATION_90 or
                    // ROTATION_270 keeps 1280x720. prepareForCapturing applies the same rule so
                    // the overlay matches.
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                        size = new Size(cameraResolution.getHeight(), cameraResolution.getWidth());
                    } else {
                        size = new Size(cameraResolution.getWidth(), cameraResolution.getHeight());
                    }
                    LoggerUtil.log(LOG_TAG, "bindPreview size " + size);

                    preview = new Preview.Builder().setTargetResolution(size).build();
                    PreviewView previewView = mFragmentCameraCaptureBinding.camera;
                    ViewPort viewPort = previewView.getViewPort();
                    LoggerUtil.log(LOG_TAG, "bindPreview viewport rotation " + viewPort.getRotation());

                    // startCamera's listener may fire after stopCamera has run or cancelled the
                    // future; the camera is then reported UNAVAILABLE and nothing is bound.
                    if (!isActive || mCameraProviderFuture.isCancelled()) {
                        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                        LoggerUtil.log(LOG_TAG, "BindPreview cancelled.");
                        return;
                    }

                    UseCaseGroup.Builder useCaseGroupBuilder = new UseCaseGroup.Builder()
                            .addUseCase(preview)
                            .setViewPort(viewPort);

                    // The still-capture use case shares the preview's target size and rotation;
                    // its callback runs on executor, passing the image to processImage or
                    // re-enabling the button on error through the post variant, which is the
                    // variant this class uses off the main thread.
                    if (isImageCapture) {
                        imageCapture = new ImageCapture.Builder().setTargetResolution(size).setTargetRotation(rotation).build();
                        captureCallback = new ImageCapture.OnImageCapturedCallback() {
                            @Override
                            public void onCaptureSuccess(@NonNull ImageProxy image) {
                                super.onCaptureSuccess(image);
                                processImage(image);
                            }

                            @Override
                            public void onError(@NonNull ImageCaptureException exception) {
                                super.onError(exception);
                                mCapturingViewModel.postCaptureButtonState(true);
                            }
                        };
                        useCaseGroupBuilder.addUseCase(imageCapture);
                    }

                    // The analysis use case is independent of still capture, so with both flags
                    // set all three use cases are bound together.
                    if (isStreamCapture) {
                        imageAnalysis = new androidx.camera.core.ImageAnalysis.Builder()
                                .setBackpressureStrategy(0)
                                .setTargetResolution(size)
                                .setTargetRotation(rotation)
                                .setOutputImageFormat(2)
                                .build();
                        // Frames arriving while the resolution dialog is open or after a stop are
                        // closed at once, so CameraX can keep delivering new ones.
                        imageAnalysis.setAnalyzer(executor, new androidx.camera.core.ImageAnalysis.Analyzer() {
                            @Override
                            public void analyze(@NonNull ImageProxy image) {
                                if (!mIsResolutionDialogOpen && isActive) {
                                    processImageFrames(image);
                                } else {
                                    image.close();
                                }

                            }
                        });
                        useCaseGroupBuilder.addUseCase(imageAnalysis);
                    }

                    UseCaseGroup useCaseGroup = useCaseGroupBuilder.build();
                    // The surface provider is attached before binding so the preview can start
                    // drawing as soon as the camera opens.
                    preview.setSurfaceProvider(mFragmentCameraCaptureBinding.camera.getSurfaceProvider());

                    // prepareForCapturing sizes the overlay and posts PREVIEW_CHANGE, so observers
                    // get geometry before BEFORE_PREVIEWING and PREVIEWING.
                    prepareForCapturing();
                    mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));

                    // Checked again right before binding, so a stop that arrived during the setup
                    // above does not bind the camera.
                    if (!isActive || mCameraProviderFuture.isCancelled()) {
                        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                        LoggerUtil.log(LOG_TAG, "BindPreview cancelled.");
                        return;
                    }
                    // The use cases are bound to the activity rather than the fragment's view, so
                    // unbinding relies on stopCamera's unbindAll.
                    camera = cameraProvider.bindToLifecycle(getActivity(), cameraSelector, useCaseGroup);
                    // The flash menu needs the bound camera to know whether a flash unit exists,
                    // so it can only be set up after binding.
                    getActivity().runOnUiThread(this::updateFlashButton);
                    LoggerUtil.log(LOG_TAG, "bindPreview currentReslution" + preview.getResolutionInfo().getResolution().getWidth() + "*" + preview.getResolutionInfo().getResolution().getHeight());

                    CameraControl cameraControl = camera.getCameraControl();
                    // Tapping the preview starts focus and metering at the touched point, mapped
                    // to camera coordinates by the PreviewView's point factory.
                    previewView.setOnTouchListener((view, motionEvent) -> {
                        MeteringPoint meteringPoint = mFragmentCameraCaptureBinding.camera.getMeteringPointFactory().createPoint(motionEvent.getX(), motionEvent.getY());
                        FocusMeteringAction action = new FocusMeteringAction.Builder(meteringPoint).build();
                        cameraControl.startFocusAndMetering(action);
                        return true;
                    });

                    // Copied into a local for the lambda. The finger type starts the timed window
                    // instead of taking a still, and the button is disabled first so it cannot be
                    // pressed twice.
                    ImageCapture imageCaptureFinal = imageCapture;
                    mFragmentCameraCaptureBinding.btnCapture.setOnClickListener(view -> {
                        if (!mIsResolutionDialogOpen && mCapturingViewModel.previewAuthorize()) {
                            mCapturingViewModel.setCaptureButtonState(false);
                            if (mCurrentCaptureType == IdDataSubType.FINGER) {
                                startFingerExtractionTimer();
                            } else {
                                imageCaptureFinal.takePicture(executor, captureCallback);
                            }
                        }
                    });
                    // PREVIEWING is only reported after a successful bind, and only then is the
                    // capture button offered.
                    mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));
                    showCaptureButton(true);
                } else {
                    LoggerUtil.log(LOG_TAG, "Camera is blocked");
                    mFragmentCameraCaptureBinding.txtDescription.setText(getString(R.string.camera_blocked));
                    mFragmentCameraCaptureBinding.cameraStatus.setVisibility(View.VISIBLE);
                    mFragmentCameraCaptureBinding.btnCameraStatusAction.setVisibility(View.GONE);
                    mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAUTHORIZED));
                    showCaptureButton(false);
                }
            } else {
                mFragmentCameraCaptureBinding.txtDescription.setVisibility(View.GONE);
                mFragmentCameraCaptureBinding.camera.setVisibility(View.GONE);
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on bindPreview: ", e);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
        }
    }

    /**
     * Fits the resolution's aspect ratio inside the preview view. View 1080x2400 with resolution
     * 720x1280 gives a width of 1350, which is too wide, so the width is capped at 1080 and the
     * height becomes 1920; view 1080x1800 gives 1012.5 by 1800, rounded to 1013x1800.
     */
    private Size calculateTextureViewSize(Size resolution) {
        float previewWidth = mFragmentCameraCaptureBinding.camera.getWidth();
        float previewHeight = mFragmentCameraCaptureBinding.camera.getHeight();
        float resolutionWidth = resolution.getWidth();
        float resolutionHeight = resolution.getHeight();
        float widthRatio = resolutionWidth / resolutionHeight;
        float newWidth = widthRatio * previewHeight;
        float newHeight = previewWidth * (resolutionHeight / resolutionWidth);
        if (newWidth > previewWidth) {
            newWidth = previewWidth;
            newHeight = previewWidth * (resolutionHeight / resolutionWidth);
        } else {
            newWidth = previewHeight * (resolutionWidth / resolutionHeight);
            newHeight = previewHeight;
        }
        LoggerUtil.log(LOG_TAG, "resolution w * h " + resolution.getWidth() + "*" + resolution.getHeight());
        LoggerUtil.log(LOG_TAG, "preview  w * h " + mFragmentCameraCaptureBinding.camera.getWidth() + "*" + mFragmentCameraCaptureBinding.camera.getHeight());
        LoggerUtil.log(LOG_TAG, "new size float w * h " + newWidth + "*" + newHeight);
        LoggerUtil.log(LOG_TAG, "new size int  w * h " + Math.round(newWidth) + "*" + Math.round(newHeight));

        return new Size(Math.round(newWidth), Math.round(newHeight));
    }

    /**
     * Does nothing until a camera is bound, while the dialog is already open, or when CameraUtil
     * lists no resolutions.
     */
    private void changeResolution() {
        if (camera != null) {
            List<CameraResolution> cameraResolutions = CameraUtil.getAvailableResolutions(getActivity(), mCurrentCaptureType, cameraProvider);
            if (!mIsResolutionDialogOpen && cameraResolutions.size() > 0) {
                cameraResolutionDialogFragment = new CameraResolutionDialogFragment();
                int[] resolution;
                if (mCurrentCaptureType == IdDataSubType.FACE) {
                    resolution = CameraSettingUtil.getFaceCamResolution(getActivity());
                } else {
                    resolution = CameraSettingUtil.getFingerCamResolution(getActivity());
                }
                CameraResolution currentResolution = new CameraResolution(resolution[0], resolution[1]);
                // indexOf returns -1 when the stored resolution is not among those listed, and
                // Math.max turns that into the first entry.
                int selectedResolution = Math.max(cameraResolutions.indexOf(currentResolution), 0);
                // Choosing a resolution stores it for the current type and restarts the camera so
                // bindPreview picks it up; the second callback runs on dismissal and reopens the
                // menu action.
                cameraResolutionDialogFragment.setCameraResolutions(cameraResolutions, selectedResolution, cameraResolution -> {
                    if (mCurrentCaptureType == IdDataSubType.FINGER) {
                        CameraSettingUtil.setFingerCameraResolution(getActivity(), cameraResolution.getWidth(), cameraResolution.getHeight());
                    } else {
                        CameraSettingUtil.setFaceCameraResolution(getActivity(), cameraResolution.getWidth(), cameraResolution.getHeight());
                    }
                    restartCamera();
                    cameraResolutionDialogFragment.dismiss();
                }, () -> {
                    mIsResolutionDialogOpen = false;
                });
                cameraResolutionDialogFragment.setCancelable(true);
                cameraResolutionDialogFragment.show(getChildFragmentManager(), CameraResolutionDialogFragment.TAG);
                // The flag is raised after show, and from then until dismissal the analyzer, the
                // capture button and processImage drop work.
                mIsResolutionDialogOpen = true;
            }
        }
    }

    protected void restartCamera() {
        stopCamera();
        startCamera();
    }

    protected void setBarcodeCaptureCompleteCallback(BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback) {
        this.barcodeCaptureCompleteCallback = barcodeCaptureCompleteCallback;
    }

    /**
     * The button appears only when a still capture or the finger window can be started, showing is
     * requested, FACE is not blocked in DeviceSettings and camera permission is granted; in every
     * other case it is hidden and volume-key capture is turned off with it.
     */
    public void showCaptureButton(boolean show) {
        if ((isImageCapture || mCurrentCaptureType == IdDataSubType.FINGER) && show && !DeviceSettings.isBlocked(IdDataSubType.FACE) && CameraUtil.checkPermissions(getActivity())) {
            mFragmentCameraCaptureBinding.btnCapture.show();
            mCaptureFromVolumeUpDown = true;
        } else {
            mFragmentCameraCaptureBinding.btnCapture.hide();
            mCaptureFromVolumeUpDown = false;
        }
    }

    /**
     * The flash is toggled at the start of the window and toggled again by onFinish or
     * stopFingerExtractionTimer, so the torch ends where it began.
     */
    protected void startFingerExtractionTimer() {
        mCapturingViewModel.setCaptureButtonState(false);
        flash();
        mFingerExtractionTimer.start();
    }

    /**
     * Before mCaptureRequested is set this call has no effect and the timer keeps running to its
     * timeout.
     */
    protected void stopFingerExtractionTimer() {
        if (mCaptureRequested) {
            mFingerExtractionTimer.cancel();
            mCapturingViewModel.setCaptureButtonState(true);
            flash();
            mCaptureRequested = false;
        }
    }

    /**
     * Returns -1 for a null context. At density 2.75, 8 dp gives 22 px, which onViewCreated rounds
     * for the button margins.
     */
    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            return -1;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    /**
     * Toggles the light. In stream-only mode it switches the torch and persists the resulting
     * state; otherwise it flips the still-capture flash mode from the stored setting. Both paths
     * refresh the menu items.
     */
    private void flash() {
        if (!isImageCapture && isStreamCapture) {
            // A missing torch value counts as 0, and a state of 0 makes enableTorch turn the torch
            // on.
            int currentTorchState = camera.getCameraInfo().getTorchState().getValue() != null ? camera.getCameraInfo().getTorchState().getValue() : 0;
            ListenableFuture enableTorch = camera.getCameraControl().enableTorch(currentTorchState == 0);
            enableTorch.addListener(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread after the torch change completes; state 1 is stored
                    // as on, and the finger type never persists its torch state.
                    int torchState = camera.getCameraInfo().getTorchState().getValue() != null ? camera.getCameraInfo().getTorchState().getValue() : 0;
                    if (mCurrentCaptureType != IdDataSubType.FINGER) {
                        AppSettings.setFlashState(getActivity(), torchState == 1);
                    }
                    updateFlashButtons();
                }
            }, ContextCompat.getMainExecutor(getActivity()));
        } else if (imageCapture != null) {
            if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
                // flash mode off
                imageCapture.setFlashMode(2);
                AppSettings.setFlashState(getActivity(), false);
            } else {
                // flash mode on
                imageCapture.setFlashMode(1);
                AppSettings.setFlashState(getActivity(), true);
            }
            updateFlashButtons();
        }
    }

    /**
     * Returns the position, in the provider's camera list, of the first camera that is open,
     * opening or closing, or null when none is.
     */
    private Integer getOpenCameraIndex() {
        for (CameraInfo cameraInfo : cameraProvider.getAvailableCameraInfos()) {
            androidx.camera.core.CameraState cameraState = cameraInfo.getCameraState().getValue();
            if (cameraState.getType() == androidx.camera.core.CameraState.Type.OPEN || cameraState.getType() == androidx.camera.core.CameraState.Type.CLOSING || cameraState.getType() == androidx.camera.core.CameraState.Type.OPENING) {
                return cameraProvider.getAvailableCameraInfos().indexOf(cameraInfo);
            }
        }
        return null;
    }

    private boolean isFlashAvailable() {
        if (camera != null) {
            return camera.getCameraInfo().hasFlashUnit();
        } else {
            return false;
        }
    }

    /**
     * Looks at the dialog's visibility, whereas the rest of the class tests
     * mIsResolutionDialogOpen.
     */
    private boolean isResolutionDialogOpen() {
        return cameraResolutionDialogFragment != null && cameraResolutionDialogFragment.isVisible();
    }

    /**
     * Sizes and positions the overlay over the preview and reports the preview geometry; it needs
     * display from onViewCreated and a resolved cameraProvider.
     */
    private void prepareForCapturing() {
        LoggerUtil.log(LOG_TAG, "initializemFragmentCameraCaptureBinding.graphicOverlayView");
        Size size;
        CameraResolution cameraResolution = CameraUtil.getPreviewSize(getActivity(), mCurrentCaptureType, cameraProvider);
        int rotation = display.getRotation();
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            size = new Size(cameraResolution.getHeight(), cameraResolution.getWidth());
        } else {
            size = new Size(cameraResolution.getWidth(), cameraResolution.getHeight());
        }

        Size textureViewSize = calculateTextureViewSize(size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textureViewSize.getWidth(), textureViewSize.getHeight());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // preview position: 0 top, 1 center, 2 bottom
        switch (AppSettings.getPreviewPosition(getActivity())) {
            case 0:
                mFragmentCameraCaptureBinding.camera.setScaleType(PreviewView.ScaleType.FIT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case 1:
                mFragmentCameraCaptureBinding.camera.setScaleType(PreviewView.ScaleType.FIT_CENTER);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            case 2:
                mFragmentCameraCaptureBinding.camera.setScaleType(PreviewView.ScaleType.FIT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }

        mFragmentCameraCaptureBinding.graphicOverlayView.setLayoutParams(params);

        int lensFacing = CameraUtil.getCurrentCamera(getActivity(), mCurrentCaptureType, cameraProvider);
        int sensorOrientation = CameraUtil.getSensorOrientation(getActivity(), mCurrentCaptureType, cameraProvider);
        int effectiveRotation = CameraUtil.getEffectiveImageRotation(sensorOrientation, rotation);

        // Observers get the lens, the oriented target size, the overlay size, and the rotation
        // CameraUtil derives from the sensor orientation and display rotation.
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEW_CHANGE,
                lensFacing, size.getWidth(), size.getHeight(), textureViewSize, effectiveRotation, sensorOrientation));
    }

    /**
     * A true result forces a restart when RESTART is received, even if the authorization state has
     * not changed.
     */
    public abstract boolean biometricParametersChanged();

    /**
     * Called on a real size change of the preview, before the overlay is laid out again.
     */
    public abstract void onLayoutSizeChanged();

    /**
     * Receives face frames on the executor thread, from both still capture and analysis.
     */
    public abstract void processImage(NCheckFrame data);

    /**
     * Checked for every still and frame; when false, stills re-enable the button and frames are
     * dropped.
     */
    @Deprecated
    public abstract boolean readyForNextEvent();

    /**
     * The try-with-resources closes the image on every path, exceptions included. When neither
     * FACE nor BARCODE is ready to capture, the frame is dropped without touching the button
     * state.
     */
    private void processImage(ImageProxy image) {
        try (image) {
            if (isImageCapture) {
                NCheckFrame ncFrame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
                ncFrame.setFromFront(mIsFrontCamera);

                // A callback that is not ready to record takes precedence, re-enabling the button
                // so the user can try again.
                if (capturingCallBacks != null && !capturingCallBacks.isReadyToRecord()) {
                    mCapturingViewModel.postCaptureButtonState(true);
                } else if (!readyForNextEvent() || mIsResolutionDialogOpen) {
                    mCapturingViewModel.postCaptureButtonState(true);
                } else {
                    // FACE is checked first, so when both types are ready a still goes only to
                    // face processing.
                    if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                        processImage(ncFrame);
                    } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                        mCapturingViewModel.onBarcodeFrameCaptured(ncFrame);
                    }
                }
            } else {
                mCapturingViewModel.postCaptureButtonState(true);
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on processImage: ", e);
        }
    }

    /**
     * Handles frames on the executor thread and closes each one when the try ends; unlike stills,
     * nothing here changes the button state.
     */
    private void processImageFrames(ImageProxy image) {
        try (image) {
            if (isStreamCapture) {
                NCheckFrame ncFrame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
                ncFrame.setFromFront(mIsFrontCamera);

                if ((capturingCallBacks == null || capturingCallBacks.isReadyToRecord()) && readyForNextEvent() && !mIsResolutionDialogOpen) {
                    // When face and barcode are both ready the same frame goes to both consumers,
                    // face first.
                    if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE) && mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                        processImage(ncFrame);
                        mCapturingViewModel.onBarcodeFrameCaptured(ncFrame);
                    } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
                        processImage(ncFrame);
                    } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
                        // For barcode-only capture the progress text is shown on the UI thread,
                        // since this method runs on the executor.
                        getActivity().runOnUiThread(() -> {
                            mFragmentCameraCaptureBinding.faceCaptureProgressView.setVisibility(View.VISIBLE);
                            mFragmentCameraCaptureBinding.txtCapturingState.setText(R.string.detecting);
                        });
                        mCapturingViewModel.onBarcodeFrameCaptured(ncFrame);
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on processImageFrames: ", e);
        }
    }

    /**
     * Returns at once; binding happens later in the future's listener on the main thread, once the
     * provider is ready.
     */
    private void startCamera() {
        isActive = true;
        LoggerUtil.log(LOG_TAG, "startCamera Starting camera");
        if (CameraUtil.checkPermissions(getActivity())) {
            ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(getActivity());
            // Kept so stopCamera can cancel it and bindPreview can notice the cancellation.
            mCameraProviderFuture = providerFuture;
            providerFuture.addListener(() -> {
                try {
                    if (!providerFuture.isCancelled()) {
                        cameraProvider = providerFuture.get();
                        bindPreview(cameraProvider);
                    }
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "Exception on getting camera provider: ", e);
                }
            }, ContextCompat.getMainExecutor(getActivity()));
        } else {
            LoggerUtil.log(LOG_TAG, "Permission not granted!");
            mFragmentCameraCaptureBinding.txtDescription.setText(getString(R.string.camera_permission_issue));
            mFragmentCameraCaptureBinding.cameraStatus.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureBinding.btnCameraStatusAction.setVisibility(View.VISIBLE);
            mFragmentCameraCaptureBinding.btnCameraStatusAction.setText(R.string.grant_permission);
            // The grant button builds a fresh camera permission request and hands it to
            // PermissionRequestFragment.requestPermissions.
            mFragmentCameraCaptureBinding.btnCameraStatusAction.setOnClickListener(view -> {
                permissionsList = new ArrayList<>();
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                permissionsList.add(new PermissionRequest(permissions, R.string.camera_permission_hint, true));
                requestPermissions();
            });
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PERMISSION_NOT_GRANTED));
            showCaptureButton(false);
        }
    }

    /**
     * isActive is cleared first so the analyzer and bindPreview's checks stop work at once. The
     * null checks let this run before the camera ever started, and both BEFORE_STOP and STOP are
     * reported.
     */
    private void stopCamera() {
        isActive = false;
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
        if (mCameraProviderFuture != null) {
            mCameraProviderFuture.cancel(true);
        }
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
    }

    /**
     * Applies the stored flash setting to whatever is bound. Still-capture mode sets the flash
     * mode; stream-only mode drives the torch; without permission or a flash unit both flash menu
     * items are disabled.
     */
    private void updateFlashButton() {
        if (enableFlash && isFlashAvailable()) {
            if (isImageCapture || !isStreamCapture) {
                if (imageCapture != null) {
                    if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
                        // flash mode on
                        imageCapture.setFlashMode(1);
                    } else {
                        // flash mode off
                        imageCapture.setFlashMode(2);
                    }
                    updateFlashButtons();
                }
            } else {
                int flashState = 0;
                // The finger type always starts with the torch off, whatever the stored setting
                // says.
                if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType) && mCurrentCaptureType != IdDataSubType.FINGER) {
                    flashState = 1;
                }
                final int torchState = flashState;
                CameraControl cameraControl = camera.getCameraControl();
                ListenableFuture future = cameraControl.enableTorch(flashState == 1);
                future.addListener(new Runnable() {
                    @Override
                    public void run() {
                        // The listener can fire after the fragment has detached, so it does
                        // nothing without an activity.
                        if (getActivity() != null) {
                            int state = camera.getCameraInfo().getTorchState().getValue() != null ?
                                    camera.getCameraInfo().getTorchState().getValue() : 0;
                            // When the torch did not end up in the requested state, the actual
                            // state is stored so the setting and the menu match the hardware.
                            if (torchState != state && mCurrentCaptureType != IdDataSubType.FINGER) {
                                AppSettings.setFlashState(getActivity(), state == 1);
                            }
                            updateFlashButtons();
                        }
                    }
                }, ContextCompat.getMainExecutor(getActivity()));
            }
        } else {
            mDeviceViewModel.updateMainMenuItemStates(
                    new MenuItemState(MenuItemType.FLASH_ON, false),
                    new MenuItemState(MenuItemType.FLASH_OFF, false));
        }
    }

    /**
     * Offers only the opposite of the stored state: with flash on, only FLASH_OFF can be enabled.
     * Both stay disabled while contactless finger is enabled.
     */
    private void updateFlashButtons() {
        if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
            mDeviceViewModel.updateMainMenuItemStates(
                    new MenuItemState(MenuItemType.FLASH_ON, false),
                    new MenuItemState(MenuItemType.FLASH_OFF, !CameraUtil.isContactlessFingerEnabled(getActivity())));
        } else {
            mDeviceViewModel.updateMainMenuItemStates(
                    new MenuItemState(MenuItemType.FLASH_ON, !CameraUtil.isContactlessFingerEnabled(getActivity())),
                    new MenuItemState(MenuItemType.FLASH_OFF, false));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LoggerUtil.log(LOG_TAG, "onConfigurationChanged");

        int currentRotation = display.getRotation();
        if (preview != null) {
            preview.setTargetRotation(currentRotation);
        }
        if (imageAnalysis != null) {
            imageAnalysis.setTargetRotation(currentRotation);
        }
        if (imageCapture != null) {
            imageCapture.setTargetRotation(currentRotation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any absent flag reads as false, and a type name that IdDataSubType does not know falls
        // back to FACE.
        if (getArguments() != null) {
            buttonBottomMargin = getArguments().getInt(getString(R.string.button_bottom_margin), -1);
            isImageCapture = getArguments().getBoolean(getString(R.string.image_capture), false);
            isStreamCapture = getArguments().getBoolean(getString(R.string.stream_capture), false);
            enableFlash = getArguments().getBoolean(getString(R.string.enable_flash), false);
            enableInfo = getArguments().getBoolean(getString(R.string.show_info), false);
            String stringIdDataSubType = getArguments().getString(getString(R.string.peripheral_type), "FACE");
            try {
                mCurrentCaptureType = IdDataSubType.valueOf(stringIdDataSubType);
            } catch (Exception e) {
                mCurrentCaptureType = IdDataSubType.FACE;
                LoggerUtil.log(LOG_TAG, "Exception on converting string" + stringIdDataSubType + " to IdDataSubType : ", e);
            }
        }
        // CapturingViewModel and PeripheralViewModel are scoped to the parent fragment, so this
        // fragment must be nested; they are reset so a new instance starts without state from an
        // earlier one.
        mCapturingViewModel = new androidx.lifecycle.ViewModelProvider(requireParentFragment()).get(CapturingViewModel.class);
        mCapturingViewModel.reset();
        // Manual capture in the view model follows whether still capture is enabled.
        mCapturingViewModel.setManualCapture(isImageCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));

        mPeripheralViewModel = new androidx.lifecycle.ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        mPeripheralViewModel.reset();

        // These two view models are shared at activity scope, for instance with the menu that
        // sends camera commands.
        mCommonCapturingViewModel = new androidx.lifecycle.ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);

        mDeviceViewModel = new androidx.lifecycle.ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentCameraCaptureBinding = FragmentCameraCaptureBinding.inflate(inflater, container, false);

        return mFragmentCameraCaptureBinding.getRoot();

    }

    @Override
    public void onDestroy() {
        // The executor lives as long as the fragment instance, so it is shut down here rather than
        // when the view goes away.
        super.onDestroy();
        ((ExecutorService) executor).shutdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the view hierarchy can be collected; it is created again in onCreateView.
        mFragmentCameraCaptureBinding = null;
    }

    @Override
    public void onPause() {
        LoggerUtil.log(LOG_TAG, "On Pause");
        // The camera stops before the shutter player is released; that player is created in
        // onResume, so each pause releases the one from the matching resume.
        stopCamera();
        mPlayer.release();
        if (mCurrentCaptureType == IdDataSubType.FINGER) {
            // Cancelling keeps onFinish from showing its timeout dialog while the fragment is
            // paused.
            mFingerExtractionTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoggerUtil.log(LOG_TAG, "onResume");
        // A new player is created on every resume to pair with its release in onPause.
        mPlayer = MediaPlayer.create(getActivity(), R.raw.shutter_sound);
        startCamera();
    }

    @Override
    public void onStart() {
        super.onStart();

        // COMPATIBLE mode renders through a TextureView, so the horizontal flip set just below
        // applies to the displayed preview.
        mFragmentCameraCaptureBinding.camera.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        if (AppSettings.isMirrored(getActivity())) {
            mFragmentCameraCaptureBinding.camera.setScaleX(-1.0f);
        } else {
            mFragmentCameraCaptureBinding.camera.setScaleX(1.0f);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCaptureButton(true);
        // Kept for prepareForCapturing and onConfigurationChanged, which read the current rotation
        // from it.
        display = getActivity().getWindowManager().getDefaultDisplay();
        playShutter = AppSettings.isShutterSoundEnabled(getActivity());
        // With a margin argument the button is pinned to the bottom of main_layout, centred, with
        // 8 dp side and top margins and the given bottom margin in pixels.
        if (buttonBottomMargin != -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.main_layout);
            int margin = Math.round(dpToPx(getActivity(), 8));
            params.setMargins(margin, margin, margin, buttonBottomMargin);
            mFragmentCameraCaptureBinding.btnCapture.setLayoutParams(params);
        }
        mFragmentCameraCaptureBinding.btnCapture.jumpDrawablesToCurrentState();
        mFragmentCameraCaptureBinding.btnCapture.setStateListAnimator(null);
        // Compares new and old width and height; a change from 1080x1920 to 1080x1500 re-lays the
        // overlay, but only once a provider exists to supply the preview size.
        mFragmentCameraCaptureBinding.camera.addOnLayoutChangeListener((view1, i, i1, i2, i3, i4, i5, i6, i7) -> {
            if (i2 - i != i6 - i4 || i3 - i1 != i7 - i5) {
                if (cameraProvider != null) {
                    onLayoutSizeChanged();
                    prepareForCapturing();
                }
            }
        });

        getResources().getInteger(R.integer.floating_menu_flash);
        updateFlashButton();


        // The view model's visibility state goes through showCaptureButton, so permission and
        // block checks still apply.
        mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), this::showCaptureButton);
        // The enabled state only matters in still-capture mode, where it also gates volume-key
        // capture.
        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), enable -> {
            if (isImageCapture) {
                mEnableCaptureFromVolumeUpDown = enable;
                mFragmentCameraCaptureBinding.btnCapture.setEnabled(enable);
            }
        });
        mCapturingViewModel.getPeripheralStateMutableLiveData().observe(getViewLifecycleOwner(), command -> {
            switch (command) {
                case RESTART:
                    // Restarts when preview authorization no longer matches the state (authorized
                    // but UNAUTHORIZED, or no longer authorized but PREVIEWING) or when the
                    // subclass reports changed parameters.
                    if ((mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.UNAUTHORIZED) ||
                            (!mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.PREVIEWING) ||
                            biometricParametersChanged()) {
                        restartCamera();
                    }
                    break;
                case START:
                    startCamera();
                    break;
                case STOP:
                    stopCamera();
                    break;
            }
        });
        mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), barcodeString -> {
            LoggerUtil.log(LOG_TAG, "Barcode detected: " + barcodeString);
            if (barcodeCaptureCompleteCallback != null) {
                barcodeCaptureCompleteCallback.onBarcodeCapture(barcodeString);
            }
        });
        // Every value from this live data triggers a capture, whatever the value is.
        mCapturingViewModel.getImageCaptureLiveData().observe(getViewLifecycleOwner(), isCapture -> takePicture());

        mCapturingViewModel.getMultiFaceUpdateLiveData().observe(getViewLifecycleOwner(), state -> {
            mFragmentCameraCaptureBinding.btnCapture.setImageResource(state ? R.drawable.ic_people_white_48dp : R.drawable.ic_camera_alt_white_48dp);
        });

        mDeviceViewModel.cameraControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), command -> {
            if (command != null) {
                switch (command) {
                    case SWITCH_CAMERA:
                        // The camera is only restarted when CameraUtil reports a switch, meaning
                        // it did not return -1.
                        if (CameraUtil.switchCamera(getActivity(), mCurrentCaptureType, cameraProvider) != -1) {
                            restartCamera();
                        }
                        break;
                    case SELECT_RESOLUTION:
                        changeResolution();
                        break;
                    // FLASH_ON and FLASH_OFF both toggle, since the menu offers only the action
                    // opposite to the current state.
                    case FLASH_ON:
                        flash();
                        break;
                    case FLASH_OFF:
                        flash();
                        break;
                }

            }
        });

        // The root view must hold focus to receive volume key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of a volume key are consumed so the system volume
                // does not change, and the picture is taken only on release.
                if (mCaptureFromVolumeUpDown && mEnableCaptureFromVolumeUpDown) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                takePicture();
                            }
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * This does nothing until bindPreview has created imageCapture and captureCallback.
     */
    public void takePicture() {
        // Volume keys and the image-capture live data reach here; the resolution dialog and
        // preview authorization are not checked here, although processImage drops a still while
        // the dialog is open.
        if (isImageCapture && imageCapture != null) {
            imageCapture.takePicture(executor, captureCallback);
        }
    }
}
