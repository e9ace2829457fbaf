/*
 * Runs a CameraX preview inside an abstract dialog for face, barcode or finger capture and passes
 * camera frames to subclasses. onCreate reads the capture type, flags and texts from the arguments
 * and resets the CapturingViewModel. onViewCreated wires the toolbar, buttons and LiveData
 * observers, and onResume starts the camera once the inherited permission check has completed.
 * startCamera gets the camera provider asynchronously, and bindPreview binds a preview plus,
 * depending on the flags, an ImageCapture for single shots and an ImageAnalysis for a frame
 * stream. Frames reach abstract hooks through processImage or processImageFrames, and each camera
 * step is published to the view model as a CameraState.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.ViewModelProvider;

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
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureDialogBinding;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.dialog.PermissionRequestDialogFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses decide what happens to frames: readyForNextEvent gates each frame,
 * processImage(NCheckFrame) takes non-barcode frames, and the two remaining hooks react to
 * parameter and layout changes.
 */
public abstract class CameraCaptureDialogFragment extends PermissionRequestDialogFragment {

    private static final String LOG_TAG = CameraCaptureDialogFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = "CameraCaptureDialogFragmentID";

    /**
     * Bundle key under which captureButtonClicked is saved and restored, so a face stream the user
     * had already started with the capture button keeps passing frames after the fragment is
     * recreated.
     */
    private String FLAG_IS_STREAM_CAPTURE = "FLAG_IS_STREAM_CAPTURE";

    protected FragmentCameraCaptureDialogBinding mCameraCaptureDialogBinding;
    private String title;
    private String hint;

    ////// FIELDS ///////
    protected boolean isImageCapture = false;
    /**
     * Set in onDismiss and cleared in onResume; processImageFrames ignores frames while it is
     * true, including frames already queued on the executor.
     */
    protected boolean isDialogDismissed = false;
    /**
     * Raised at the start of bindPreview and lowered first thing in stopCamera; bindPreview checks
     * it before binding so a stopped start binds nothing, and the analyzer closes frames unread
     * while it is false.
     */
    protected boolean isCapturing = false;
    protected boolean isStreamCapture = false;
    /**
     * Set by the finger timer once less than three seconds remain; stopFingerExtractionTimer does
     * nothing until this is true.
     */
    protected boolean mCaptureRequested = false;
    private boolean showCaptureButton = false;
    /**
     * For FACE streams the analyzer discards every frame until the capture button has set this to
     * true.
     */
    private boolean captureButtonClicked = false;
    private boolean enableFlash = false;
    /**
     * True from when the resolution picker is shown until its dismiss callback runs; captures,
     * capture taps and stream frames are all ignored meanwhile.
     */
    private boolean mIsResolutionDialogOpen = false;
    /**
     * Parsed from the arguments; a missing key or an unknown name falls back to FACE.
     */
    private IdDataSubType mCurrentCaptureType;
    ////// FIELDS ///////

    ////// Camera Fields ////
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Replaced on every startCamera call and cancelled by stopCamera; the provider listener and
     * bindPreview check isCancelled so a start overtaken by a stop binds nothing.
     */
    private ListenableFuture<ProcessCameraProvider> mCameraProviderFuture;
    private OrientationEventListener orientationEventListener;
    private Preview preview = null;
    private ImageAnalysis imageAnalysis = null;
    private ImageCapture imageCapture = null;
    private Camera camera;
    private ProcessCameraProvider cameraProvider;
    /**
     * Copied onto every NCheckFrame through setFromFront before it is handed on.
     */
    private boolean mIsfrontCamera = false;
    /**
     * Built in bindPreview only when image capture is enabled; both the capture button and the
     * view model's image-capture trigger pass it to takePicture.
     */
    private ImageCapture.OnImageCapturedCallback captureCallback;
    ////// Camera Fields ////

    ////// Camera resolution Dialog


    private CameraResolutionDialogFragment cameraResolutionDialogFragment;
    ////// Camera resolution Dialog


    ////// ViewModels ///////
    protected CapturingViewModel mCapturingViewModel;
    /**
     * Scoped to the activity, so it is shared with the activity and its other fragments, while the
     * capturing model belongs to this fragment alone.
     */
    protected DeviceViewModel mDeviceViewModel;
    ////// ViewModels ///////

