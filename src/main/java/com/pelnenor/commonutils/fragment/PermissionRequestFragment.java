package com.pelnenor.commonutils.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.activity.result.ActivityResultLauncher;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionRequestFragment extends DialogFragment {

    protected List<PermissionRequest> permissionsList;
    private ActivityResultLauncher locationPermissionLauncher;

    protected abstract void onPermissionGranted();

    protected abstract void onPermissionRationaleCancelled();

    protected abstract void onGrantPermissionFromAppSetting();

    protected abstract void continueWithoutPermissionGranted();

    protected abstract void onPermissionRequiredDialogCancelled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationPermissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), result -> {
            boolean permissionGranted = true;
            for (PermissionRequest permission : permissionsList) {
                boolean permissionsGranted = false;
                for (String perm : permission.getPermissions()) {
                    permissionsGranted |= result.containsKey(perm) && result.get(perm);
                }
                permission.setGranted(permissionsGranted);
                if (!permissionsGranted) {
                    permission.setShowPermissionRationale(shouldShowRequestPermissionRationale(permission.getPermissions().get(0)));
                }
                permissionGranted &= permissionsGranted;
            }

            if (!permissionGranted) {
                handlePermissionDenial();
            } else {
                onPermissionGranted();
            }
        });
    }

    /**
     * Handles the denial of permissions by analyzing permission states and showing appropriate dialogs.
     * <p>
     * This method performs the following steps:
     * 1. Evaluates each permission in the list to determine if a rationale should be shown or if it is required.
     * 2. Constructs messages for display based on permission states.
     * 3. Shows a dialog with appropriate messages and options based on whether permissions need rationale or settings adjustments.
     * 4. Provides actions for the user depending on the permission state (e.g., requesting permissions again, opening app settings).
     */
    private void handlePermissionDenial() {
        boolean showRationale = false;
        boolean goToPermissionSettings = false;
        final StringBuilder managePermissions = new StringBuilder();

        // Evaluate each permission to determine if rationale should be shown or if it is required
        for (PermissionRequest permission : permissionsList) {
            boolean showInfoForSinglePermission = !permission.isGranted() && permission.ShowPermissionRationale();
            boolean isPermissionRequired = !permission.isGranted() && permission.isPermissionRequired();
            if ((showInfoForSinglePermission || isPermissionRequired) && permission.getPermissionRationalHint() != null)
                managePermissions.append(System.lineSeparator()).append(System.lineSeparator())
                        .append("-" + getString(permission.getPermissionRationalHint()));

            showRationale |= showInfoForSinglePermission;
            goToPermissionSettings |= isPermissionRequired;
        }

        // Check if any permission rationale or settings need to be shown
        if (!(showRationale || goToPermissionSettings)) {
            continueWithoutPermissionGranted();
            return;
        }

        // Construct the dialog message based on permission states
        String message = "";
        if (showRationale) {
            message = managePermissions.append(System.lineSeparator()).append(System.lineSeparator())
                    .append(getString(R.string.rationale_grant_permissions)).toString();
            message = getString(R.string.permission_rationale_desc) + message;
        } else if (goToPermissionSettings) {
            message = managePermissions.append(System.lineSeparator()).append(System.lineSeparator())
                    .append(getString(R.string.grant_permissions_from_settings)).toString();
            message = getString(R.string.permission_required_desc) + message;
        }

        // Show the dialog with appropriate actions based on permission state
        boolean finalShowRationale = showRationale;
        final boolean finalGotToPermissionSettings = goToPermissionSettings;
        int positiveButtonMessage = showRationale ? R.string.ok : R.string.app_settings;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
                .setMessage(message)
                .setTitle(R.string.permission_rationale_title)
                .setCancelable(false)
                .setPositiveButton(positiveButtonMessage, (dialog, which) -> {
                    if (finalShowRationale) {
                        // Request permissions again if rationale is shown
                        List<String> permissions = new ArrayList<>();
                        for (PermissionRequest permissionRequest : permissionsList) {
                            permissions.addAll(permissionRequest.getPermissions());
                        }
                        locationPermissionLauncher.launch(permissions.toArray(new String[0]));
                    } else if (finalGotToPermissionSettings) {
                        // Open app settings if permissions are required
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        onGrantPermissionFromAppSetting();
                    }
                })
                .setNegativeButton(R.string.msg_cancel, (dialog, which) -> {
                    dialog.cancel();
                    if (finalShowRationale) {
                        onPermissionRationaleCancelled();
                    } else if (finalGotToPermissionSettings) {
                        onPermissionRequiredDialogCancelled();
                    }
                });
        builder.show();
    }

    protected void requestPermissions() {
        if (!permissionsList.isEmpty()) {
            List<String> permissions = new ArrayList<>();

            for (PermissionRequest permissionRequest : permissionsList) {
                permissions.addAll(permissionRequest.getPermissions());
            }

            locationPermissionLauncher.launch(permissions.toArray(new String[0]));
        } else {
            onPermissionGranted();
        }
    }
}
