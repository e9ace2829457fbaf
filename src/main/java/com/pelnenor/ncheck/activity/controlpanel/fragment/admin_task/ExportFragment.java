/*
 * Backs up people and/or event logs, protected by a password, into a directory the user picks with
 * the system tree picker. The picked folder is wrapped as a DocumentFile and stored in
 * AdminTaskViewModel.exportDir, where validate checks it before exportFile runs. The view model's
 * export state LiveData then drives the progress bar, the export button and the result toasts.
 */
package com.pelnenor.ncheck.activity.controlpanel.fragment.admin_task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import androidx.documentfile.provider.DocumentFile;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.AdminTaskViewModel;

public class ExportFragment extends Fragment {

    private static final String LOG_TAG = "ExportFragment";
    private AdminTaskViewModel mAdminTaskViewModel;

    private ProgressBar progressBar;
    private CheckBox checkPerson;
    private CheckBox checkEventlogs;
    private TextInputEditText txtPassword;

    private Button btnExport;

    private TextView txtExportDir;
    /**
     * Registered during onCreateView, before the fragment is started, which
     * registerForActivityResult requires.
     */
    private ActivityResultLauncher browseExportDirResultLauncher;

    public static ExportFragment newInstance() {
        return new ExportFragment();
    }

    /**
     * Checks run in order and stop at the first failure, so only one message shows; e.g. with both
     * boxes unchecked and an empty password only the entity toast appears.
     */
    private boolean validate() {
        if (!checkPerson.isChecked() && !checkEventlogs.isChecked()) {
            EventToast.showToast(EventToast.EventToastLevel.INFO, "Select at-least one backup entity!", getActivity());
            return false;
        } else if (txtPassword.getText().toString().isEmpty()) {
            txtPassword.setError(getString(R.string.password_cannot_be_empty));
            return false;
        } else if (mAdminTaskViewModel.exportDir == null) {
            EventToast.showToast(EventToast.EventToastLevel.INFO, "Select a backup directory!", getActivity());
            return false;
        } else if (!(mAdminTaskViewModel.exportDir.exists()
                && mAdminTaskViewModel.exportDir.isDirectory()
                && mAdminTaskViewModel.exportDir.canRead()
                && mAdminTaskViewModel.exportDir.canWrite())) {
            EventToast.showToast(EventToast.EventToastLevel.INFO, "Select a backup directory!", getActivity());
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_export, container, false);
        progressBar = rootView.findViewById(R.id.loading_details);
        checkPerson = rootView.findViewById(R.id.chk_person);
        checkEventlogs = rootView.findViewById(R.id.chk_eventlog);
        txtPassword = rootView.findViewById(R.id.txt_password);
        txtExportDir = rootView.findViewById(R.id.txt_directory);
        ImageView btnDirectory = rootView.findViewById(R.id.btn_directory);

        btnExport = rootView.findViewById(R.id.btn_export);

        btnExport.setOnClickListener(view -> {
            if (validate()) {
                // Only the password's emptiness is checked; its text is passed as typed.
                mAdminTaskViewModel.exportFile(getActivity(), checkPerson.isChecked(), checkEventlogs.isChecked(), txtPassword.getText().toString());
            }
        });

        btnDirectory.setOnClickListener(view -> {
            // Asks the system for a directory tree; the result arrives in the launcher callback
            // below.
            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The launcher is assigned further down in this method, before any click can happen.
            browseExportDirResultLauncher.launch(intent);
        });

        browseExportDirResultLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onActivityResult(androidx.activity.result.ActivityResult result) {
                // A cancelled or failed pick leaves the previous exportDir and label unchanged.
                if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                    Intent resultIntent = result.getData();
                    Uri selectedDirectoryUri = resultIntent.getData();
                    // fromTreeUri can return null, which the next check guards so the label is
                    // only set for a valid folder.
                    mAdminTaskViewModel.exportDir = androidx.documentfile.provider.DocumentFile.fromTreeUri(getActivity(), selectedDirectoryUri);
                    if (mAdminTaskViewModel.exportDir != null) {
                        txtExportDir.setText(mAdminTaskViewModel.exportDir.getName());
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fragment-scoped, so exportDir and export state last with this fragment.
        mAdminTaskViewModel = new ViewModelProvider(this).get(AdminTaskViewModel.class);

        mAdminTaskViewModel.getExportDataStateLiveData().observe(getViewLifecycleOwner(), (ObserverResource<Boolean> observerResource) -> {
            if (observerResource instanceof ObserverLoading) {
                progressBar.setVisibility(View.VISIBLE);
                // Export stays disabled from Loading until Complete or Error, so a second export
                // cannot start while one is running.
                btnExport.setEnabled(false);
            } else if (observerResource instanceof ObserverError) {
                progressBar.setVisibility(View.GONE);
                btnExport.setEnabled(true);
                EventToast.showToast(EventToast.EventToastLevel.ERROR, "Backup failed!", getActivity());
            } else if (observerResource instanceof ObserverSuccess) {
                // A false payload means the export ran but reported failure; the button and
                // progress bar are reset only on Complete or Error.
                if (((ObserverSuccess<Boolean>) observerResource).getData()) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, "Data successfully backed up", getActivity());
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, "Backup failed!", getActivity());
                }
            } else if (observerResource instanceof ObserverComplete) {
                progressBar.setVisibility(View.GONE);
                btnExport.setEnabled(true);
            }
        });

    }
}
