/*
 * Builds a Material alert with a title, a message and an OK button that only dismisses it; all of
 * its text comes from string resources.
 */
package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;

/** Tells that the biometric licence could not be obtained, so capturing does not work. */
public class LicenseFailedDialogFragment extends DialogFragment {

    /**
     * Tag for the fragment manager, so callers can look up an instance that is already shown
     * before adding another.
     */
    public static final String TAG = "LicenseFailedDialogFragment_TAG";

    public static LicenseFailedDialogFragment newInstance() {
        return new LicenseFailedDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.license_manager)
                .setMessage(R.string.license_status_obtained_failed)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
