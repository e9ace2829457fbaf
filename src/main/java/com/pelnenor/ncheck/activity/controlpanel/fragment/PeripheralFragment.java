/*
 * Edits one Peripheral in a dialog. onCreateDialog builds the views, fills them from the entity
 * and wires a save button that validates, writes the fields back into that same Peripheral object
 * and passes it to the activity-scoped PeripheralViewModel. onCreateView subscribes to the view
 * model's update LiveData to show progress, toast the outcome and close on a true result.
 * onDismiss removes that subscription and drops the binding. The switch shows the inverse of the
 * blocked flag, so checked means not blocked.
 */
package com.pelnenor.ncheck.activity.controlpanel.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.PeripheralViewModel;
import com.pelnenor.ncheck.databinding.FragmentPeripheralBinding;

/**
 * Dialog for editing a peripheral's name and blocked flag. setPeripheralEntity must be called
 * before the dialog is created; a dialog recreated without it closes at once.
 */
public class PeripheralFragment extends DialogFragment {

    public static final String TAG = "PeripheralFragment";

    /**
     * Taken from the activity in onCreate, so this instance and its update LiveData are the same
     * ones any other PeripheralViewModel user in that activity sees.
     */
    private PeripheralViewModel mPeripheralViewModel;
    private FragmentPeripheralBinding mFragmentPeripheralBinding;
    /**
     * Edited in place: a save changes this object's name and blocked flag before it is sent to the
     * view model.
     */
    private Peripheral peripheralEntity;
    private TextView txtStatus;
    private Switch switchStatus;
    private ProgressBar progressBar;
    private TextInputEditText txtName;

    public void setPeripheralEntity(Peripheral peripheralEntity) {
        this.peripheralEntity = peripheralEntity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPeripheralViewModel = new ViewModelProvider(requireActivity()).get(PeripheralViewModel.class);
    }

    private void updateUI() {
        txtName.setText(peripheralEntity.getPeripheralName());
        // Inverted mapping: a peripheral with isBlocked() true shows the switch off, one with
        // false shows it on.
        switchStatus.setChecked(!peripheralEntity.isBlocked());
    }

    private boolean validate() {
        // Only an empty string fails; a name of just spaces passes and is saved as typed.
        if (txtName.getText().toString().isEmpty()) {
            txtName.setError(getString(R.string.field_required));
            return false;
        } else {
            return true;
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mFragmentPeripheralBinding = FragmentPeripheralBinding.inflate(LayoutInflater.from(getActivity()));

        txtName = mFragmentPeripheralBinding.txtName;
        switchStatus = mFragmentPeripheralBinding.switchStatus;
        txtStatus = mFragmentPeripheralBinding.txtStatus;
        // progressBar is assigned here and read by the observer in onCreateView, which
        // DialogFragment runs after onCreateDialog.
        progressBar = mFragmentPeripheralBinding.progress;

        // Set before updateUI so that the setChecked call there updates the label whenever it
        // changes the switch state.
        switchStatus.setOnCheckedChangeListener((compoundButton, isEnabled) -> {
            txtStatus.setText(isEnabled ? R.string.enabled : R.string.disabled);
        });

        // Recreated (rotation, process restore) without setPeripheralEntity: with nothing to edit,
        // the dialog closes.
        if (peripheralEntity == null) {
            dismiss();
            // The superclass dialog is returned only to meet the non-null contract while dismissal
            // goes ahead.
            return super.onCreateDialog(savedInstanceState);
        }
        updateUI();

        Dialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setView(mFragmentPeripheralBinding.getRoot())
                .setTitle(R.string.edit_peripheral)
                .setCancelable(true)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.msg_cancel, (dialog1, which) -> {
                    dismiss();
                }).create();

        // The save button is wired after showing so that a failed validation keeps the dialog open
        dialog.setOnShowListener(dialogInterface -> {
            // Passing null as the positive listener still creates the button, so getButton finds
            // it once the dialog is shown.
            Button saveButton = ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
            saveButton.setOnClickListener(view -> {
                if (validate()) {
                    // The dialog is not closed here; it closes only when the observer receives a
                    // successful true result.
                    peripheralEntity.setPeripheralName(txtName.getText().toString());
                    // Inverse of updateUI: switch on stores blocked false.
                    peripheralEntity.setBlocked(!switchStatus.isChecked());
                    mPeripheralViewModel.updatePeripheral(peripheralEntity);
                }
            });
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registered with the fragment itself as owner rather than a view lifecycle, so onDismiss
        // removes it explicitly.
        mPeripheralViewModel.getUpdatePeripheralLiveData().observe(this, (ObserverResource<Boolean> observerResource) -> {
            if (observerResource instanceof ObserverLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (observerResource instanceof ObserverError) {
            } else if (observerResource instanceof ObserverSuccess) {
                // A true result closes the dialog; false leaves it open with the user's edits so
                // the save can be retried.
                if (((ObserverSuccess<Boolean>) observerResource).getData()) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_updated, getActivity());
                    dismiss();
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.failed_to_update, getActivity());
                }
            } else if (observerResource instanceof ObserverComplete) {
                // The progress bar is hidden only on Complete, not on a success or error result.
                progressBar.setVisibility(View.GONE);
            }
        });

        // The dialog's content comes from setView in onCreateDialog; this method serves only to
        // register the observer.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes every observer this fragment added to that LiveData; showing the dialog again
        // registers a fresh one in onCreateView.
        mPeripheralViewModel.getUpdatePeripheralLiveData().removeObservers(this);
        mFragmentPeripheralBinding = null;
    }
}
