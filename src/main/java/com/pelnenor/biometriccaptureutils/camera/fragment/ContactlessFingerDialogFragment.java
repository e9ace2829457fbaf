/*
 * Shows contactless finger capture as a dialog whose only content is a FrameLayout created in
 * code, into which a ContactlessFingerFragment is placed through the child fragment manager. The
 * result callback is taken at attach time from the parent fragment, or else from the host context.
 * When the child reports a capture, the image and template go out as a finger result and the
 * dialog is dismissed, and the dismissal then also sends a finger dismiss notice.
 */
package com.pelnenor.biometriccaptureutils.camera.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pelnenor.captureutils.camera.api.ManualCaptureCompleteCallBack;
import com.pelnenor.captureutils.common.api.BiometricCaptureCompleteCallback;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;

/**
 * Contactless finger capture (the camera photographs the fingers) in a dialog: the captured
 * fingers go to the host's biometric capture callback, and the dialog closes.
 */
public class ContactlessFingerDialogFragment extends DialogFragment implements ManualCaptureCompleteCallBack {
    /**
     * Bundle key for the holder view id, so a recreated dialog reuses the same container id.
     */
    private static final String KEY_HOLDER_ID = "finger_holder_id";
    private BiometricCaptureCompleteCallback mCaptureCompleteCallback;
    private int mHolderId = View.NO_ID;

    public static ContactlessFingerDialogFragment newInstance(Bundle arguments) {
        ContactlessFingerDialogFragment fragment = new ContactlessFingerDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment takes priority; if neither it nor the context implements the
        // callback, the field stays null and results are not delivered.
        if (parentFragment instanceof BiometricCaptureCompleteCallback) {
            mCaptureCompleteCallback = (BiometricCaptureCompleteCallback) parentFragment;
        } else if (context instanceof BiometricCaptureCompleteCallback) {
            mCaptureCompleteCallback = (BiometricCaptureCompleteCallback) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout fingerHolder = new FrameLayout(inflater.getContext());
        // The child fragment manager restores ContactlessFingerFragment into the container with
        // the saved id, so after recreation that id is restored before any new one is generated.
        if (mHolderId == View.NO_ID && savedInstanceState != null) {
            mHolderId = savedInstanceState.getInt(KEY_HOLDER_ID, View.NO_ID);
        }
        if (mHolderId == View.NO_ID) {
            mHolderId = View.generateViewId();
        }
        fingerHolder.setId(mHolderId);
        return fingerHolder;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_HOLDER_ID, mHolderId);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added only on first creation; after recreation the child fragment manager restores the
        // existing child, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(view.getId(), ContactlessFingerFragment.newInstance(getArguments()), ContactlessFingerFragment.TAG).commit();
        }
    }

    @Override
    public void cameraCaptureComplete(byte[] image, byte[] template, IdDataSubType idDataSubType) {
        if (mCaptureCompleteCallback != null) {
            mCaptureCompleteCallback.onBiometricCaptureCompleteCallback(BiometricType.finger, image, template);
        }
        // Dismissing leads to onDismiss, so the callback gets the capture result followed by the
        // dismiss notice.
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCaptureCompleteCallback != null) {
            mCaptureCompleteCallback.onBiometricCaptureDismiss(BiometricType.finger);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so that no later result goes to a detached host.
        mCaptureCompleteCallback = null;
    }
}
