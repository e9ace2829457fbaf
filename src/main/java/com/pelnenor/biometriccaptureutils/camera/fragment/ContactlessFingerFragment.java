/*
 * Runs contactless finger capture on top of the shared camera capture fragment. Each preview frame
 * goes to processImage, which hands it to live finger detection or, once capture is requested, to
 * full extraction in the finger view model. The view model reports back through three channels set
 * up in onViewCreated. Progress pairs drive the loading overlay and capture button. An Rx stream
 * of finger attributes is drawn on the graphic overlay. Captured-data results end in a parent
 * callback, a license status or an error toast. Camera states from the parent-scoped capturing
 * view model start and stop the finger view model, rebuild the overlay drawer and toggle finger
 * and barcode availability.
 */
package com.pelnenor.biometriccaptureutils.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.biometriccaptureutils.camera.util.NFingerAttributes;
import com.pelnenor.biometriccaptureutils.camera.viewmodel.ContactlessFingerViewModel;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.captureutils.camera.api.ManualCaptureCompleteCallBack;
import com.pelnenor.captureutils.camera.fragment.CameraCaptureFragment;
import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.api.CapturingCallBacks;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.EventToast;

import java.util.List;

/**
 * Displays the live Finger Views using the camera.
 * It provides option to capture the Finger from the live view by using the capture button provided.
 */
public class ContactlessFingerFragment extends CameraCaptureFragment {

    public static final String TAG = ContactlessFingerFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = ContactlessFingerFragment.class.getSimpleName();

    /**
     * Scoped to the parent fragment in onCreate, so camera state, capture-button state and
     * readiness are shared with it. It is reset on every creation of this fragment.
     */
    protected CapturingViewModel mCapturingViewModel;

    private ContactlessFingerViewModel mContactlessFingerViewModel;
    private PeripheralViewModel mPeripheralViewModel;
    /**
     * Overlay drawer, null until the first PREVIEW_CHANGE camera state and replaced on each later
     * one with the new texture size. The null checks before clearing guard the period before then.
     */
    private NFingerAttributes mNFingerAttributes;
    /**
     * Holds the parent fragment when it implements the callback. It is set in onAttach and cleared
     * in onDetach, and successful results are dropped while it is null.
     */
    private ManualCaptureCompleteCallBack mManualCaptureCompleteCallBack;
    /**
     * True from a requested capture until the captured-data observer runs. While it is true,
     * processImage skips live finger frames.
     */
    private boolean mIsFingerExtracting = false;
    /**
     * Subscription to the attributes stream. It is disposed and nulled in onDestroyView so the
     * stream stops drawing into a destroyed view.
     */
    private Disposable mNFAttributesDisposable;

