/*
 * Shows a single-choice list of the camera resolutions given to setCameraResolutions before the
 * dialog is shown. Each entry is labelled with the resolution's toString, and the given index
 * starts checked. Tapping an item passes that resolution to the selection listener without closing
 * the list, and any dismiss notifies the optional close listener.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.CameraResolution;

import java.util.List;

/**
 * Offers the camera's resolutions with the current one checked; a choice goes to the selection
 * listener, and the close listener hears when the dialog goes away.
 */
public class CameraResolutionDialogFragment extends DialogFragment {
    public static final String TAG = CameraResolutionDialogFragment.class.getSimpleName() + "_TAG";
    private List<CameraResolution> mCameraResolutions;
    /**
     * Index of the item checked at start; -1 checks none.
     */
    private int mSelection;
    private CameraResolutionSelection mSelectionListener;
    private CameraResolutionClose mCloseListener;

    /**
     * Must run before the dialog is shown. The fields are not saved, so a recreated dialog has
     * none of them.
     */
    public void setCameraResolutions(List<CameraResolution> cameraResolutions, int selection, CameraResolutionSelection selectionListener,
                                     CameraResolutionClose closeListener) {
        mCameraResolutions = cameraResolutions;
        mSelection = selection;
        mSelectionListener = selectionListener;
        mCloseListener = closeListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated (rotation, process restore) without setCameraResolutions: with nothing to
        // offer and nowhere to report a choice, the dialog closes.
        if (mCameraResolutions == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        String[] items = new String[mCameraResolutions.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = mCameraResolutions.get(i).toString();
        }
        // Each tap reports the resolution at the tapped index, and the dialog stays open until it
        // is dismissed.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.camera_resolution)
                .setSingleChoiceItems(items, mSelection, (dialog, which) -> mSelectionListener.resolutionSelected(mCameraResolutions.get(which)))
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Optional: null skips the notification.
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    public interface CameraResolutionSelection {
        void resolutionSelected(CameraResolution cameraResolution);
    }

    public interface CameraResolutionClose {
        void onClose();
    }
}
