/*
 * Lets an admin pick a zip backup through the system document picker, choose which data groups to
 * import, enter the backup password, and start the import through AdminTaskViewModel. The picked
 * file is kept in the view model's importFile field. validate() reads that field before each
 * import request, and the import itself reads it too. The view model's import state LiveData then
 * drives the screen: loading shows the progress bar and disables Import, and error or success
 * shows a toast. Only the complete state hides the bar and enables Import again, so every run must
 * end with a complete state.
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
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.exception.InvalidFileException;
import com.pelnenor.commonutils.exception.InvalidPasswordException;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.AdminTaskViewModel;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ImportFragment extends Fragment {

    private static final String LOG_TAG = ImportFragment.class.getSimpleName();

    private ProgressBar progressBar;
    private AdminTaskViewModel mAdminTaskViewModel;
    private Button btnImport;
    private CheckBox checkPerson, checkEventlogs, checkAuthenticationData;
    private TextInputEditText txtPassword;
    private TextView txtImportFile;
    /**
     * Raw-typed launcher, assigned further down in onCreateView. The directory button uses it, and
     * its callback stores the chosen file on the view model.
     */
    private ActivityResultLauncher readBackupFileResultLauncher;

    public ImportFragment() {
    }


    public static ImportFragment newInstance() {
        return new ImportFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_import, container, false);
        progressBar = view.findViewById(R.id.loading_details);
        progressBar = view.findViewById(R.id.loading_details);
        checkPerson = view.findViewById(R.id.chk_person);
        checkEventlogs = view.findViewById(R.id.chk_eventlog);
        checkAuthenticationData = view.findViewById(R.id.chk_auth_data);
        TextView txtWarning = view.findViewById(R.id.txt_warning);
        txtPassword = view.findViewById(R.id.txt_password);
        txtImportFile = view.findViewById(R.id.txt_directory);
        ImageView btnDirectory = view.findViewById(R.id.btn_directory);
        btnImport = view.findViewById(R.id.btn_import);
        // Nothing is sent unless every check in validate() passes. The three check box states pick
        // which data groups the view model imports.
        btnImport.setOnClickListener((View v) -> {
            if (validate()) {
                mAdminTaskViewModel.importFile(getActivity(), txtPassword.getText().toString(), checkPerson.isChecked(), checkEventlogs.isChecked(), checkAuthenticationData.isChecked());
            }
        });

        btnDirectory.setOnClickListener((View v) -> {
            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE and the zip MIME type limits the picker
            // to zip documents that can be opened as a stream. The result comes back through
            // readBackupFileResultLauncher.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip");
            readBackupFileResultLauncher.launch(intent);
        });

        // The click handlers above run only after onCreateView returns, so the launcher is set
        // before any click can launch it.
        readBackupFileResultLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onActivityResult(androidx.activity.result.ActivityResult result) {
                // A cancelled pick returns a result code other than RESULT_OK. In that case any
                // earlier selection on the view model stays unchanged.
                if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                    Uri uri = result.getData().getData();
                    // The picked Uri is wrapped as a single-document DocumentFile. The name is
                    // shown only when wrapping returned a file.
                    mAdminTaskViewModel.importFile = DocumentFile.fromSingleUri(getActivity(), uri);
                    if (mAdminTaskViewModel.importFile != null) {
                        txtImportFile.setText(mAdminTaskViewModel.importFile.getName());
                    }
                }
            }
        });

        // This listener and the persons listener below keep the warning visible exactly when event
        // logs are checked and persons are not. For example, checking event logs with persons off
        // shows it, and then checking persons hides it.
        checkEventlogs.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && !checkPerson.isChecked()) {
                txtWarning.setVisibility(View.VISIBLE);
            } else
                txtWarning.setVisibility(View.GONE);
        });

        // Unchecking persons while event logs are off changes nothing. By the rule above, the
        // warning is already hidden in that case.
        checkPerson.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                txtWarning.setVisibility(View.GONE);
            else if (!isChecked && checkEventlogs.isChecked()) {
                txtWarning.setVisibility(View.VISIBLE);
            }
        });


        return view;
    }

    /**
     * Checks run in order: at least one data group, a non-empty password, then a picked file that
     * exists, is a file and can be read. The first failure reports itself and returns false. A
     * password failure sets an error on the field instead of showing a toast.
     */
    private boolean validate() {
        if (!checkPerson.isChecked() && !checkAuthenticationData.isChecked() && !checkEventlogs.isChecked()) {
            EventToast.showToast(EventToast.EventToastLevel.INFO, "Select at-least one backup entity!", getActivity());
            return false;
        }

        if (txtPassword.getText().toString().isEmpty()) {
            txtPassword.setError(getString(R.string.password_cannot_be_empty));
            return false;
        }
        if (mAdminTaskViewModel.importFile == null) {
            EventToast.showToast(EventToast.EventToastLevel.INFO, "Select a backup file!", getActivity());
            return false;
        } else if (!mAdminTaskViewModel.importFile.exists() || !mAdminTaskViewModel.importFile.isFile() || !mAdminTaskViewModel.importFile.canRead()) {
            EventToast.showToast(EventToast.EventToastLevel.INFO, "Select a backup file!", getActivity());
            return false;
        }

        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment. It is assigned here, after onCreateView wires
        // the listeners, and those listeners only use it once the user acts.
        mAdminTaskViewModel = new ViewModelProvider(this).get(AdminTaskViewModel.class);
        mAdminTaskViewModel.getImportErrorStateLiveData().observe(getViewLifecycleOwner(), observerState -> {
            if (observerState instanceof ObserverLoading) {
                progressBar.setVisibility(View.VISIBLE);
                btnImport.setEnabled(false);
            } else if (observerState instanceof ObserverError) {
                // The error message is matched by exact simple class name. For example,
                // "FileNotFoundException" maps to file_not_found, even though that class extends
                // IOException. Both "IOException" and "InvalidFileException" map to invalid_file,
                // and any other text falls back to failed.
                String error = ((ObserverError<Boolean>) observerState).getMessage();
                if (FileNotFoundException.class.getSimpleName().equals(error)) {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.file_not_found, getActivity());
                } else if (InvalidPasswordException.class.getSimpleName().equals(error)) {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.wrong_password, getActivity());
                } else if (IOException.class.getSimpleName().equals(error)
                        || InvalidFileException.class.getSimpleName().equals(error)) {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_file, getActivity());
                } else
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed, getActivity());
            } else if (observerState instanceof ObserverSuccess) {
                // A success state carrying false is still reported as a failure.
                boolean result = ((ObserverSuccess<Boolean>) observerState).getData();
                if (result) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.data_import_success, getActivity());
                } else
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed, getActivity());
            } else if (observerState instanceof ObserverComplete) {
                // Only this state undoes the loading state, hiding the bar and enabling Import
                // again.
                progressBar.setVisibility(View.GONE);
                btnImport.setEnabled(true);
            }
        });
    }


}
