/*
 * Runs a face-capture dialog on top of a camera capture base fragment. Camera frames go to a face
 * view model, and the view model answers in three ways: a stream of face attributes that draws
 * rectangles, captured-data LiveData that delivers the image or template, and ICAO warning text.
 * Camera-state LiveData starts and stops the view model and caches the preview geometry that the
 * drawing step needs. The result callback is resolved in onAttach and cleared in onDetach. The
 * view model and shutter player are set up in onCreate, observers are wired in onViewCreated, the
 * attribute subscription is disposed in onDestroyView and the player is released in onDestroy.
 */
package com.pelnenor.biometriccaptureutils.camera.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.biometriccaptureutils.camera.Attribute;
import com.pelnenor.biometriccaptureutils.camera.bo.BiometricCapturedData;
import com.pelnenor.biometriccaptureutils.camera.viewmodel.FaceCapturingOldViewModel;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.captureutils.camera.fragment.CameraCaptureDialogOldFragment;
import com.pelnenor.captureutils.camera.util.AttributeView;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.BiometricCaptureCompleteCallback;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;

import java.util.List;

public class BiometricFaceCaptureOldDialogFragment extends CameraCaptureDialogOldFragment {

    /**
     * Public tag made of the simple class name plus a suffix; LOG_TAG below is the bare simple
     * name used only for logging.
     */
    public static final String TAG = BiometricFaceCaptureOldDialogFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = BiometricFaceCaptureOldDialogFragment.class.getSimpleName();
    /**
     * Subscription to the view model's attribute stream; it is created in onViewCreated and
     * disposed in onDestroyView because it draws into the view.
     */
    private Disposable mDisposableNLAttributes = null;
    private FaceCapturingOldViewModel mFaceCapturingOldViewModel;
    private BiometricCaptureCompleteCallback mCaptureCompleteCallback;
    private MediaPlayer mPlayer;
    /**
     * These geometry fields stay at their default zero until the first PREVIEW_CHANGE camera state
     * fills them, and drawFaceRectangle passes them straight to the attribute view.
     */
    private float mScalingFactor;
    private int mViewPortWidth;
    private int mViewPortHeight;
    private int mCameraPreviewWidth;
    private int mCameraPreviewHeight;
    private int mCameraDisplayOrientation;

