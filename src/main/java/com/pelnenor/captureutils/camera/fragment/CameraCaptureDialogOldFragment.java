/*
 * Runs a face capture dialog on the old camera API. onCreate reads the image-capture flag and the
 * title from the arguments and sets up the view models, and onViewCreated builds the title bar and
 * an OldCameraPreview on the texture view. Each preview frame is marked with the camera side and
 * passed to processImage while readyForNextEvent allows it. The camera starts from onResume if the
 * texture is already there, or otherwise from the preview's surface callback, and it stops in
 * onPause and when the texture goes away. Subclasses supply the four abstract hooks. The capturing
 * view model belongs to this dialog, while the common and device view models belong to the
 * activity.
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
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.CameraUtil;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.databinding.FragmentCameraCaptureOldDialogBinding;
import com.pelnenor.commonutils.dialog.PermissionRequestDialogFragment;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;


/**
 * The face capture dialog on the old camera API: a title bar with a close action, the preview,
 * and every preview frame handed to processImage while the subclass is ready for it.
 */
public abstract class CameraCaptureDialogOldFragment extends PermissionRequestDialogFragment {
    protected FragmentCameraCaptureOldDialogBinding mFragmentCameraCaptureOldDialogBinding;
    protected CapturingViewModel mCapturingViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    protected DeviceViewModel mDeviceViewModel;
    /**
     * Read from the arguments in onCreate and false when there are none; it is handed to the
     * capturing view model as its manual capture mode.
     */
    protected boolean isImageCapture = false;
    /**
     * Set once the permission check has passed and the preview has been asked to start; nothing
     * here resets it, so it stays true after a later stop.
     */
    protected boolean mPermissionCheckCompleted = false;
    private OldCameraPreview mCameraPreview;
    private String mTitle = "";

    public abstract boolean biometricParametersChanged();

    public abstract void onLayoutSizeChanged();

    public abstract void processImage(NCheckFrame backImage);

    public abstract boolean readyForNextEvent();

    /**
     * Starts the preview when the camera permission is held. Otherwise it records
     * PERMISSION_NOT_GRANTED and asks for the camera permission through the base class's
     * permission list. It is called from onResume and from the preview when its surface arrives.
     */
    private void startCamera() {
        if (CameraUtil.checkPermissions(getActivity())) {
            mPermissionCheckCompleted = true;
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
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
        if (getArguments() != null) {
            isImageCapture = getArguments().getBoolean(getString(R.string.image_capture), false);
            mTitle = getArguments().getString(getString(R.string.dialog_title), "");
        }
        // Scoped to this dialog, so each dialog instance has its own capture state, unlike the
        // activity-scoped common and device view models below.
        mCapturingViewModel = new ViewModelProvider(this).get(CapturingViewModel.class);
        mCapturingViewModel.setManualCapture(isImageCapture);
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.NOT_STARTED));
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentCameraCaptureOldDialogBinding = FragmentCameraCaptureOldDialogBinding.inflate(inflater, container, false);
        return mFragmentCameraCaptureOldDialogBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty or missing title argument falls back to the default face capture title.
        mFragmentCameraCaptureOldDialogBinding.viewAppBar.topAppBar.setTitle(mTitle.isEmpty() ? getString(R.string.capture_face_title) : mTitle);
        mFragmentCameraCaptureOldDialogBinding.viewAppBar.topAppBar.inflateMenu(R.menu.dialog_close_menu);
        mFragmentCameraCaptureOldDialogBinding.viewAppBar.topAppBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_close_menu) {
                dismiss();
            }
            // Every menu click is consumed, though only the close item acts.
            return true;
        });
        // The frame lambda runs for each preview frame, and frames that arrive while
        // readyForNextEvent is false are dropped, not queued.
        mCameraPreview = new OldCameraPreview(this, mFragmentCameraCaptureOldDialogBinding.texturePreview, mCapturingViewModel, frame -> {
            frame.setFromFront(CameraUtil.isFrontCamera(getActivity(), false, null));
            if (readyForNextEvent()) {
                processImage(frame);
            }
        }, this::startCamera, this::onLayoutSizeChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface is not ready yet, onSurfaceTextureAvailable starts the camera once it is,
        // because the dialog is resumed by then.
        if (mFragmentCameraCaptureOldDialogBinding.texturePreview.isAvailable()) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        // Releases the camera on every pause; onResume opens it again.
        mCameraPreview.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the view tree can be freed; the binding must not be used after this point.
        mFragmentCameraCaptureOldDialogBinding = null;
    }
}
