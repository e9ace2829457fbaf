/*
 * Asks for a new database password entered twice and reports the result to the host activity.
 * onAttach binds the activity as the DialogClickListeners target. onCreateDialog builds the form
 * and, once the dialog is shown, replaces the save button's click handling so that failed
 * validation leaves the dialog open. A valid password is passed back wrapped in DialogData and
 * tagged with TAG. Cancel and every dismissal are reported with the same tag.
 */
package com.pelnenor.databaseutils.local.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.PasswordUtil;
import com.pelnenor.databaseutils.R;
import com.pelnenor.databaseutils.databinding.FragmentDefaultDbPasswordChangeDialogBinding;

public class DefaultDbPasswordChangeDialogFragment extends DialogFragment {

    public static final String TAG = "DefaultDbPasswordChangeDialogFragment_TAG";

    /**
     * Recreated on each onCreateDialog call and holds both password fields that validation reads.
     */
    private FragmentDefaultDbPasswordChangeDialogBinding mFragmentDefaultDbPasswordChangeDialogBinding;
    /**
     * Set only in onAttach, from the host context.
     */
    protected DialogClickListeners mDialogClickListeners;

    public static DefaultDbPasswordChangeDialogFragment newInstance() {
        return new DefaultDbPasswordChangeDialogFragment();
    }

    /**
     * Checks stop at the first failure, so only one field shows an error at a time. A weak "abc"
     * flags the new-password field, and the confirm field is not checked yet.
     */
    private boolean validateDefaultPasswordChange() {
        String newPassword = mFragmentDefaultDbPasswordChangeDialogBinding.txtNewPassword.getText().toString();
        String confirmPassword;

        if (newPassword.isEmpty()) {
            mFragmentDefaultDbPasswordChangeDialogBinding.txtNewPassword.setError(getString(R.string.password_cannot_be_empty));
            return false;
        } else if (!PasswordUtil.validate(mFragmentDefaultDbPasswordChangeDialogBinding.txtNewPassword.getText().toString())) {
            mFragmentDefaultDbPasswordChangeDialogBinding.txtNewPassword.setError(getString(R.string.password_strength_not_enough));
            return false;
        }

        confirmPassword = mFragmentDefaultDbPasswordChangeDialogBinding.txtConfirmPassword.getText().toString();
        if (!newPassword.equals(confirmPassword)) {
            mFragmentDefaultDbPasswordChangeDialogBinding.txtConfirmPassword.setError(getString(R.string.passwords_not_match));
            return false;
        }

        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement DialogClickListeners. If it does not, attaching fails
        // with a ClassCastException whose message names the context.
        try {
            mDialogClickListeners = (DialogClickListeners) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.toString() + " must implement OnDataPassListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mFragmentDefaultDbPasswordChangeDialogBinding = FragmentDefaultDbPasswordChangeDialogBinding.inflate(LayoutInflater.from(getActivity()));

        // The positive listener is null here because a builder listener would close the dialog
        // after every click, valid or not. The real handler is attached in onShow.
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.database_encryption_title)
                .setView(mFragmentDefaultDbPasswordChangeDialogBinding.getRoot())
                .setCancelable(true)
                .setPositiveButton(R.string.save_password, null) //Set to null. We override the onclick
                .setNegativeButton(R.string.msg_cancel, (dialog1, which) -> {
                    // Cancel carries no data, so null is passed.
                    if (mDialogClickListeners != null) {
                        mDialogClickListeners.onNegativeButtonClick(TAG, dialog1, null);
                    }
                })
                .create();

        // The dialog's buttons exist only once it is shown, so the click handler has to be
        // installed here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (validateDefaultPasswordChange()) {
                            // Read only after validation passes, so it is non-empty, strong enough
                            // and equal to the confirmation.
                            String password = mFragmentDefaultDbPasswordChangeDialogBinding.txtNewPassword.getText().toString();

                            if (mDialogClickListeners != null) {
                                DialogClickListeners.DialogData<String> dialogDialogData = new DialogClickListeners.DialogData<>(password);
                                mDialogClickListeners.onPositiveButtonClick(DefaultDbPasswordChangeDialogFragment.TAG, dialog, dialogDialogData);
                                // The custom handler bypasses AlertDialog's automatic close, so
                                // the dialog has to be dismissed explicitly. The host then
                                // receives onDialogDismiss after onPositiveButtonClick. When no
                                // listener is set, the dialog stays open.
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Because the dialog is cancelable, this also fires on back presses and outside taps, not
        // only after save or cancel.
        if (mDialogClickListeners != null) {
            mDialogClickListeners.onDialogDismiss(TAG);
        }
    }
}
