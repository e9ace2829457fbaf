/*
 * Builds a yes/no dialog from the BiometricType that newInstance stores in the arguments. Each
 * button press and the dismissal go to a DialogClickListeners host that is looked up anew on every
 * call, always with the fragment's tag so the host can tell this dialog apart. Both buttons pass
 * the same DialogData that wraps the type.
 */
package com.microsoft.clarity.bd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.ncheck.R;

/**
 * Asks an unidentified person whether to enrol the biometric just captured; the answer, with the biometric
 * type as its data, goes to the parent fragment (or the activity) as DialogClickListeners, and so does its dismissal.
 */
public class SelfEnrollConfirmationDialogFragment extends DialogFragment {
    private static final String BIOMETRIC_TYPE = "BIOMETRIC_TYPE";

    public static SelfEnrollConfirmationDialogFragment newInstance(BiometricType biometricType) {
        SelfEnrollConfirmationDialogFragment fragment = new SelfEnrollConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(BIOMETRIC_TYPE, biometricType);
        fragment.setArguments(args);
        return fragment;
    }

    private DialogClickListeners listener() {
        // The parent fragment is used when it implements the interface. Otherwise the activity is
        // cast, which throws ClassCastException if it doesn't implement it either. Looking the
        // host up at call time, not caching it, means the current parent or activity is reached
        // after the fragment is recreated.
        return getParentFragment() instanceof DialogClickListeners ? (DialogClickListeners) getParentFragment() : (DialogClickListeners) requireActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws if no arguments were set, as happens when the public constructor
        // is used directly instead of newInstance.
        BiometricType biometricType = (BiometricType) requireArguments().getSerializable(BIOMETRIC_TYPE);
        DialogClickListeners.DialogData<BiometricType> data = new DialogClickListeners.DialogData<>(biometricType);
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.self_enroll_template)
                .setMessage(R.string.self_enroll_template_employee)
                .setPositiveButton(R.string.yes, (dialog, which) -> listener().onPositiveButtonClick(getTag(), dialog, data))
                .setNegativeButton(R.string.no, (dialog, which) -> listener().onNegativeButtonClick(getTag(), dialog, data))
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs after a button press, because the alert dialog closes itself on either button,
        // so the host gets the answer first and then the dismissal.
        listener().onDialogDismiss(getTag());
    }
}