    protected BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isImageCapture = getArguments().getBoolean(getString(R.string.image_capture), false);
            isStreamCapture = getArguments().getBoolean(getString(R.string.stream_capture), false);
            enableFlash = getArguments().getBoolean(getString(R.string.enable_flash), false);
            showCaptureButton = getArguments().getBoolean(getString(R.string.show_capture_button), false);
            title = getArguments().getString(getString(R.string.dialog_title), "");
            hint = getArguments().getString(getString(R.string.dialog_hint), "");
            String type = getArguments().getString(getString(R.string.peripheral_type), IdDataSubType.FACE.name());
            try {
                // valueOf throws on a name that is not an enum constant; catching it keeps
                // creation going with FACE instead of failing.
                mCurrentCaptureType = IdDataSubType.valueOf(type);
            } catch (Exception e) {
                mCurrentCaptureType = IdDataSubType.FACE;
                LoggerUtil.log(LOG_TAG, "Exception on converting string" + type + " to IdDataSubType : ", e);
            }
        }

        mCapturingViewModel = new ViewModelProvider(this).get(CapturingViewModel.class);
        // A fragment-scoped ViewModel outlives configuration changes, so reset runs on every
        // creation to drop old capture state; manual capture then mirrors isImageCapture and the
        // camera state restarts at NOT_STARTED.
        mCapturingViewModel.reset();
        mCapturingViewModel.setManualCapture(isImageCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);

        if (savedInstanceState != null) {
            // Restores whether the capture button had already opened the face stream before
            // recreation.
            captureButtonClicked = savedInstanceState.getBoolean(FLAG_IS_STREAM_CAPTURE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mCameraCaptureDialogBinding = FragmentCameraCaptureDialogBinding.inflate(inflater, container, false);
        return mCameraCaptureDialogBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // COMPATIBLE mode has PreviewView draw through a TextureView, so view transforms such as
        // the horizontal flip below apply to the preview picture.
        mCameraCaptureDialogBinding.camera.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);

        if (AppSettings.isMirrored(getActivity())) {
            // Only the on-screen view is flipped; frames delivered by ImageAnalysis and
            // ImageCapture are not affected by this scale.
            mCameraCaptureDialogBinding.camera.setScaleX(-1.0f);
        }
        Toolbar topAppBar = mCameraCaptureDialogBinding.viewAppBar.topAppBar;
        // An empty title falls back to a default chosen by type: the barcode title for BARCODE and
        // the face title for every other type, FINGER included.
        if (title.length() == 0) {
            topAppBar.setTitle(getString(mCurrentCaptureType == IdDataSubType.BARCODE ? R.string.capture_barcode_title
                    : R.string.capture_face_title));
        } else {
            topAppBar.setTitle(title);
        }

        topAppBar.inflateMenu(R.menu.dialog_close_menu);

        topAppBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_close_menu) {
                dismiss();
            }
            // Returning true consumes every menu click, including items other than close.
            return true;
        });

        // When the view is first created the camera has not been bound, so isFlashAvailable is
        // false and both flash buttons are hidden; bindPreview calls this again once a camera
        // exists.
        updateFlashButton();

        if (hint.length() > 0) {
            mCameraCaptureDialogBinding.txtHint.setVisibility(View.VISIBLE);
            mCameraCaptureDialogBinding.txtHint.setText(hint);
        } else {
            mCameraCaptureDialogBinding.txtHint.setVisibility(View.GONE);
        }

        mCameraCaptureDialogBinding.btnCapture.setVisibility(showCaptureButton ? View.VISIBLE : View.GONE);

        mCameraCaptureDialogBinding.btnSwitchCamera.setVisibility(mCurrentCaptureType == IdDataSubType.FINGER ? View.GONE : View.VISIBLE);
        mCameraCaptureDialogBinding.btnSwitchCamera.setOnClickListener(view1 -> {
            // switchCamera returns -1 when no other camera was selected, and in that case the
            // running camera is left alone.
            if (CameraUtil.switchCamera(getActivity(), mCurrentCaptureType, cameraProvider) != -1) {
                restartCamera();
            }
        });

        mCameraCaptureDialogBinding.btnFlashOn.setOnClickListener(view1 -> flash());
        mCameraCaptureDialogBinding.btnFlashOff.setOnClickListener(view1 -> flash());

        mCameraCaptureDialogBinding.btnChangeResolution.setVisibility(mCurrentCaptureType != IdDataSubType.FINGER ? View.VISIBLE : View.GONE);
        mCameraCaptureDialogBinding.btnChangeResolution.setOnClickListener(view1 -> {
            if (camera != null) {
                List<CameraResolution> availableResolutions = CameraUtil.getAvailableResolutions(getActivity(),
                        mCurrentCaptureType, cameraProvider);
                // The open flag stops a second picker from being stacked on fast repeated taps,
                // and an empty resolution list shows nothing.
                if (!mIsResolutionDialogOpen && availableResolutions.size() > 0) {
                    cameraResolutionDialogFragment = new CameraResolutionDialogFragment();
                    // The stored size is looked up in the list to preselect it, with the face
                    // setting used for every type except BARCODE. When the stored size is absent,
                    // indexOf returns -1 and Math.max turns that into the first entry, e.g. a
                    // stored 1920x1080 missing from the list preselects index 0.
                    int[] camResolution = mCurrentCaptureType == IdDataSubType.BARCODE ?
                            CameraSettingUtil.getBarcodeCamResolution(getActivity())
                            : CameraSettingUtil.getFaceCamResolution(getActivity());
                    CameraResolution camRes = new CameraResolution(camResolution[0], camResolution[1]);
                    int index = availableResolutions.indexOf(camRes);
                    // The chosen size is stored under the setting for the current type and the
                    // camera is restarted, so getPreviewSize picks up the new value; the second
                    // lambda clears the open flag when the picker goes away.
                    cameraResolutionDialogFragment.setCameraResolutions(availableResolutions, Math.max(index, 0), item -> {
                        if (mCurrentCaptureType == IdDataSubType.FINGER) {
                            CameraSettingUtil.setFingerCameraResolution(getActivity(), item.getWidth(), item.getHeight());
                        } else if (mCurrentCaptureType == IdDataSubType.BARCODE) {
                            CameraSettingUtil.setBarcodeCameraResolution(getActivity(), item.getWidth(), item.getHeight());
                        } else {
                            CameraSettingUtil.setFaceCameraResolution(getActivity(), item.getWidth(), item.getHeight());
                        }
                        restartCamera();
                        cameraResolutionDialogFragment.dismiss();
                    }, () -> mIsResolutionDialogOpen = false);
                    cameraResolutionDialogFragment.setCancelable(true);
                    cameraResolutionDialogFragment.show(getChildFragmentManager(), CameraResolutionDialogFragment.TAG);
                    mIsResolutionDialogOpen = true;
                }
            }
        });

        orientationEventListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {

            }
        };

        mCameraCaptureDialogBinding.camera.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Layout passes fire often, but work is done only when the width or height really
            // changed and a provider exists, meaning the camera has been started at least once.
            // The subclass hook runs before the overlay is resized and a new PREVIEW_CHANGE is
            // published.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                if (cameraProvider != null) {
                    onLayoutSizeChanged();
                    initializeGraphicOverlayView();
                }
            }
        });

        mCapturingViewModel.getCaptureButtonVisibleStateLiveData().observe(getViewLifecycleOwner(), this::showCaptureButton);
        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), b -> mCameraCaptureDialogBinding.btnCapture.setEnabled(b));
        // Lets other code drive the camera: STOP and START act directly, while RESTART acts only
        // in some cases.
        mCapturingViewModel.getPeripheralStateMutableLiveData().observe(getViewLifecycleOwner(), state -> {
            switch (state) {
                case STOP:
                    stopCamera();
                    break;
                case START:
                    startCamera();
                    break;
                case RESTART:
                    // Because && binds tighter than ||, this restarts when preview is authorized
                    // but the state is still UNAUTHORIZED, when preview is not authorized but the
                    // camera is PREVIEWING, or when the subclass reports changed parameters. In
                    // every other case RESTART is ignored.
                    if (mCapturingViewModel.previewAuthorize()
                            && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.UNAUTHORIZED
                            || (!mCapturingViewModel.previewAuthorize() && mCapturingViewModel.getCameraStateData().getCameraState() == CameraState.PREVIEWING)
                            || biometricParametersChanged()) {
                        restartCamera();
                    }
                    break;
            }
        });
        mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), barcode -> {
            LoggerUtil.log(LOG_TAG, "Barcode detected: " + barcode);
            // A detected barcode closes the dialog only when a callback has been set; without one
            // the value is just logged and the dialog stays open.
            if (barcodeCaptureCompleteCallback != null) {
                barcodeCaptureCompleteCallback.onBarcodeCapture(barcode);
                dismiss();
            }
        });

        mCapturingViewModel.getImageCaptureLiveData().observe(getViewLifecycleOwner(), isImageCapture -> {
            // Every emission takes one picture through the shared captureCallback on the executor,
            // whatever the emitted value; the lambda parameter hides the field of the same name
            // and is not read.
            if (!mIsResolutionDialogOpen) {
                imageCapture.takePicture(executor, captureCallback);
            }
        });

        mCapturingViewModel.getMultiFaceUpdateLiveData().observe(getViewLifecycleOwner(), multiFaceEnableUpdate -> {
            // The capture button icon switches between a group icon and a single camera icon as
            // multi-face mode changes.
            mCameraCaptureDialogBinding.btnCapture.setImageResource(multiFaceEnableUpdate ? R.drawable.ic_people_white_48dp : R.drawable.ic_camera_alt_white_48dp);
        });
    }

    public void showCaptureButton(boolean show) {
        if (show) {
            mCameraCaptureDialogBinding.btnCapture.show();
        } else {
            mCameraCaptureDialogBinding.btnCapture.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding stops the destroyed view tree from being held; code that can run
        // later, such as the catch block in bindPreview, checks it for null.
        mCameraCaptureDialogBinding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ExecutorService) executor).shutdown();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Frames still queued on the single-thread executor can arrive after dismissal, and
        // processImageFrames drops them while this is set.
        isDialogDismissed = true;
    }

    @Override
    public void onPause() {
        // The camera is released whenever the dialog leaves the foreground and rebuilt in
        // onResume. Closing the picker clears its open flag through its dismiss callback, and
        // cancelling the finger timer keeps onFinish from showing a timeout alert while paused.
        stopCamera();
        if (mIsResolutionDialogOpen) {
            cameraResolutionDialogFragment.dismiss();
        }
        if (mCurrentCaptureType == IdDataSubType.FINGER) {
            mFingerExtractionTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isDialogDismissed = false;
        // mPermissionCheckCompleted comes from the parent permission dialog; startCamera clears it
        // when the permission is missing, so a resume while that request is pending does not start
        // the camera or ask again.
        if (mPermissionCheckCompleted) {
            startCamera();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores captureButtonClicked under the key read back in onCreate.
        outState.putBoolean(FLAG_IS_STREAM_CAPTURE, captureButtonClicked);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LoggerUtil.log(LOG_TAG, "onConfigurationChanged");

        // rotation has changed so update use cases here
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        // Only use cases from the current bind are touched; a new target rotation changes the
        // rotation reported with later frames and captures without rebinding.
        if (preview != null) {
            preview.setTargetRotation(rotation);
        }
        if (imageAnalysis != null) {
            imageAnalysis.setTargetRotation(rotation);
        }
        if (imageCapture != null) {
            imageCapture.setTargetRotation(rotation);
        }
    }

    /**
     * Five-second countdown with one-second ticks for finger capture. Ticks arrive at roughly
     * 5000, 4000, 3000, 2000 and 1000 ms left, so mCaptureRequested is set about two seconds after
     * start, and only from then on can stopFingerExtractionTimer cancel it.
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
            // Reached only when the countdown was not cancelled. flash toggles back what
            // startFingerExtractionTimer switched on, the request flag is cleared, and a timeout
            // alert is shown.
            mCapturingViewModel.setCaptureButtonState(true);
            flash();
            mCaptureRequested = false;
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.capture_time_out))
                    .setMessage(getString(R.string.capture_time_out_summery))
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {

                    })
                    .show();
        }
    };

    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {

        try {
            // Raised before any work so that stopCamera, which lowers it, can make the checks
            // further down abandon this bind.
            isCapturing = true;
            mIsfrontCamera = CameraUtil.isFrontCamera(getActivity(), false, cameraProvider);
            int cameraSelectorId = CameraUtil.getCurrentCamera(getActivity(), mCurrentCaptureType, cameraProvider);

            // -1 means no usable camera for this type: the status text replaces the preview,
            // UNAVAILABLE is published, and nothing is bound.
            if (cameraSelectorId != -1) {
                mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.GONE);
                mCameraCaptureDialogBinding.camera.setVisibility(View.VISIBLE);
            } else {
                mCameraCaptureDialogBinding.cameraStatus.setText(getString(R.string.camera_not_available));
                mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.VISIBLE);
                mCameraCaptureDialogBinding.camera.setVisibility(View.GONE);
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                return;
            }

            // Use cases from an earlier bind are dropped so that the flash and rotation code,
            // which check these fields for null, only see ones built in this pass.
            preview = null;
            imageAnalysis = null;
            imageCapture = null;

            CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(cameraSelectorId).build();

            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int rotation = display.getRotation();

            CameraResolution resolution = CameraUtil.getPreviewSize(getActivity(), mCurrentCaptureType, cameraProvider);
            int width = mCameraCaptureDialogBinding.camera.getWidth();
            int height = mCameraCaptureDialogBinding.camera.getHeight();
            Size judgeSize;
            // In the natural rotations 0 and 180 the stored width and height are swapped, e.g. a
            // stored 1280x720 becomes a 720x1280 target, while at 90 or 270 it stays 1280x720.
            // initializeGraphicOverlayView applies the same rule.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                judgeSize = new Size(resolution.getHeight(), resolution.getWidth());
            } else {
                judgeSize = new Size(resolution.getWidth(), resolution.getHeight());
            }

            // Preview
            preview =
                    new Preview.Builder()
                            .setTargetResolution(judgeSize)
                            .build();

            // Setting the PreviewView's viewport on the use-case group makes CameraX crop the
            // capture and analysis output to the same field of view that the preview shows.
            ViewPort viewPort =
                    mCameraCaptureDialogBinding.camera.getViewPort();
            viewPort.getRotation();
            if (isCapturing && !mCameraProviderFuture.isCancelled()) {
                UseCaseGroup.Builder builder = new UseCaseGroup.Builder()
                        .addUseCase(preview)
                        .setViewPort(viewPort);
                if (isImageCapture) {
                    // The capture callback runs on the executor thread, so on error the button is
                    // re-enabled with a post call; on success processImage closes the image.
                    imageCapture = new ImageCapture.Builder()
                            .setTargetResolution(judgeSize)
                            .build();
                    captureCallback = new ImageCapture.OnImageCapturedCallback() {
                        @Override
                        public void onCaptureSuccess(@NonNull ImageProxy image) {
                            super.onCaptureSuccess(image);
                            processImage(image);
                        }

                        @Override
                        public void onError(@NonNull ImageCaptureException exception) {
                            super.onError(exception);
                            LoggerUtil.log(LOG_TAG, "Exception on image capture: ", exception);
                            mCapturingViewModel.postCaptureButtonState(true);
                        }
                    };
                    builder.addUseCase(imageCapture);
                }

                if (isStreamCapture) {
                    // Stream analysis is added only when streaming is enabled; if both flags are
                    // set, capture and analysis are bound together.
                    imageAnalysis = new ImageAnalysis.Builder()
                            .setBackpressureStrategy(0)
                            .setOutputImageFormat(2)
                            .setTargetResolution(judgeSize)
                            .build();

                    imageAnalysis.setAnalyzer(executor, new ImageAnalysis.Analyzer() {
                        @Override
                        public void analyze(@NonNull ImageProxy image) {
                            // Skipped frames must still be closed, because ImageAnalysis delivers
                            // no new frame until the current one is closed. For FACE the stream
                            // stays idle until the capture button is pressed.
                            if (mIsResolutionDialogOpen ||
                                    (mCurrentCaptureType == IdDataSubType.FACE && !captureButtonClicked) || !isCapturing) {
                                image.close();
                                return;
                            }
                            processImageFrames(image);
                        }
                    });
                    builder.addUseCase(imageAnalysis);
                }

                UseCaseGroup useCaseGroup = builder.build();

                // The preview surface is connected before binding so the first frames have a
                // target.
                preview.setSurfaceProvider(mCameraCaptureDialogBinding.camera.getSurfaceProvider());

                // The overlay is sized and PREVIEW_CHANGE is published before BEFORE_PREVIEWING.
                initializeGraphicOverlayView();

                // Checked once more right before binding, so a start that has been cancelled
                // publishes UNAVAILABLE and never binds.
                if (!isCapturing || mCameraProviderFuture.isCancelled()) {
                    mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                    LoggerUtil.log(LOG_TAG, "BindPreview cancelled.");
                    return;
                }

                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));

                // The use cases are bound to the activity's lifecycle rather than this fragment's,
                // so they stay bound until stopCamera calls unbindAll or the activity is
                // destroyed.
                camera = cameraProvider.bindToLifecycle(getActivity(), cameraSelector, useCaseGroup);

                // Flash controls depend on the bound camera, so they are refreshed only now.
                getActivity().runOnUiThread(this::updateFlashButton);

                if (camera == null) {
                    LoggerUtil.log(LOG_TAG, "No cameras available!");
                    mCameraCaptureDialogBinding.cameraStatus.setText(getString(R.string.camera_not_available));
                    mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.VISIBLE);
                    return;
                }

                width = preview.getResolutionInfo().getResolution().getWidth();
                height = preview.getResolutionInfo().getResolution().getHeight();


                CameraControl cameraControl = camera.getCameraControl();
                // Tap to focus: PreviewView's metering point factory maps view coordinates into
                // camera space, taking the preview scaling into account, and returning true
                // consumes the touch.
                mCameraCaptureDialogBinding.camera.setOnTouchListener((v, event) -> {
                    MeteringPoint point = mCameraCaptureDialogBinding.camera.getMeteringPointFactory().createPoint(event.getX(), event.getY());
                    FocusMeteringAction.Builder builder1 = new FocusMeteringAction.Builder(point);
                    cameraControl.startFocusAndMetering(builder1.build());
                    return true;
                });
                // The listener keeps the ImageCapture from this bind; a later bind installs a new
                // listener with its own.
                final ImageCapture boundImageCapture = imageCapture;
                mCameraCaptureDialogBinding.btnCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // FINGER starts the countdown, image-capture mode takes one picture, and
                        // any other mode only sets captureButtonClicked to let face frames
                        // through. In every case the button stays disabled until an error
                        // callback, a rejected capture or the timer's finish re-enables it.
                        if (!mIsResolutionDialogOpen) {
                            if (mCurrentCaptureType == IdDataSubType.FINGER) {
                                startFingerExtractionTimer();
                            } else {
                                if (isImageCapture) {
                                    boundImageCapture.takePicture(executor, captureCallback);
                                } else {
                                    captureButtonClicked = true;
                                }
                            }
                            mCapturingViewModel.setCaptureButtonState(false);
                        }
                    }
                });
                // PREVIEWING is published only after binding and all listeners are in place.
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));

            } else {
                mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
                LoggerUtil.log(LOG_TAG, "BindPreview cancelled.");
                return;
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on bindPreview: ", e);
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
            // Any failure publishes UNAVAILABLE; the binding can already be null here if the view
            // was destroyed before the provider answered.
            if (mCameraCaptureDialogBinding != null) {
                mCameraCaptureDialogBinding.cameraStatus.setText(getString(R.string.camera_not_available));
                mCameraCaptureDialogBinding.cameraStatus.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Calculate the size of TextureView based on the input Size.
     *
     * @param inputSize Input Size.
     * @return Calculated Size of TextureView.
     */
    private Size calculateTextureViewSize(Size inputSize) {
        int viewWidth = mCameraCaptureDialogBinding.camera.getWidth();
        int viewHeight = mCameraCaptureDialogBinding.camera.getHeight();
        float calculatedWidth;
        float calculatedHeight;

        // Fits the input's aspect ratio inside the view. For input 720x1280 and a 1080x1800 view,
        // the fitted width is 720/1280*1800 = 1012.5 and the alternative height is 1280/720*1080 =
        // 1920.
        calculatedWidth = (float) inputSize.getWidth() / (float) inputSize.getHeight() * (float) viewHeight;
        calculatedHeight = (float) inputSize.getHeight() / (float) inputSize.getWidth() * (float) viewWidth;

        // The fitted width 1012.5 is at most 1080, so the height becomes 1800 and rounding gives
        // 1013x1800. With a 1080x2400 view the width would be 1350, over 1080, so the width is
        // capped at 1080 and the height stays 1920.
        if (calculatedWidth <= viewWidth) {
            calculatedHeight = (float) viewHeight;
        } else {
            calculatedWidth = (float) viewWidth;
        }
        LoggerUtil.log(LOG_TAG, "resolution w * h " + inputSize.getWidth() + "*" + inputSize.getHeight());
        LoggerUtil.log(LOG_TAG, "preview  w * h " + mCameraCaptureDialogBinding.camera.getWidth() + "*" + mCameraCaptureDialogBinding.camera.getHeight());
        LoggerUtil.log(LOG_TAG, "new size float w * h " + calculatedWidth + "*" + calculatedHeight);
        LoggerUtil.log(LOG_TAG, "new size int  w * h " + Math.round(calculatedWidth) + "*" + Math.round(calculatedHeight));
        return new Size(Math.round(calculatedWidth), Math.round(calculatedHeight));
    }

    private void initializeGraphicOverlayView() {
        LoggerUtil.log(LOG_TAG, "initializeGraphicOverlayView");
        CameraResolution previewResolution = CameraUtil.getPreviewSize(getActivity(), mCurrentCaptureType, cameraProvider);
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        Size size;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            size = new Size(previewResolution.getHeight(), previewResolution.getWidth());
        } else {
            size = new Size(previewResolution.getWidth(), previewResolution.getHeight());
        }

        // BARCODE skips this entirely: the overlay keeps its layout and no PREVIEW_CHANGE is
        // published.
        if (mCurrentCaptureType != IdDataSubType.BARCODE) {
            Size previewSize = calculateTextureViewSize(size);

            // The overlay is centred at the fitted size, so its area matches the part of the view
            // that the preview image fills.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(previewSize.getWidth(), previewSize.getHeight());
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mCameraCaptureDialogBinding.graphicOverlayView.setLayoutParams(lp);

            int selectorID = CameraUtil.getCurrentCamera(getActivity(), mCurrentCaptureType, cameraProvider);
            int sensorOrientation = CameraUtil.getSensorOrientation(getActivity(), mCurrentCaptureType, cameraProvider);
            int algorithmAngle = CameraUtil.getEffectiveImageRotation(sensorOrientation, rotation);
            // PREVIEW_CHANGE carries the camera selector, the rotated preview size, the fitted
            // view size, the effective image rotation and the sensor orientation for observers of
            // the camera state.
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEW_CHANGE, selectorID, size.getWidth(), size.getHeight(),
                    previewSize, algorithmAngle, sensorOrientation));
        }
    }

    private void updateFlashButton() {
        // Both buttons are hidden unless flash is enabled by the arguments and the bound camera
        // has a flash unit.
        if (enableFlash && isFlashAvailable()) {
            if (!isImageCapture && isStreamCapture) {
                // Stream-only mode uses the torch and reapplies the stored setting, which is never
                // applied as on for FINGER.
                int torchState = CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)
                        && mCurrentCaptureType != IdDataSubType.FINGER ? 1 : 0;
                CameraControl cameraControl = camera.getCameraControl();
                final int requestedTorchState = torchState;
                cameraControl.enableTorch(torchState == 1).addListener(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            // The torch state can be null before its first update and is treated
                            // as 0, which the code takes as off.
                            int actualTorchState = camera.getCameraInfo().getTorchState().getValue() != null ?
                                    camera.getCameraInfo().getTorchState().getValue() : 0;
                            // When the torch did not end up as requested, the stored setting is
                            // corrected to what the camera actually did, except for FINGER.
                            if (requestedTorchState != actualTorchState
                                    && mCurrentCaptureType != IdDataSubType.FINGER) {
                                AppSettings.setFlashState(getActivity(), actualTorchState == 1);
                            }
                            updateFlashButtons();
                        }
                    }
                }, ContextCompat.getMainExecutor(getActivity()));
            } else if (imageCapture != null) {
                // flash mode 1 = on, 2 = off
                if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
                    // In image-capture mode the stored setting only chooses the flash mode used by
                    // later pictures; nothing changes until takePicture runs.
                    imageCapture.setFlashMode(1);
                } else {
                    imageCapture.setFlashMode(2);
                }
                updateFlashButtons();
            }
        } else {
            mCameraCaptureDialogBinding.btnFlashOff.setVisibility(View.GONE);
            mCameraCaptureDialogBinding.btnFlashOn.setVisibility(View.GONE);
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private NCheckFrame createNCheckFrame(ImageProxy imageProxy) {
        NCheckFrame nCheckFrame = null;
        if (imageProxy != null) {
            // Plane 0 is copied into a new array, so the frame holds a copy of the buffer.
            ByteBuffer byteBuffer = imageProxy.getPlanes()[0].getBuffer();
            byte[] data = new byte[byteBuffer.capacity()];
            byteBuffer.get(data);
            // JPEG frames carry only the rotation and format, RGBA frames also carry width, height
            // and pixel stride, and any other format gives null.
            if (imageProxy.getFormat() == ImageFormat.JPEG) {
                nCheckFrame = new NCheckFrame(ByteBuffer.wrap(data), imageProxy.getImageInfo().getRotationDegrees(),
                        imageProxy.getFormat());
            } else if (imageProxy.getFormat() == PixelFormat.RGBA_8888) {
                nCheckFrame = new NCheckFrame(ByteBuffer.wrap(data), imageProxy.getWidth(),
                        imageProxy.getHeight(), imageProxy.getPlanes()[0].getPixelStride(),
                        imageProxy.getImageInfo().getRotationDegrees(), imageProxy.getFormat());
            }
        }
        return nCheckFrame;
    }

    private void processImage(ImageProxy imageProxy) {
        // Try-with-resources closes the proxy on every path, including exceptions, after the
        // NCheckFrame has been built from it.
        try (ImageProxy image = imageProxy) {
            if (isImageCapture) {
                NCheckFrame nCheckFrame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
                nCheckFrame.setFromFront(mIsfrontCamera);
                // Barcode frames go to the view model and all other types to the subclass. A frame
                // that is rejected here re-enables the capture button with a post call, because
                // this runs on the executor thread.
                if (readyForNextEvent() && !mIsResolutionDialogOpen) {
                    if (mCurrentCaptureType == IdDataSubType.BARCODE) {
                        mCapturingViewModel.onBarcodeFrameCaptured(nCheckFrame);
                    } else {
                        processImage(nCheckFrame);
                    }
                } else {
                    mCapturingViewModel.postCaptureButtonState(true);
                }
            } else {
                mCapturingViewModel.postCaptureButtonState(true);
            }
        } catch (Exception e) {
            // An exception here is only logged; the capture button is not re-enabled on this path.
            LoggerUtil.log(LOG_TAG, "Exception on processImage: ", e);
        }
    }

    private void processImageFrames(ImageProxy imageProxy) {
        try (ImageProxy image = imageProxy) {
            // Same routing as for single captures, but a streamed frame that is not accepted is
            // simply dropped with no change to the button.
            if (isStreamCapture && !isDialogDismissed) {
                NCheckFrame nCheckFrame = mCapturingViewModel.createNCheckFrameFromCameraX(image);
                nCheckFrame.setFromFront(mIsfrontCamera);
                if (readyForNextEvent() && !mIsResolutionDialogOpen) {
                    if (mCurrentCaptureType == IdDataSubType.BARCODE) {
                        mCapturingViewModel.onBarcodeFrameCaptured(nCheckFrame);
                    } else {
                        processImage(nCheckFrame);
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on processImageFrames: ", e);
        }
    }

    private boolean isFlashAvailable() {
        if (camera != null) {
            return camera.getCameraInfo().hasFlashUnit();
        }
        return false;
    }

    private void flash() {
        // In stream-only mode this toggles the torch: a reported 0 requests on, and any other
        // value requests off.
        if (!isImageCapture && isStreamCapture) {
            int torchState = camera.getCameraInfo().getTorchState().getValue() != null ?
                    camera.getCameraInfo().getTorchState().getValue() : 0;
            camera.getCameraControl().enableTorch(torchState == 0).addListener(new Runnable() {
                @Override
                public void run() {
                    // The dialog may be dismissed before the torch answers; getActivity() then
                    // returns null and the binding is gone.
                    if (getActivity() == null) {
                        return;
                    }
                    int actualTorchState = camera.getCameraInfo().getTorchState().getValue() != null ?
                            camera.getCameraInfo().getTorchState().getValue() : 0;
                    // Once the torch answers, the stored setting follows the real torch state,
                    // except for FINGER, whose torch is never stored.
                    if (mCurrentCaptureType != IdDataSubType.FINGER) {
                        AppSettings.setFlashState(getActivity(), actualTorchState == 1);
                    }
                    updateFlashButtons();
                }
            }, ContextCompat.getMainExecutor(getActivity()));
        } else if (imageCapture != null) {
            // flash mode 1 = on, 2 = off
            if (CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType)) {
                imageCapture.setFlashMode(2);
                AppSettings.setFlashState(getActivity(), false);
            } else {
                imageCapture.setFlashMode(1);
                AppSettings.setFlashState(getActivity(), true);
            }
            updateFlashButtons();
        }
    }

    private void updateFlashButtons() {
        // Shows one button matching the stored setting, on or off, while FINGER always gets both
        // hidden.
        boolean flashOn = CameraUtil.isFlashOn(getActivity(), mCurrentCaptureType);
        if (flashOn) {
            mCameraCaptureDialogBinding.btnFlashOn.setVisibility(
                    mCurrentCaptureType == IdDataSubType.FINGER ? View.GONE : View.VISIBLE);
            mCameraCaptureDialogBinding.btnFlashOff.setVisibility(View.GONE);
        } else {
            mCameraCaptureDialogBinding.btnFlashOn.setVisibility(View.GONE);
            mCameraCaptureDialogBinding.btnFlashOff.setVisibility(
                    mCurrentCaptureType == IdDataSubType.FINGER ? View.GONE : View.VISIBLE);
        }
    }

    private void startCamera() {
        // When the camera permission is missing, one request for CAMERA is queued, the check is
        // marked incomplete and the parent permission dialog asks for it; otherwise the provider
        // is fetched.
        if (!CameraUtil.checkPermissions(getActivity())) {
            mPermissionCheckCompleted = false;
            LoggerUtil.log(LOG_TAG, "Permission not granted!");
            permissionsList = new ArrayList<>();
            List<String> cameraPermission = new ArrayList<>();
            cameraPermission.add(Manifest.permission.CAMERA);
            permissionsList.add(new PermissionRequest(cameraPermission, R.string.camera_permission_hint, true));
            requestPermissions();
        } else {
            mCameraProviderFuture = ProcessCameraProvider.getInstance(getActivity());
            // The listener runs on the main thread and reads the field at run time, so a
            // stopCamera that ran first makes it skip binding.
            mCameraProviderFuture.addListener(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!mCameraProviderFuture.isCancelled()) {
                                    cameraProvider = mCameraProviderFuture.get();
                                    bindPreview(cameraProvider);
                                }
                            } catch (Exception e) {
                                LoggerUtil.log(LOG_TAG, "Exception on getting camera provider: ", e);
                            }
                        }
                    },
                    ContextCompat.getMainExecutor(getActivity()));
        }
    }

    private void restartCamera() {
        // Stopping first unbinds everything and cancels any pending start before a fresh provider
        // request binds new use cases.
        stopCamera();
        startCamera();
    }

    private void stopCamera() {
        // Lowered first so the analyzer and any pending bind stop; BEFORE_STOP is published before
        // unbinding and STOP after it, so observers can act on either side of the camera release.
        isCapturing = false;
        if (mCameraProviderFuture != null) {
            mCameraProviderFuture.cancel(true);
        }
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
    }

    private boolean isResolutionDialogOpen() {
        return cameraResolutionDialogFragment != null && cameraResolutionDialogFragment.isVisible();
    }

    protected void startFingerExtractionTimer() {
        // Disables the button, toggles the flash through flash() and starts the five-second
        // countdown; stopFingerExtractionTimer or onFinish toggles it back.
        mCapturingViewModel.setCaptureButtonState(false);
        flash();
        mFingerExtractionTimer.start();
    }

    protected void stopFingerExtractionTimer() {
        // Calls before the countdown sets mCaptureRequested have no effect and the timer keeps
        // running; afterwards the timer is cancelled, the button re-enabled and the flash toggled
        // back.
        if (mCaptureRequested) {
            mFingerExtractionTimer.cancel();
            mCapturingViewModel.setCaptureButtonState(true);
            flash();
            mCaptureRequested = false;
        }
    }

    /**
     * Checked before a frame is handed on; false drops a streamed frame and re-enables the button
     * for a captured one.
     */
    @Deprecated
    abstract public boolean readyForNextEvent();

    /**
     * Receives every accepted non-barcode frame, called on the single executor thread.
     */
    abstract public void processImage(NCheckFrame nCheckFrame);

    /**
     * Checked on RESTART; true forces a camera restart whatever the authorization state.
     */
    abstract public boolean biometricParametersChanged();

    /**
     * Called when the preview view's size changes, before the overlay is resized and a new
     * PREVIEW_CHANGE is published.
     */
    abstract public void onLayoutSizeChanged();

}
