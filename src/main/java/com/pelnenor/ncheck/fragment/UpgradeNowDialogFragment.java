/*
 * Shows a Material dialog built from an inflated layout binding, offering a close button and a
 * contact action. onCreateDialog inflates the binding, sets which controls are visible, attaches
 * click handlers and wraps the root view in the dialog, and onDestroyView then drops the binding.
 * The contact and upgrade handlers each open a web page through an ACTION_VIEW intent and then
 * dismiss the dialog.
 */
package com.pelnenor.ncheck.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.ncheck.databinding.FragmentUpgradeNowDialogBinding;

public class UpgradeNowDialogFragment extends DialogFragment {
    public static final String TAG = "UpgradeNowDialogFragment";
    private FragmentUpgradeNowDialogBinding mFragmentUpgradeNowDialogBinding;

    public static UpgradeNowDialogFragment newInstance() {
        return new UpgradeNowDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Inflated without a parent because the dialog builder, not a container, hosts the root
        // view.
        mFragmentUpgradeNowDialogBinding = FragmentUpgradeNowDialogBinding.inflate(LayoutInflater.from(getActivity()));

        // Only btnClose starts visible. The upgrade button and close icon are hidden, but their
        // handlers are still attached below and take effect if those views are shown.
        mFragmentUpgradeNowDialogBinding.btnClose.setVisibility(View.VISIBLE);
        mFragmentUpgradeNowDialogBinding.btnUpgradeOnline.setVisibility(View.GONE);
        mFragmentUpgradeNowDialogBinding.ivClose.setVisibility(View.GONE);

        mFragmentUpgradeNowDialogBinding.ivClose.setOnClickListener(v -> dismiss());
        mFragmentUpgradeNowDialogBinding.btnClose.setOnClickListener(v -> dismiss());
        mFragmentUpgradeNowDialogBinding.btnContactUs.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.vendor.example/contacts"));
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // intent, and in that case dismiss is not reached.
            startActivity(i);
            dismiss();
        });

        mFragmentUpgradeNowDialogBinding.btnUpgradeOnline.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.attendance.standard"));
            startActivity(i);
            dismiss();
        });

        MaterialAlertDialogBuilder dialog;
        dialog = new MaterialAlertDialogBuilder(requireContext())
                .setView(mFragmentUpgradeNowDialogBinding.getRoot()).setCancelable(false);

        return dialog.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no view references after its view is destroyed;
        // onCreateDialog inflates a new binding if the dialog is created again.
        mFragmentUpgradeNowDialogBinding = null;
    }
}
