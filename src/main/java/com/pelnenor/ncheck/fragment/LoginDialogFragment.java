/*
 * Shows a login dialog with user id and password fields that passes the entered text to a
 * LoginDialogCallback and then closes. Pressing OK calls the callback if one is set and then
 * dismisses. If nothing is pressed, the dialog dismisses itself after 10000 ms. The timer is
 * posted on the content view, restarted in onStart and cancelled in onStop, so it runs only while
 * the dialog is started.
 */
package com.pelnenor.ncheck.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelnenor.ncheck.R;

public class LoginDialogFragment extends DialogFragment {
    public interface LoginDialogCallback {
        public void enterCredentials(String username, String password);
    }

    private LoginDialogCallback callback;

    /**
     * Held in a field so the same Runnable instance can later be removed with removeCallbacks.
     */
    private final Runnable dismissRunnable = this::dismiss;

    private TextView txtUsername;
    private TextView txtPassword;

    public static LoginDialogFragment newInstance(LoginDialogCallback callback) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setCallback(callback);
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        fragment.setCancelable(true);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is added, so it happens here, before
        // onCreateView supplies the layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_login, container, false);

        txtUsername = (TextView) contentView.findViewById(R.id.txt_user_id);
        txtPassword = (TextView) contentView.findViewById(R.id.txt_password);

        Button buttonProceed = (Button) contentView.findViewById(R.id.btn_ok);
        // Text is read at click time, so empty fields reach the callback as empty strings; the
        // dialog dismisses whether or not a callback is set.
        buttonProceed.setOnClickListener(v -> {
            if (callback != null) {
                callback.enterCredentials(txtUsername.getText().toString(), txtPassword.getText().toString());
            }

            dismiss();
        });

        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.postDelayed(dismissRunnable, 10000);
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        if (view != null) {
            // Removing first keeps only one pending dismissal, since onViewCreated already posted
            // one; returning after onStop starts a full 10000 ms again.
            view.removeCallbacks(dismissRunnable);
            view.postDelayed(dismissRunnable, 10000);
        }
    }

    @Override
    public void onStop() {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(dismissRunnable);
        }
        super.onStop();
    }

    public void setCallback(LoginDialogCallback callback) { this.callback = callback; }
}
