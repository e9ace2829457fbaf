/*
 * Builds a password dialog whose login button acts by mode. For an online dashboard login it only
 * switches DeviceViewModel's start-up state to LOGIN and closes. Otherwise it sends the typed
 * password to MainActivityViewModel.loginToOfflineControlPanel and waits. The answer comes back
 * through the activity-scoped logging LiveData, which is observed until dismissal; only a success
 * carrying TRUE reports a positive click to the host before closing. Every dismissal, cancel
 * included, ends in onDialogDismiss with the dialog's tag.
 */
package com.microsoft.clarity.controlpanel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.databinding.DialogControlpanelLoginBinding;
import com.pelnenor.ncheck.viewmodel.MainActivityViewModel;

/**
 * Asks for the control-panel password, to open the dashboard or to leave the kiosk mode. The host is told
 * through DialogClickListeners, under the tag the dialog was shown with. The dashboard's online login is
 * handed over to the server's web login.
 */
public class RemoteLoginDialogFragment extends DialogFragment {
    private static final String IS_OFFLINE_LOGIN = "IS_OFFLINE_LOGIN";
    private static final String LOGIN_TYPE = "LOGIN_TYPE";

    public enum LoginType {
        DASHBOARD, EXIT_KIOSK
    }

    private DialogControlpanelLoginBinding mBinding;
    private MainActivityViewModel mMainActivityViewModel;
    private DialogClickListeners mDialogClickListeners;

    public static DialogFragment newInstance(LoginType loginType, boolean isOfflineLogin) {
        RemoteLoginDialogFragment fragment = new RemoteLoginDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(LOGIN_TYPE, loginType);
        args.putBoolean(IS_OFFLINE_LOGIN, isOfflineLogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement DialogClickListeners, or this cast throws
        // ClassCastException.
        mDialogClickListeners = (DialogClickListeners) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mMainActivityViewModel = new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
        mBinding = DialogControlpanelLoginBinding.inflate(LayoutInflater.from(getActivity()));
        // The positive button gets a null listener here and its real one in the show listener
        // below. A listener set through the builder would close the dialog on every press, even
        // while a password is still being checked or has been rejected.
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.controlpanel)
                .setView(mBinding.getRoot())
                .setPositiveButton(R.string.login, null)
                .setNegativeButton(R.string.cancel, (d, which) -> dismiss())
                .create();
        // Online, the dashboard's login is the server's web login (StartUpState.LOGIN); offline, and to leave the
        // kiosk mode, the local password.
        boolean webLogin = !requireArguments().getBoolean(IS_OFFLINE_LOGIN) && requireArguments().getSerializable(LOGIN_TYPE) == LoginType.DASHBOARD;
        // The web login has nothing to type, so the password field is hidden.
        mBinding.textPassword.setVisibility(webLogin ? View.GONE : View.VISIBLE);
        // getButton returns null before the dialog is shown, which is why the button is reached
        // from the show listener.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (webLogin) {
                // This path sends the host no positive click; it only hears onDialogDismiss once
                // dismiss runs.
                new ViewModelProvider(requireActivity()).get(DeviceViewModel.class).setStartUpState(StartUpState.LOGIN);
                dismiss();
            } else {
                mMainActivityViewModel.loginToOfflineControlPanel(mBinding.textPassword.getText().toString());
            }
        }));
        // Observed with the fragment as lifecycle owner, on a LiveData held by the activity's view
        // model that outlives the dialog; onDismiss removes these observers.
        mMainActivityViewModel.getLoggingLiveData().observe(this, resource -> {
            if (resource instanceof ObserverLoading) {
                mBinding.viewProgress.viewLoading.setVisibility(View.VISIBLE);
                mBinding.viewProgress.txtProgressStatus.setText(R.string.authenticating);
            } else if (resource instanceof ObserverSuccess && Boolean.TRUE.equals(((ObserverSuccess) resource).getData())) {
                // Only an ObserverSuccess whose data is Boolean.TRUE counts as a successful login.
                // It reaches the host as a positive click, and dismiss then adds the dismissal
                // callback.
                mDialogClickListeners.onPositiveButtonClick(getTag(), dialog, null);
                dismiss();
            } else if (resource instanceof ObserverComplete) {
                // Only ObserverComplete hides the progress view; the success and failure branches
                // leave it as it is.
                mBinding.viewProgress.viewLoading.setVisibility(View.GONE);
            } else {
                // Reached by a success whose data is false or null, and by any other resource,
                // such as an error.
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.invalid_password, getActivity());
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes every observer this fragment registered on the shared LiveData, so later results
        // no longer reach a closed dialog.
        mMainActivityViewModel.getLoggingLiveData().removeObservers(this);
        mDialogClickListeners.onDialogDismiss(getTag());
    }
}