    public ContactlessFingerFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create the ContactlessFingerFragment.
     *
     * @param args Argument passing bundle.
     * @return A new instance of fragment ContactlessFingerFragment.
     */
    public static ContactlessFingerFragment newInstance(Bundle args) {
        // Arguments go through setArguments so they survive the framework recreating the fragment
        // through the empty constructor.
        ContactlessFingerFragment fragment = new ContactlessFingerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used to set the capture call back listener.
     *
     * @param capturingCallBacks capturing call backs listener.
     */
    private void setCapturingCallback(CapturingCallBacks capturingCallBacks) {
        this.capturingCallBacks = capturingCallBacks;
    }

    @Override
    public boolean readyForNextEvent() {
        // Readiness comes from mCommonCapturingViewModel, an inherited model, not from
        // mCapturingViewModel.
        return mCommonCapturingViewModel.isReadyForNextEvent();
    }

    @Override
    public boolean biometricParametersChanged() {
        return mContactlessFingerViewModel.biometricParametersChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a parent fragment is checked, not the host activity. Any other parent leaves the
        // callback null.
        Fragment parent = getParentFragment();
        if (parent instanceof ManualCaptureCompleteCallBack) {
            mManualCaptureCompleteCallBack = (ManualCaptureCompleteCallBack) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireParentFragment throws if this fragment is not nested in another fragment. Both
        // shared models are reset so state from a previous capture does not carry over.
        mCapturingViewModel = new ViewModelProvider(requireParentFragment()).get(CapturingViewModel.class);
        mCapturingViewModel.reset();
        mPeripheralViewModel = new ViewModelProvider(requireParentFragment()).get(PeripheralViewModel.class);
        mPeripheralViewModel.reset();
        // Unlike the two shared models, the finger view model is scoped to this fragment and lives
        // only as long as it.
        mContactlessFingerViewModel = new ViewModelProvider(this).get(ContactlessFingerViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (mNFAttributesDisposable != null) {
            mNFAttributesDisposable.dispose();
            mNFAttributesDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the callback gone, any result arriving after detach is not passed to the parent.
        mManualCaptureCompleteCallBack = null;
    }

    @Override
    public void onLayoutSizeChanged() {
        // A layout size change runs the same wind-down as the BEFORE_STOP and STOP camera states.
        // It passes false to onCameraStop, where the STOP state passes true.
        mContactlessFingerViewModel.beforePreviewStop();
        mContactlessFingerViewModel.onCameraStop(false);
        if (mNFingerAttributes != null) {
            mNFingerAttributes.clearGraphicOverlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume always restarts with live detection enabled, even if an extraction was pending
        // when the fragment paused.
        mIsFingerExtracting = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the inherited capture button icon with a camera icon taken from the capture
        // utils resources.
        mFragmentCameraCaptureBinding.btnCapture.setImageResource(com.pelnenor.captureutils.R.drawable.ic_camera_alt_white_48dp);
        // LiveData hands its latest value to an observer that attaches later, so progress posted
        // by this call still reaches the observer below.
        mContactlessFingerViewModel.initializeBiometricClient();

        // Each value pairs a progress type with a running flag. INITIALIZATION true shows the
        // loading view and disables capture, while false hides it and re-enables capture.
        // EXTRACTION toggles only the loading view and leaves the button to the result observer. A
        // null value just hides the loading view.
        mContactlessFingerViewModel.getExtractionStatusLiveData().observe(getViewLifecycleOwner(), progressStatus -> {
            if (progressStatus != null) {
                if (progressStatus.first == ContactlessFingerViewModel.ProgressType.INITIALIZATION) {
                    if (progressStatus.second) {
                        mFragmentCameraCaptureBinding.viewProgress.viewLoading.setVisibility(View.VISIBLE);
                        mFragmentCameraCaptureBinding.viewProgress.txtProgressStatus.setText(R.string.initializing);
                        mCapturingViewModel.setCaptureButtonState(false);
                    } else {
                        mFragmentCameraCaptureBinding.viewProgress.viewLoading.setVisibility(View.GONE);
                        mFragmentCameraCaptureBinding.viewProgress.txtProgressStatus.setText("");
                        mCapturingViewModel.setCaptureButtonState(true);
                    }
                } else if (progressStatus.first == ContactlessFingerViewModel.ProgressType.EXTRACTION) {
                    if (progressStatus.second) {
                        // Extraction has begun, so the inherited finger extraction timer is
                        // stopped before the loading view is shown.
                        stopFingerExtractionTimer();
                        mFragmentCameraCaptureBinding.viewProgress.viewLoading.setVisibility(View.VISIBLE);
                        mFragmentCameraCaptureBinding.viewProgress.txtProgressStatus.setText(R.string.extracting);
                    } else {
                        mFragmentCameraCaptureBinding.viewProgress.viewLoading.setVisibility(View.GONE);
                        mFragmentCameraCaptureBinding.viewProgress.txtProgressStatus.setText("");
                    }
                }
            } else {
                mFragmentCameraCaptureBinding.viewProgress.viewLoading.setVisibility(View.GONE);
                mFragmentCameraCaptureBinding.viewProgress.txtProgressStatus.setText("");
            }
        });

        // Draw the finger attributes on the main thread
        mNFAttributesDisposable = mContactlessFingerViewModel.getNFAttributesPublishSubjects().observeOn(AndroidSchedulers.mainThread()).
                subscribe(objects -> mNFingerAttributes.drawAttributes((List) objects.first, (Size) objects.second));

        // BEFORE_PREVIEWING starts the finger model. BEFORE_STOP and STOP wind it down, with STOP
        // also clearing the overlay. PREVIEW_CHANGE builds a fresh overlay drawer from the
        // reported texture size.
        mCapturingViewModel.getCameraStateLiveData().observe(getViewLifecycleOwner(), cameraStateData -> {
            //do the different action based on the current camera state
            if (cameraStateData.getCameraState() == CameraState.BEFORE_STOP) {
                //this preview is going to stop
                mContactlessFingerViewModel.beforePreviewStop();
            } else if (cameraStateData.getCameraState() == CameraState.STOP) {
                mContactlessFingerViewModel.onCameraStop(true);
                if (mNFingerAttributes != null) {
                    mNFingerAttributes.clearGraphicOverlay();
                }
            } else if (cameraStateData.getCameraState() == CameraState.PREVIEWING) {
                // On PREVIEWING, finger and barcode peripherals are flagged available only for the
                // subtypes that the capturing model reports as available.
                if (mCapturingViewModel.isAvaialble(IdDataSubType.FINGER)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FINGER, true);
                }
                if (mCapturingViewModel.isAvaialble(IdDataSubType.BARCODE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.BARCODE, true);
                }
            } else if (cameraStateData.getCameraState() == CameraState.PREVIEW_CHANGE) {
                boolean isMirrorPreview = AppSettings.isMirrored(getActivity());
                // Mirror the overlay when the preview is mirrored
                if (isMirrorPreview) {
                    mFragmentCameraCaptureBinding.graphicOverlayView.setScaleX(-1f);
                } else {
                    mFragmentCameraCaptureBinding.graphicOverlayView.setScaleX(1f);
                }

                // A new drawer per preview change keeps overlay drawing matched to the current
                // texture size.
                mNFingerAttributes = new NFingerAttributes(mFragmentCameraCaptureBinding.graphicOverlayView, cameraStateData.getTextureSize());
                mNFingerAttributes.setCameraParameters(false, cameraStateData);
            } else if (cameraStateData.getCameraState() == CameraState.UNAVAILABLE ||
                    cameraStateData.getCameraState() == CameraState.STOP ||
                    cameraStateData.getCameraState() == CameraState.PERMISSION_NOT_GRANTED
                    || cameraStateData.getCameraState() == CameraState.UNAUTHORIZED) {
                // Finger and barcode are flagged unavailable when the camera cannot preview.
                if (mCapturingViewModel.isAvaialble(IdDataSubType.FINGER)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.FINGER, false);
                }
                if (mCapturingViewModel.isAvaialble(IdDataSubType.BARCODE)) {
                    mPeripheralViewModel.setPeripheralLiveData(IdDataSubType.BARCODE, false);
                }
            } else if (cameraStateData.getCameraState() == CameraState.BEFORE_PREVIEWING) {
                mContactlessFingerViewModel.onCameraStart();
            }
        });

        // Results are sorted by status string. OK with neither template nor image is a failure. OK
        // with data starts mPlayer and passes image, template and biometric type to the parent.
        // OPERATION_NOT_ACTIVATED records the license status. Any other or null status is a
        // failure. Failure paths show a toast and re-enable the capture button; the success path
        // leaves the button alone.
        mContactlessFingerViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), biometricCapturedData -> {
            if (biometricCapturedData != null) {
                if (biometricCapturedData.getNBiometricStatus() != null) {
                    if (biometricCapturedData.getNBiometricStatus().equals(NBiometricStatus.OK.toString())) {
                        if (biometricCapturedData.getTemplate() == null && biometricCapturedData.getImage() == null) {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_extract, getActivity());
                            mCapturingViewModel.setCaptureButtonState(true);
                        } else {
                            if (mManualCaptureCompleteCallBack != null) {
                                mPlayer.start();
                                mManualCaptureCompleteCallBack.cameraCaptureComplete(biometricCapturedData.getImage(),
                                        biometricCapturedData.getTemplate(), biometricCapturedData.getmBiometricType());
                            }
                        }
                    } else if (biometricCapturedData.getNBiometricStatus().equals(NBiometricStatus.OPERATION_NOT_ACTIVATED.toString())) {
                        mCapturingViewModel.setCaptureButtonState(true);
                        // The license flag is inverted into an activation status, and null passes
                        // on as null. For example, failed true gives false, and failed false gives
                        // true.
                        Boolean isLicenseFailed = biometricCapturedData.isIsLicenseFailed();
                        mCommonCapturingViewModel.setBiometricLicenseActivationStatus(isLicenseFailed == null ? null : !isLicenseFailed);
                    } else {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_extract, getActivity());
                        mCapturingViewModel.setCaptureButtonState(true);
                    }
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_extract, getActivity());
                    mCapturingViewModel.setCaptureButtonState(true);
                }
            }
            // Runs for every value, whether it is a success, a failure or null.
            mIsFingerExtracting = false;
        });

        mCapturingViewModel.getCaptureButtonEnableStateLiveData().observe(getViewLifecycleOwner(), isCaptureEnable -> {
        });
    }

    @Override
    protected void onPermissionGranted() {
        // When permission is granted
    }

    @Override
    protected void continueWithoutPermissionGranted() {
        // While continuing without permission
    }

    @Override
    protected void onPermissionRationaleCancelled() {
        // When permission rational is cancelled
    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {
        // When permission required dialog is cancelled
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {
        // While permission to be granted from the app setting
    }

    @Override
    public void processImage(NCheckFrame frame) {
        // Frames are used only while the capturing model reports finger capture as ready. A
        // requested capture sends the frame to full extraction. Otherwise the frame feeds live
        // detection, unless an extraction is still running.
        if (mCapturingViewModel.isReadyToCapture(IdDataSubType.FINGER)) {
            if (mCaptureRequested) {
                // Set before extraction starts so that frames arriving meanwhile skip live
                // detection.
                mIsFingerExtracting = true;
                // mNFingerAttributes is assigned only on PREVIEW_CHANGE, so this call depends on a
                // preview change having happened first.
                mNFingerAttributes.clearRectangle();
                mContactlessFingerViewModel.onImageCaptured(frame);
            } else if (!mIsFingerExtracting) {
                mContactlessFingerViewModel.onFingerFrameCaptured(frame);
            }
        } else {
            // Posting an empty (null) result here makes the captured-data observer run, which
            // resets mIsFingerExtracting and shows no extraction failure for a skipped frame.
            mContactlessFingerViewModel.postCapturedData(null);
        }
    }
}
