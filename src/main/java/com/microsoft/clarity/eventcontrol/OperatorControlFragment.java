/*
 * Reads OperatorData from the OperatorControlViewModel shared with the parent fragment and shows
 * its image, if any, in an alert with a single close button. Any dismissal, whether by the button,
 * back or a touch outside, calls the view model's close, so the review ends however the dialog
 * goes away.
 */
package com.microsoft.clarity.eventcontrol;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.microsoft.clarity.jc.OperatorControlViewModel;
import com.pelnenor.commonutils.util.OperatorData;
import com.pelnenor.ncheck.R;

/**
 * Shows the operator the latest event under review (its captured image); closing it ends the review.
 */
public class OperatorControlFragment extends DialogFragment {

    public static OperatorControlFragment newInstance() {
        return new OperatorControlFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Scoped to the parent fragment, so this dialog must be shown as a child fragment;
        // requireParentFragment throws otherwise. The parent must use the same scope to share the
        // data.
        OperatorData operatorData = new ViewModelProvider(requireParentFragment()).get(OperatorControlViewModel.class).operatorData;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.event_log)
                .setPositiveButton(R.string.close, null);
        if (operatorData != null && operatorData.getImage() != null) {
            ImageView image = new ImageView(requireContext());
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty.
            image.setImageBitmap(BitmapFactory.decodeByteArray(operatorData.getImage(), 0, operatorData.getImage().length));
            builder.setView(image);
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        new ViewModelProvider(requireParentFragment()).get(OperatorControlViewModel.class).close();
    }
}
