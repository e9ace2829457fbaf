/*
 * Shows a message with login and cancel buttons and passes either press to the
 * DialogClickListeners captured in onAttach, with null data and the fragment's tag. No dismissal
 * callback is sent, so closing the dialog by other means tells the host nothing.
 */
package com.microsoft.clarity.controlpanel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.ncheck.R;

/**
 * Asks whether to log in again after the session has expired; the host answers both buttons by its tag.
 */
public class ReLoginConfirmationDialogFragment extends DialogFragment {
    private DialogClickListeners mDialogClickListeners;

    public static ReLoginConfirmationDialogFragment newInstance() {
        return new ReLoginConfirmationDialogFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement DialogClickListeners; otherwise this cast throws
        // ClassCastException as soon as the dialog is attached.
        mDialogClickListeners = (DialogClickListeners) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.relogin_message)
                .setPositiveButton(R.string.login, (dialog, which) -> mDialogClickListeners.onPositiveButtonClick(getTag(), dialog, null))
                .setNegativeButton(R.string.cancel, (dialog, which) -> mDialogClickListeners.onNegativeButtonClick(getTag(), dialog, null))
                .create();
    }
}
