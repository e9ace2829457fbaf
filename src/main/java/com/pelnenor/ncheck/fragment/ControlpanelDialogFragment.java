/*
 * Shows a password prompt for the offline control panel as a Material alert dialog and reports the
 * outcome to the hosting activity. The positive button sends the typed password to the
 * activity-scoped MainActivityViewModel. Its logging LiveData is observed from onCreateView, and
 * the loading, error, success and complete states drive the progress overlay, the toasts and
 * dismissal. The host must implement DialogClickListeners, which onAttach enforces. It receives
 * onPositiveButtonClick with TAG after an accepted password, and onDialogDismiss when the dialog
 * closes while its binding still exists.
 */
package com.pelnenor.ncheck.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.databinding.DialogControlpanelLoginBinding;
import com.pelnenor.ncheck.viewmodel.MainActivityViewModel;

public class ControlpanelDialogFragment extends DialogFragment {
    /**
     * Passed to the host's onPositiveButtonClick and onDialogDismiss so the host can tell which
     * dialog is calling.
     */
    public static final String TAG = "ControlpanelDialogFragment_TAG";
    private DialogControlpanelLoginBinding mDialogControlpanelLoginBinding;
    private MainActivityViewModel mMainActivityViewModel;
    /**
     * The attaching context cast in onAttach; it receives the success and dismissal callbacks.
     */
    protected DialogClickListeners mDialogClickListeners;

    public static ControlpanelDialogFragment newInstance() {
        return new ControlpanelDialogFragment();
    }

    /**
     * Shows the loading overlay inside the dialog layout with the given string resource as status
     * text, e.g. R.string.authenticating while the password is checked.
     */
    private void showProgress(final int resId) {
        mDialogControlpanelLoginBinding.viewProgress.viewLoading.setVisibility(View.VISIBLE);
        mDialogControlpanelLoginBinding.viewProgress.txtProgressStatus.setText(resId);
    }

    private void hideProgress() {
        mDialogControlpanelLoginBinding.viewProgress.viewLoading.setVisibility(View.GONE);
    }

    /**
     * Throws ClassCastException when the attaching context does not implement
     * DialogClickListeners, so the later callbacks have a listener to call.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mDialogClickListeners = (DialogClickListeners) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDataPassListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the login request and its LiveData are shared with the
        // activity rather than recreated with this dialog.
        mMainActivityViewModel = new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The binding is inflated here because the alert dialog owns the content view;
        // onDestroyView clears it again.
        mDialogControlpanelLoginBinding = DialogControlpanelLoginBinding.inflate(LayoutInflater.from(getActivity()));
        final Dialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setView(mDialogControlpanelLoginBinding.getRoot())
                .setCancelable(true)
                .setPositiveButton(R.string.label_continue, null)
                .setNegativeButton(R.string.msg_cancel, (dialog1, which) -> dismiss())
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Own click listener so the dialog stays open until the password is verified
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMainActivityViewModel.loginToOfflineControlPanel(mDialogControlpanelLoginBinding.
                                textPassword.getText().toString());
                    }
                });
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Used only to register the login observer with the fragment as owner; the returned view
        // comes from super because the dialog content was already set in onCreateDialog.
        mMainActivityViewModel.getLoggingLiveData().observe(this, observerResource -> {
            if(observerResource instanceof ObserverLoading){
                showProgress(R.string.authenticating);
            }
            else if(observerResource instanceof ObserverError){
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.invalid_password, getActivity());
            }
            else if(observerResource instanceof ObserverSuccess){
                // The success payload is read as a Boolean. True means the password was accepted:
                // the host is told first and then the dialog closes. False shows the same toast as
                // an error and leaves the dialog open for another try.
                if((Boolean) observerResource.getData()){
                    if(mDialogClickListeners != null){
                        mDialogClickListeners.onPositiveButtonClick(TAG, null, null);
                    }
                    this.dismiss();
                }
                else{
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.invalid_password, getActivity());
                }
            }
            else if(observerResource instanceof ObserverComplete) {
                // Complete is the only state that hides the overlay shown on loading, so the
                // overlay stays up until it arrives.
                hideProgress();

            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDialogControlpanelLoginBinding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes every observer this fragment placed on the logging LiveData, so later login
        // results do not reach a dismissed dialog.
        mMainActivityViewModel.getLoggingLiveData().removeObservers(this);
        // The binding is non-null only between onCreateDialog and onDestroyView, so the host is
        // told of the dismissal only while the view still exists.
        if(mDialogControlpanelLoginBinding != null){
            mDialogClickListeners.onDialogDismiss(TAG);
        }
    }
}
