/*
 * Runs the capture screen's camera on the old camera API inside a parent fragment, sharing that
 * parent's capturing and peripheral view models and resetting them on creation. An
 * OldCameraPreview delivers each frame to onFrame, which first checks the recording callbacks and
 * readyForNextEvent. It then sends the frame to processImage when the view model wants a face, or
 * to the view model's barcode reader when it wants a barcode. In image capture mode a face frame
 * is processed only after a capture was requested, either by the button or by the view model's
 * image capture event. The view model's peripheral commands start, stop or restart the camera, and
 * barcode results come back through its live data to the barcode callback.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.CameraUtil;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureOldBinding;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;


/**
 * The capture screen's camera on the old camera API (used when the rotation settings are on):
 * each preview frame goes to processImage while a face is wanted, or to the barcode reader while
 * only a barcode is; in image capture mode only the frame after a tap on the capture button.
 */
public abstract class CameraCaptureOldFragment extends PermissionRequestFragment {
    protected FragmentCameraCaptureOldBinding mFragmentCameraCaptureOldBinding;
    protected CapturingViewModel mCapturingViewModel;
    protected PeripheralViewModel mPeripheralViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected DeviceViewModel mDeviceViewModel;
    /**
     * Stays true when the fragment has no arguments; when arguments exist, a missing flag reads as
     * false.
     */
    protected boolean isImageCapture = true;
    protected BarcodeCaptureCompleteCallback barcodeCaptureCompleteCallback;
    protected CapturingCallBacks capturingCallBacks;
    private OldCameraPreview mCameraPreview;
    /**
     * Set by the capture button or the image capture event and read for each frame; volatile so
     * the write is seen by whatever thread delivers frames.
     */
    private volatile boolean mCaptureRequested = false;

    public abstract boolean biometricParametersChanged();

    public abstract void onLayoutSizeChanged();

    public abstract void processImage(NCheckFrame checkFrame);

    public abstract boolean readyForNextEvent();

    /**
     * The frame is first marked with the camera side. It is then dropped if recording callbacks
     * exist and report not ready, or if the subclass is not ready.
     */
    private void onFrame(NCheckFrame frame) {
        frame.setFromFront(CameraUtil.isFrontCamera(getActivity(), false, null));
        if ((capturingCallBacks != null && !capturingCallBacks.isReadyToRecord()) || !readyForNextEvent()) {
            return;
        }
        // A wanted face takes precedence over a wanted barcode; if neither is wanted, the frame is
        // dropped.
        if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FACE)) {
            if (!isImageCapture || mCaptureRequested) {
                // Cleared before processing, so one request lets one frame through. Outside image
                // capture mode every frame passes and the flag is simply cleared again.
                mCaptureRequested = false;
                processImage(frame);
            }
        } else if (mCapturingViewModel.isReadyToCapture(IdDataSubType.BARCODE)) {
            // The decoded text comes back later through the barcode live data observed in
            // onViewCreated.
            mCapturingViewModel.onBarcodeFrameCaptured(frame);
        }
    }

    private void startCamera() {
        if (CameraUtil.checkPermissions(getActivity())) {
            mCameraPreview.start();
        } else {
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PERMISSION_NOT_GRANTED));
            permissionsList = OldCameraPreview.cameraPermissionRequests();
            requestPermissions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isImageCapture = getArguments().getBoolean(getString(R.string.image_capture), false);
        }
        // Scoped to the parent fragment so the parent sees the same capture and peripheral state;
        // the reset keeps state left in the shared view model from carrying over into this
        // fragment.
        mCapturingViewModel = new ViewModelProvider(requireParentFragment()).get(CapturingViewModel.class);
        mCapturingViewModel.reset();
        mCapturingViewModel.setManualCapture(isImageCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));
        mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        mPeripheralViewModel.reset();
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentCameraCaptureOldBinding = FragmentCameraCaptureOldBinding.inflate(inflater, container, false);
        return mFragmentCameraCaptureOldBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCameraPreview = new OldCameraPreview(this, mFragmentCameraCaptureOldBinding.texturePreview, mCapturingViewModel, this::onFrame,
                this::startCamera, this::onLayoutSizeChanged);
        // The button exists only in image capture mode. A tap disables it through the view model,
        // whose live data drives its enabled state below, and requests the next face frame.
        mFragmentCameraCaptureOldBinding.btnCapture.setVisibility(isImageCapture ? View.VISIBLE : View.GONE);
        mFragmentCameraCaptureOldBinding.btnCapture.setOnClickListener(v -> {
            mCapturingViewModel.setCaptureButtonState(false);
            mCaptureRequested = true;
        });
        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(),
                enable -> mFragmentCameraCaptureOldBinding.btnCapture.setEnabled(enable));
        mCapturingViewModel.getImageCaptureLiveData().observe(getViewLifecycleOwner(), capture -> mCaptureRequested = true);
        mCapturingViewModel.getBarcodeCaptureLiveData().observe(getViewLifecycleOwner(), barcode -> {
            if (barcodeCaptureCompleteCallback != null) {
                barcodeCaptureCompleteCallback.onBarcodeCapture(barcode);
            }
        });
        mCapturingViewModel.getPeripheralStateMutableLiveData().observe(getViewLifecycleOwner(), command -> {
            switch (command) {
                case START:
                    startCamera();
                    break;
                case STOP:
                    mCameraPreview.stop();
                    break;
                case RESTART:
                    // RESTART cycles the camera only when the subclass reports changed biometric
                    // parameters or when the authorization no longer matches the state. If
                    // previewAuthorize() is true while the state is UNAUTHORIZED, the test is true
                    // != false; if it is false while previewing, the test is false != true. In
                    // both cases the preview reopens and start records the state that now applies.
                    if (biometricParametersChanged() || mCapturingViewModel.previewAuthorize() != (mCapturingViewModel.getCameraStateData().getCameraState() != CameraState.UNAUTHORIZED)) {
                        mCameraPreview.stop();
                        startCamera();
                    }
                    break;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the texture is not yet available, the preview's surface callback starts the camera
        // instead.
        if (mFragmentCameraCaptureOldBinding.texturePreview.isAvailable()) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        // Releases the camera on every pause; onResume or the START command opens it again.
        mCameraPreview.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragmentCameraCaptureOldBinding = null;
    }
}
