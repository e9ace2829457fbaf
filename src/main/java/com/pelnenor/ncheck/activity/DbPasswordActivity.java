/*
 * Screen that changes the key encrypting the local SQLCipher database files. On OK, validate
 * checks the form, including whether the old password opens the database. UpdatePassword then
 * closes connections, re-encrypts each .db file from the old key to the new one, saves the new key
 * and reinitializes the data service. If re-encryption fails partway, files already changed are
 * switched back and the service reconnects with the still-stored old key. The defaultPassword flag
 * chooses where the old key comes from: the stored key when true, or the typed field when false.
 */
package com.pelnenor.ncheck.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.callback.DataServiceCallBacks;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.AsyncTaskExecutorService;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.PasswordUtil;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.util.DatabaseUtil;
import com.pelnenor.ncheck.BuildConfig;
import com.pelnenor.ncheck.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class DbPasswordActivity extends AppOrientationActivity {
    private static final String TAG = DbPasswordActivity.class.getSimpleName();

    private TextInputEditText txtPreviousPassword;
    private TextInputEditText txtPassword;
    private TextInputEditText txtConfirmPassword;
    private TextView txtCurrentPasswordChangeMsg;
    private TextView txtDefaultPasswordChangeMsg;
    private View previousPasswordView;

    /**
     * True only when the stored key is the default one and it still opens the database; this hides
     * the old-password field and makes the stored key the old key.
     */
    private boolean defaultPassword;
    /**
     * Key read at creation; it is tested in onPostCreate and serves as the old key in default
     * mode.
     */
    private String previousPassword;

    private ProgressBar progressBar;

    /**
     * Checks run in order and stop at the first failure, which sets an error on that field: empty,
     * too weak for PasswordUtil, confirmation mismatch, and then, outside default mode only,
     * whether the typed old password opens the database. The database test comes last, so it runs
     * only when the cheaper checks pass.
     */
    private boolean validate() {
        if (txtPassword.getText().toString().isEmpty()) {
            txtPassword.setError(getString(R.string.password_cannot_be_empty));
            return false;
        } else {
            if (!PasswordUtil.validate(txtPassword.getText().toString())) {
                txtPassword.setError(getString(R.string.password_strength_not_enough));
                return false;
            }

            if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                txtConfirmPassword.setError(getString(R.string.passwords_not_match));
                return false;
            }

            // In default mode the old-password field is hidden, so its content is ignored here and
            // in updateKeys.
            if (!defaultPassword) {
                if (!DatabaseUtil.testDatabase(this, txtPreviousPassword.getText().toString(), BuildConfig.NET_CLOUD_URL, BuildConfig.CN_CLOUD_URL)) {
                    txtPreviousPassword.setError(getString(R.string.invalid_password));
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the SQLCipher native libraries before any database is opened, including the tests
        // in onPostCreate and validate.
        SQLiteDatabase.loadLibs(this);

        setContentView(R.layout.activity_db_password);

        defaultPassword = AppSettings.isDefaultEncryptionKey(this);
        previousPassword = AppSettings.getEncryptionKey(this);

        MaterialToolbar toolbar = findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.database_encryption);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        txtPreviousPassword = findViewById(R.id.text_old_password);
        txtPassword = findViewById(R.id.text_password);
        txtConfirmPassword = findViewById(R.id.text_confirm_password);
        previousPasswordView = findViewById(R.id.view_previous);
        txtDefaultPasswordChangeMsg = findViewById(R.id.text_default_password_msg);
        txtCurrentPasswordChangeMsg = findViewById(R.id.text_current_password_msg);

        progressBar = findViewById(R.id.loading_details);

        Button btnOk = findViewById(R.id.btn_ok);
        // Validation, including the database open test, runs on the UI thread; the task starts
        // only when every check passes.
        btnOk.setOnClickListener(v -> {
            if (validate())
                new UpdatePassword().execute();
        });

        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A default key that no longer opens the database is treated as non-default. For example,
        // if the files were re-keyed but the flag was kept, the test fails, defaultPassword
        // becomes false and the old-password view is shown.
        if (defaultPassword && (!DatabaseUtil.testDatabase(this, previousPassword, BuildConfig.NET_CLOUD_URL, BuildConfig.CN_CLOUD_URL)))
            defaultPassword = false;

        previousPasswordView.setVisibility(defaultPassword ? View.GONE : View.VISIBLE);
        txtDefaultPasswordChangeMsg.setVisibility(defaultPassword ? View.VISIBLE : View.GONE);
        txtCurrentPasswordChangeMsg.setVisibility(defaultPassword ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class UpdatePassword extends AsyncTaskExecutorService<Void, Void, Boolean> implements DataServiceCallBacks {
        private String newPreviousPassword;
        private String password;

        @Override
        public void initialization(int percentage) {
            LoggerUtil.log(TAG, "Initialization percentage: " + percentage);
        }

        /**
         * Built on the UI thread, so the field values are captured here before doInBackground
         * runs.
         */
        UpdatePassword() {
            newPreviousPassword = txtPreviousPassword.getText().toString();
            password = txtPassword.getText().toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void unused) {
            try {
                // Connections are closed before the files are re-keyed underneath them.
                DataServiceLocal.closeConnections(true);
                updateKeys();
                // The key is saved only after every file is re-keyed; if updateKeys throws, the
                // stored key stays old, matching the rolled-back files.
                AppSettings.setEncryptionKey(DbPasswordActivity.this, password);
                // The connection parameters are read from settings after the new key was saved, so
                // the service reopens with the new key.
                DataServiceLocal.initialize(DbPasswordActivity.this, AppSettings.getConnectionParameters(DbPasswordActivity.this, DeviceSettings.getDbId(), BuildConfig.NET_CLOUD_URL, BuildConfig.CN_CLOUD_URL), false, BuildConfig.VERSION_NAME, BuildConfig.MIN_SERVER_VERSION);
                DataServiceLocal.initalizeMatchingClient(this);
                return true;
            } catch (SQLiteException ex) {
                // Recovery reconnects with the stored old key; the result is false either way, so
                // the error toast is shown.
                try {
                    DataServiceLocal.initialize(DbPasswordActivity.this, AppSettings.getConnectionParameters(DbPasswordActivity.this, DeviceSettings.getDbId(), BuildConfig.NET_CLOUD_URL, BuildConfig.CN_CLOUD_URL), false, BuildConfig.VERSION_NAME, BuildConfig.MIN_SERVER_VERSION);
                    DataServiceLocal.initalizeMatchingClient(this);
                } catch (SQLiteException e) {
                    LoggerUtil.log(TAG, "Reconnect failed: " + e.getMessage());
                }
                return false;
            }
        }

        // Re-encrypts every .db file in the database folder with the new password
        private void updateKeys() {
            SQLiteDatabase db;
            File[] dbs = new File(AppStorageUtil.getDatabaseDirPath()).listFiles();
            List<File> done = new ArrayList<>();
            // When defaultPassword is true this is the stored key; when false it is the typed
            // previous password that validate already tested.
            String oldKey = defaultPassword ? previousPassword : newPreviousPassword;
            try {
                for (File f : dbs) {
                    if (f.getName().endsWith(".db")) {
                        db = SQLiteDatabase.openOrCreateDatabase(f, oldKey, null);
                        try {
                            db.changePassword(password);
                        } finally {
                            db.close();
                        }
                        // Added only after changePassword and close succeed, so the list holds
                        // exactly the files now under the new key.
                        done.add(f);
                    }
                }
            } catch (SQLiteException ex) {
                // Rolls back each file already re-keyed by reopening it with the new password and
                // changing it to oldKey, then rethrows so doInBackground takes its failure path.
                // With a.db, b.db and c.db and a failure on c.db, a.db and b.db return to the old
                // key.
                for (File f : done) {
                    db = SQLiteDatabase.openOrCreateDatabase(f, password, null);
                    try {
                        db.changePassword(oldKey);
                    } finally {
                        db.close();
                    }
                }
                throw ex;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            // On success the screen closes; on failure it stays open so the user can retry.
            if (result) {
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.encryption_key_update, DbPasswordActivity.this);
                finish();
            } else {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_modify_encryption_key, DbPasswordActivity.this);
            }
        }
    }
}