    /**
     * Null-safe dispose that also skips a disposable that is already disposed, so calling it twice
     * does nothing.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable == null || disposable.isDisposed()) {
            return;
        }
        disposable.dispose();
    }

    /**
     * Draws one rectangle per valid face while holding the attribute view's lock. Any exception is
     * logged rather than rethrown, because an exception thrown inside the subscriber lambda would
     * otherwise end the attribute subscription.
     */
    private void drawFaceRectangle(List<Attribute> nlAttributes) {
        if (mFragmentCameraCaptureOldDialogBinding.attributeView != null) {
            try {
                synchronized (mFragmentCameraCaptureOldDialogBinding.attributeView) {
                    for (Attribute nlAttribute : nlAttributes) {
                        // Faces that fail the view model's validity check are skipped and are not
                        // drawn.
                        if (!mFaceCapturingOldViewModel.checkForValidFace(nlAttribute)) {
                            continue;
                        }
                        Rect rect = nlAttribute.getRect();
                        mFragmentCameraCaptureOldDialogBinding.attributeView.drawRectangle(rect, nlAttribute.getYaw(), mScalingFactor, isMirror(), mViewPortWidth, mViewPortHeight, mCameraDisplayOrientation);
                    }
                }
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "exception on drawFaceRectangle ", e);
            }
        }
    }

    /**
     * The mirrored setting inverts the default, which is to mirror only the front camera. Mirrored
     * on with the back camera gives true, and mirrored off with the front camera gives true; the
     * other two cases give false.
     */
    private boolean isMirror() {
        if (AppSettings.isMirrored(getActivity())) {
            return AppSettings.getCurrentCameraFacing(getActivity()) == Camera.CameraInfo.CAMERA_FACING_BACK;

        } else {
            return AppSettings.getCurrentCameraFacing(getActivity()) == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    /**
     * Use this factory so the bundle is attached as fragment arguments and survives recreation.
     */
    public static BiometricFaceCaptureOldDialogFragment newInstance(Bundle bundle) {
        BiometricFaceCaptureOldDialogFragment cameraCaptureDialogFragment = new BiometricFaceCaptureOldDialogFragment();
        cameraCaptureDialogFragment.setArguments(bundle);
        return cameraCaptureDialogFragment;
    }

    @Override
    public boolean biometricParametersChanged() {
        return false;
    }

    /**
     * Without camera permission the dialog cannot capture, so it closes.
     */
    @Override
    protected void continueWithoutPermissionGranted() {
        dismiss();
    }

    /**
     * The parent fragment is preferred as the result callback over the host context. If neither
     * implements the interface, the callback stays null and captured results are never delivered.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BiometricCaptureCompleteCallback) {
            mCaptureCompleteCallback = (BiometricCaptureCompleteCallback) parentFragment;
        } else {
            if (context instanceof BiometricCaptureCompleteCallback) {
                mCaptureCompleteCallback = (BiometricCaptureCompleteCallback) context;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFaceCapturingOldViewModel = new ViewModelProvider(this).get(FaceCapturingOldViewModel.class);
        // In manual image-capture mode the view model waits for a user capture instead of
        // extracting on its own.
        mFaceCapturingOldViewModel.setManualCapture(isImageCapture);
        mFaceCapturingOldViewModel.setFacePropertiesDetection(false, false);
        mFaceCapturingOldViewModel.initializeICAOWarnings(getActivity());
        mFaceCapturingOldViewModel.setDebuggingEnabled(AppSettings.isDebuggingEnabled(getActivity()));
        // Detection is stopped when low-power mode is on, or when the server version is
        // incompatible and offline mode is off. For example, low power off, incompatible server
        // and offline enabled gives false, so detection keeps running.
        boolean isDetectionStopped = (AppSettings.isLowPowerMode(getActivity()) || (!VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion) && !DeviceSettings.isOfflineEnabled()));
        mFaceCapturingOldViewModel.detectFrame(isDetectionStopped);
        mFaceCapturingOldViewModel.setPowerSavingModeState(AppSettings.isInPowersavingMode(getActivity()));
        mFaceCapturingOldViewModel.isCaptureForEnroll = true;
        // The shutter sound is played only on a successful delivery and only when the
        // shutter-sound setting is on.
        mPlayer = MediaPlayer.create(getActivity(), com.pelnenor.captureutils.R.raw.shutter_sound);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player created in onCreate.
        mPlayer.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposeDisposable(mDisposableNLAttributes);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no result or dismissal is sent to a host the fragment has left.
        mCaptureCompleteCallback = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (mCaptureCompleteCallback != null) {
            mCaptureCompleteCallback.onBiometricCaptureDismiss(BiometricType.face);
        }
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {
        // Only sets the permission-check flag; any preview start based on it is left to the base
        // class.
        mPermissionCheckCompleted = true;
    }

    /**
     * Intentionally empty; layout size changes are picked up on the next PREVIEW_CHANGE.
     */
    @Override
    public void onLayoutSizeChanged() {

    }

    @Override
    protected void onPermissionGranted() {
        mPermissionCheckCompleted = true;
    }

    @Override
    protected void onPermissionRationaleCancelled() {
        dismiss();
    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // PREVIEWING and PERMISSION_NOT_GRANTED are matched on purpose and ignored.
        mCapturingViewModel.getCameraStateLiveData().observe(getViewLifecycleOwner(), cameraState -> {
            CameraStateData data = cameraState;
            if (data.getCameraState() == CameraState.BEFORE_STOP) {
                mFaceCapturingOldViewModel.beforePreviewStop();
            } else if (data.getCameraState() == CameraState.STOP) {
                // Clears any drawn rectangle so a stale face box is not left over the stopped
                // preview.
                mFaceCapturingOldViewModel.onCameraStop(true);
                if (mFragmentCameraCaptureOldDialogBinding.attributeView != null) {
                    mFragmentCameraCaptureOldDialogBinding.attributeView.clearRectangle();
                }

            } else if (data.getCameraState() == CameraState.PREVIEWING || data.getCameraState() == CameraState.PERMISSION_NOT_GRANTED) {
            } else if (data.getCameraState() == CameraState.PREVIEW_CHANGE) {
                // Captures the on-screen texture size and the camera's scaling, preview size and
                // orientation. Rectangles drawn later are mapped with these values.
                mFaceCapturingOldViewModel.beforePreviewStart(data);
                mViewPortWidth = mFragmentCameraCaptureOldDialogBinding.texturePreview.getWidth();
                mViewPortHeight = mFragmentCameraCaptureOldDialogBinding.texturePreview.getHeight();
                mScalingFactor = data.getScalingFactor();
                mCameraPreviewHeight = data.getPreviewHeight();
                mCameraPreviewWidth = data.getPreviewWidth();
                mCameraDisplayOrientation = data.getCameraDisplayOrientation();
            } else if (data.getCameraState() == CameraState.BEFORE_PREVIEWING) {
                mFaceCapturingOldViewModel.onCameraStart();
            }
        });

        // Each emitted attribute list redraws the face rectangles. The handle is kept so
        // onDestroyView can dispose it.
        mDisposableNLAttributes = mFaceCapturingOldViewModel.getNLAttributesObservable().subscribeOn(AndroidSchedulers.mainThread()).subscribe(nlAttributes -> drawFaceRectangle(nlAttributes));

        mFaceCapturingOldViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), o -> {
            BiometricCapturedData capturedData = o;
            if (capturedData != null) {
                // Status is compared as the string form of the enum values. OK, NONE and every
                // other status each lead to a different branch.
                if (capturedData.getNBiometricStatus().equals(NBiometricStatus.OK.toString())) {
                    // Clears the rectangle when the result is not a detection result.
                    if (!capturedData.isDetection()) {
                        if (mFragmentCameraCaptureOldDialogBinding.attributeView != null) {
                            mFragmentCameraCaptureOldDialogBinding.attributeView.clearRectangle();
                        }
                    }
                    // The capture button is re-enabled only when a face was detected but is not
                    // yet ready to extract.
                    if ((capturedData.isDetection() && !capturedData.isReadyToExtract())) {
                        mCapturingViewModel.setCaptureButtonState(true);
                    }
                    // A result holding an image or a template is delivered and closes the dialog.
                    // If no callback is attached, the result is dropped and the dialog stays open.
                    if (capturedData.getTemplate() != null || capturedData.getImage() != null) {
                        if (mCaptureCompleteCallback != null) {
                            if (AppSettings.isShutterSoundEnabled(getActivity())) {
                                mPlayer.start();
                            }
                            mCaptureCompleteCallback.onBiometricCaptureCompleteCallback(BiometricType.face, capturedData.getImage(), capturedData.getTemplate());
                            dismiss();
                        }
                    }

                } else if (!capturedData.getNBiometricStatus().equals(NBiometricStatus.NONE.toString())) {
                    if (capturedData.getNBiometricStatus() != null) {
                        if (!capturedData.isDetection()) {
                            if (mFragmentCameraCaptureOldDialogBinding.attributeView != null) {
                                mFragmentCameraCaptureOldDialogBinding.attributeView.clearRectangle();
                            }
                        }

                        // A spoof result always shows a toast; a generic failure toast is shown
                        // only in manual image-capture mode.
                        if (capturedData.getNBiometricStatus().equals(NBiometricStatus.SPOOF_DETECTED.toString())) {
                            getActivity().runOnUiThread(() -> EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_spoof_detected, getActivity()));
                        } else if(isImageCapture){
                            getActivity().runOnUiThread(() -> EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_capture_face, getActivity()));
                        }

                    }
                    // Every non-OK, non-NONE status re-enables the capture button so the user can
                    // try again.
                    mCapturingViewModel.setCaptureButtonState(true);
                } else {
                    mCapturingViewModel.setCaptureButtonState(true);
                }
            }
        });

        // A null warning hides and empties the text only if it is visible. A non-null warning
        // shows the view if it is hidden and then sets the text.
        mFaceCapturingOldViewModel.getICAOWarningLiveData().observe(getViewLifecycleOwner(), o -> {
            String warning = o;
            if (warning == null) {
                if (mFragmentCameraCaptureOldDialogBinding.txtWarning.getVisibility() == View.VISIBLE) {
                    mFragmentCameraCaptureOldDialogBinding.txtWarning.setText("");
                    mFragmentCameraCaptureOldDialogBinding.txtWarning.setVisibility(View.GONE);
                }
            } else {
                if (mFragmentCameraCaptureOldDialogBinding.txtWarning.getVisibility() == View.GONE) {
                    mFragmentCameraCaptureOldDialogBinding.txtWarning.setVisibility(View.VISIBLE);
                }
                mFragmentCameraCaptureOldDialogBinding.txtWarning.setText(warning);
            }
        });

        mCommonCapturingViewModel.getDeviceSettingUpdatedLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            // Recomputes the same stop condition as onCreate after a device-settings update.
            boolean isDetectionStopped = (AppSettings.isLowPowerMode(getActivity())|| (!VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion) && !DeviceSettings.isOfflineEnabled()));
            // detectFrame is called only when isDetecting() differs from the new flag. For
            // example, isDetecting() false and a stop flag of true leads to detectFrame(true).
            if (mFaceCapturingOldViewModel.isDetecting() != isDetectionStopped) {
                mFaceCapturingOldViewModel.detectFrame(isDetectionStopped);
            }
        });

    }

    @Override
    public void processImage(NCheckFrame backImage) {
        // Frames go to the view model only while it reports that it should extract; other frames
        // are dropped.
        if (mFaceCapturingOldViewModel.doExtract()) {
            mFaceCapturingOldViewModel.onFaceFrameCaptured(backImage, isImageCapture);
        }
    }

    @Override
    public boolean readyForNextEvent() {
        // Always ready, so the base class may deliver the next event at any time.
        return true;
    }
}
