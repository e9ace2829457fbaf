/*
 * A dialog that reads one card from a keyboard-style RFID reader. onCreateDialog creates an
 * RFIDCaptureService with no capture callbacks and passes every key event of the dialog to it;
 * when a number is completed, the callback gets it and the dialog dismisses itself.
 */
package com.pelnenor.captureutils.rfid.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.rfid.api.RFIDCaptureCompleteCallback;
import com.pelnenor.captureutils.rfid.util.RFIDCaptureService;

/**
 * Asks for a card on the RFID reader and hands the card number to the callback, then closes.
 */
public class RFIDCaptureDialogFragment extends DialogFragment {
    private RFIDCaptureCompleteCallback mCallback;
    private String mTitle;
    private String mHint;

    public static RFIDCaptureDialogFragment newInstance(RFIDCaptureCompleteCallback callback) {
        return newInstance(callback, null, null);
    }

    /**
     * The callback, title and hint are stored only in fields, not in the arguments Bundle, so a
     * fragment the system recreates has them null. The checks in onCreateDialog then fall back to
     * no callback, no title and the default hint.
     */
    public static RFIDCaptureDialogFragment newInstance(RFIDCaptureCompleteCallback callback, String title, String hint) {
        RFIDCaptureDialogFragment fragment = new RFIDCaptureDialogFragment();
        fragment.mCallback = callback;
        fragment.mTitle = title;
        fragment.mHint = hint;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Passing null capturing callbacks skips the isReadyToRecord check. If RFID is blocked, a
        // completed number is dropped and the dialog stays open.
        RFIDCaptureService reader = new RFIDCaptureService(requireContext(), rfid -> {
            if (mCallback != null) {
                mCallback.onRFIDCapture(rfid);
            }
            dismiss();
        }, null, this);
        // An empty title gives a dialog without a title, and an empty hint shows the default scan
        // hint. Cancel closes the dialog without calling the callback.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(mTitle == null || mTitle.isEmpty() ? null : mTitle)
                .setMessage(mHint == null || mHint.isEmpty() ? getString(R.string.rfid_scan_hint) : mHint)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Keys that belong to a card number are consumed here; other keys, such as Back, return
        // false and keep their usual effect.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> reader.onKeyEvent(event));
        return dialog;
    }
}
