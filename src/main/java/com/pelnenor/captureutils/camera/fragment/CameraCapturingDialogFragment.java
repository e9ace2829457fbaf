/*
 * Ends a camera dialog with a single result. barcodeInstance wraps the caller's callback so the
 * dialog closes after the first barcode. faceInstance keeps a photo callback, and processImage
 * feeds it a JPEG of the processed frame and then closes the dialog. A refused or abandoned camera
 * permission also closes it, and every close is reported to the photo callback as a dismiss.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.util.NCheckFrame;

import java.io.ByteArrayOutputStream;

/**
 * The camera dialog without a face engine: it reads a barcode (the caller's arguments name the
 * BARCODE peripheral type), or takes a photo (JPEG) and hands it to its callback.
 */
public class CameraCapturingDialogFragment extends CameraCaptureDialogFragment {
    public static final String TAG = CameraCapturingDialogFragment.class.getSimpleName() + "_TAG";
    private CameraCaptureCompleteCallback mCameraCaptureCompleteCallback;

    public static CameraCapturingDialogFragment barcodeInstance(BarcodeCaptureCompleteCallback callback, Bundle bundle) {
        CameraCapturingDialogFragment fragment = new CameraCapturingDialogFragment();
        fragment.setArguments(bundle);
        // Wrapped so the dialog dismisses itself right after handing on the barcode.
        fragment.barcodeCaptureCompleteCallback = barcode -> {
            callback.onBarcodeCapture(barcode);
            fragment.dismiss();
        };
        return fragment;
    }

    public static CameraCapturingDialogFragment faceInstance(CameraCaptureCompleteCallback callback, Bundle bundle) {
        CameraCapturingDialogFragment fragment = new CameraCapturingDialogFragment();
        fragment.setArguments(bundle);
        fragment.mCameraCaptureCompleteCallback = callback;
        return fragment;
    }

    @Override
    public boolean readyForNextEvent() {
        // Frames that arrive after the dialog is dismissed are ignored.
        return !isDialogDismissed;
    }

    @Override
    public void processImage(NCheckFrame nCheckFrame) {
        Bitmap bitmap = nCheckFrame.toBitmap();
        // With no bitmap or no photo callback nothing is delivered, and the capture button is
        // enabled again so the user can retry.
        if (bitmap == null || mCameraCaptureCompleteCallback == null) {
            mCapturingViewModel.postCaptureButtonState(true);
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressed into memory at quality 90 of 100; the bytes are read only later, on the UI
        // thread.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Read into a local for the UI-thread lambda, which hands over the image and then
        // dismisses. That dismiss triggers onDismiss, so the caller also hears
        // onCameraCaptureDismiss after a photo.
        CameraCaptureCompleteCallback callback = mCameraCaptureCompleteCallback;
        requireActivity().runOnUiThread(() -> {
            callback.onCameraCaptureComplete(jpeg.toByteArray());
            dismiss();
        });
    }

    @Override
    public boolean biometricParametersChanged() {
        return false;
    }

    @Override
    public void onLayoutSizeChanged() {
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only faceInstance sets this callback, so barcode dialogs report no dismiss here.
        if (mCameraCaptureCompleteCallback != null) {
            mCameraCaptureCompleteCallback.onCameraCaptureDismiss();
        }
    }

    @Override
    protected void onPermissionGranted() {
    }

    /**
     * Each path that ends without the camera permission closes the dialog, since the camera cannot
     * run.
     */
    @Override
    protected void onPermissionRationaleCancelled() {
        dismiss();
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {
    }

    @Override
    protected void continueWithoutPermissionGranted() {
        dismiss();
    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {
        dismiss();
    }
}
