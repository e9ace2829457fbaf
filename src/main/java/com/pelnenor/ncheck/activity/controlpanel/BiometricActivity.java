/*
 * Lists the stored biometric templates of one person and lets the user enrol or delete them.
 * onCreate builds the toolbar and floating button, plus two LiveData observers on
 * BiometricViewModel that drive the progress bar and show toasts for enrolment and deletion
 * results. onPostCreate then reads the person id from the launching Intent, binds the template
 * list and may open the capture chooser at once. A chosen finger or iris dialog reports captured
 * bytes to onBiometricCaptureCompleteCallback, which has the view model enrol them for the stored
 * person id, and clicking a listed template deletes it.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureDialogFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureOldDialogFragment;
import com.pelnenor.biometriccaptureutils.scanner.fragment.FingerprintCaptureDialog;
import com.pelnenor.biometriccaptureutils.scanner.fragment.IrisCaptureDialog;
import com.pelnenor.captureutils.common.api.BiometricCaptureCompleteCallback;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.databaseutils.local.util.EnrollResult;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.adapter.AuthenticationDataPageListAdapter;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.BiometricViewModel;

public class BiometricActivity extends AppOrientationActivity implements ItemClickListener<AuthenticationData>, BiometricCaptureCompleteCallback {
    /**
     * Intent extra keys: PERSON_ID carries the person whose templates are shown, and AUTO_CAPTURE
     * set to true opens the biometric type chooser as soon as the screen is ready.
     */
    public static String PERSON_ID = "PERSON_ID";
    public static String AUTO_CAPTURE = "AUTO_CAPTURE";
    public static final int FACE_CAPTURE = 2123;
    public static final int FINGER_CAPTURE = 2342;
    public static final int IRIS_CAPTURE = 2362;

    private ProgressBar loadingBar;
    private View emptyView;
    private RecyclerView recyclerView;
    private BiometricViewModel mBiometricViewModel;
    /**
     * Set in onPostCreate from the Intent, or -1 when the extra is missing; every later enrolment
     * uses it.
     */
    private long personId;
    private AuthenticationDataPageListAdapter authAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric);

        // Scoped to this activity, so the same view model and its LiveData survive configuration
        // changes.
        mBiometricViewModel = new ViewModelProvider(this).get(BiometricViewModel.class);

        MaterialToolbar toolbar = findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.biometrics);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Find the RecyclerView in the layout
        recyclerView = findViewById(R.id.container);
        loadingBar = findViewById(R.id.loading_details);
        emptyView = findViewById(R.id.view_empty);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> showBiometricTypeDialog());
        // Loading shows the progress bar, and only Complete hides it. Error and Success leave it
        // visible, so the bar stays up until a Complete value arrives.
        mBiometricViewModel.getEnrolBiometricsLiveData().observe(this, observerResource -> {
            if (observerResource instanceof ObserverLoading) {
                loadingBar.setVisibility(View.VISIBLE);
            } else if (observerResource instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_enroll, BiometricActivity.this);
            } else if (observerResource instanceof ObserverSuccess) {
                NCheckResponse<Pair<Long, EnrollResult>> response = ((ObserverSuccess<NCheckResponse<Pair<Long, EnrollResult>>>) observerResource).getData();
                Pair<Long, EnrollResult> enrollResultPair = response.getReturnValue();
                // A SUCCESS status shows no toast. On failure, the EnrollResult supplies a string
                // resource id and optional format arguments. With both, the arguments fill the
                // resource's placeholders; with only the id, the plain string is shown; otherwise
                // the generic enrolment-failure text is used. A failure with no EnrollResult shows
                // nothing.
                if (response.getStatusCode() != NCheckResponseStatus.SUCCESS && enrollResultPair.second != null) {
                    Pair<Integer, String[]> errorMsg = enrollResultPair.second.getErrorMessage();
                    if (errorMsg.first != null && errorMsg.second != null) {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, (BiometricActivity.this).getString(errorMsg.first, errorMsg.second), BiometricActivity.this);
                    } else if (errorMsg.first != null && errorMsg.second == null) {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, (BiometricActivity.this).getString(errorMsg.first), BiometricActivity.this);
                    } else {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_enroll, BiometricActivity.this);
                    }
                }
            } else if (observerResource instanceof ObserverComplete) {
                loadingBar.setVisibility(View.GONE);
            }
        });
        // Progress-bar handling matches enrolment. A Success whose status is SUCCESS shows the
        // deleted message; any other status shows the failure message.
        mBiometricViewModel.getDeleteBiometricLiveData().observe(BiometricActivity.this, observerResource -> {
            if (observerResource instanceof ObserverLoading) {
                loadingBar.setVisibility(View.VISIBLE);
            } else if (observerResource instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.template_delete_failed, BiometricActivity.this);
            } else if (observerResource instanceof ObserverSuccess) {
                boolean isSuccessful = ((ObserverSuccess<NCheckResponse<Long>>) observerResource).getData().getStatusCode() == NCheckResponseStatus.SUCCESS;
                if (isSuccessful) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.template_deleted, BiometricActivity.this);

                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.template_delete_failed, BiometricActivity.this);
                }
            } else if (observerResource instanceof ObserverComplete) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so the views found there are available here. Only a
        // positive id is accepted; a missing extra yields -1, which shows the invalid-user toast
        // and finishes the activity.
        personId = getIntent().getLongExtra(PERSON_ID, -1L);
        if (personId > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            authAdapter = new AuthenticationDataPageListAdapter(this);

            recyclerView.setAdapter(authAdapter);

            // Each emitted list switches between the empty view and the RecyclerView. A null or
            // empty list shows the empty view and leaves the adapter holding its last submitted
            // list.
            mBiometricViewModel.getAuthenticationdataList(personId).observe(this, authenticationDataList -> {
                if (authenticationDataList == null || authenticationDataList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    authAdapter.submitList(authenticationDataList);
                }
            });
        } else {
            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.invalid_user, BiometricActivity.this);
            finish();
        }

        // With AUTO_CAPTURE true the chooser opens right away, as if the floating button had been
        // pressed.
        if (getIntent().getBooleanExtra(BiometricActivity.AUTO_CAPTURE, false)) {
            showBiometricTypeDialog();
        }

    }

    /*
     * Template delete*/

    @Override
    public void onItemClick(AuthenticationData album) {
        // A click deletes the clicked template straight away through the view model, with no
        // confirmation; the result arrives through the delete observer set up in onCreate.
        mBiometricViewModel.deleteTemplate(album);
    }

    private void showBiometricTypeDialog() {
        // The position in this array is the selection index used by the switch: 0 face, 1 finger,
        // 2 iris.
        String[] items = new String[]{"Face", "Finger", "Iris"};
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.biometric_type);
        builder.setItems(items, (dialog, selection) -> {
            switch (selection) {
                case 0: {

                    // Face capture is configured for streaming with a visible capture button, no
                    // still-image capture, and a blank title and hint; the bundle keys come from
                    // string resources.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(getString(R.string.image_capture), false);
                    bundle.putBoolean(getString(R.string.stream_capture), true);
                    bundle.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
                    bundle.putString(getString(R.string.dialog_title), "");
                    bundle.putString(getString(R.string.dialog_hint), "");
                    bundle.putBoolean(getString(R.string.show_capture_button), true);
                    // With rotation settings enabled, the older face dialog fragment is shown
                    // instead of the current one; both get the same bundle.
                    if (AppSettings.isRotationSettingsEnabled(this)) {
                        BiometricFaceCaptureOldDialogFragment fragment = BiometricFaceCaptureOldDialogFragment.newInstance(bundle);
                        fragment.show(getSupportFragmentManager(), BiometricFaceCaptureOldDialogFragment.TAG);
                    } else {
                        BiometricFaceCaptureDialogFragment fragment = BiometricFaceCaptureDialogFragment.newInstance(bundle);
                        fragment.show(getSupportFragmentManager(), BiometricFaceCaptureDialogFragment.TAG);
                    }

                    break;
                }
                case 1: {
                    // Any earlier dialog under the same tag is removed first, so at most one
                    // fingerprint dialog is held under that tag. The activity itself is passed as
                    // the completion callback.
                    Fragment prev =
                            getSupportFragmentManager().findFragmentByTag("FingerCaptureDialogFragmentID");
                    if (prev != null) {
                        getSupportFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    FingerprintCaptureDialog dialogFragment = FingerprintCaptureDialog.newInstance(this);
                    dialogFragment.show(getSupportFragmentManager(), "FingerCaptureDialogFragmentID");
                    break;
                }
                case 2: {
                    // The same single-dialog handling as the fingerprint case, under the iris tag.
                    Fragment prev =
                            getSupportFragmentManager().findFragmentByTag("IrisCaptureDialogFragmentID");
                    if (prev != null) {
                        getSupportFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    IrisCaptureDialog dialogFragment = IrisCaptureDialog.newInstance(this);
                    dialogFragment.show(getSupportFragmentManager(), "IrisCaptureDialogFragmentID");
                    break;
                }

                default:
                    break;
            }
        });
        builder.show();
    }

    @Override
    public void onBiometricCaptureCompleteCallback(BiometricType type, byte[] firstResource, byte[] secondResource) {
        // The type and both byte arrays go to the view model together with the person id read in
        // onPostCreate; the outcome is reported through the enrolment observer.
        mBiometricViewModel.enrollTemplate(type, firstResource, secondResource, personId);
    }

    @Override
    public void onBiometricCaptureDismiss(BiometricType type) {

    }
}
