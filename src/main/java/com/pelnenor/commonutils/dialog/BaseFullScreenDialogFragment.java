/*
 * Makes a dialog fill the screen in two steps. onCreate picks a title-less full-screen theme, and
 * onStart, once the dialog window exists, stretches that window to match the parent in both
 * directions.
 */
package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/** A dialog that covers the whole screen, used by the capture dialogs. */
public class BaseFullScreenDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, com.google.android.material.R.style.Theme_MaterialComponents_DayNight_NoActionBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is shown as an embedded fragment rather than a
        // dialog, so both checks are needed.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
