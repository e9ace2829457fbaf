/*
 * Lets the user add a person or edit and delete an existing one, which is loaded by the id in the
 * PERSON_ID extra. onCreate wires the views and observes two LiveData streams of PersonViewModel.
 * The person stream both fills the form after a load and reports the result of a save, and
 * isUpdated tells the two apart. The delete stream closes the screen on success. The pass
 * assignment list is held by the view model and changed in place by the dialog and adapter
 * callbacks; updatePassAssignmentView must follow each change. save validates the form and sends
 * the person together with that list.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Pass;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.adapter.PassAssignmentListAdapter;
import com.pelnenor.ncheck.activity.controlpanel.dialog.PassAssignmentDialogFragment;
import com.pelnenor.ncheck.activity.controlpanel.util.PersonResultView;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.PersonViewModel;
import com.pelnenor.ncheck.databinding.ActivityPersonBinding;

import java.util.ArrayList;

/**
 * Screen for adding a person (no PERSON_ID extra) or editing one: the person's details and pass
 * assignments, saved through PersonViewModel. The profile picture opens the person's biometrics.
 * A loaded person can be deleted from the app bar's menu, as EventEditActivity deletes an entry.
 */
public class PersonActivity extends AppOrientationActivity implements PassAssignmentListAdapter.PassAssignmentCallBacks,
        PassAssignmentListAdapter.PassAssignmentDeleteCallBacks {
    /**
     * Intent extra carrying the person's id as a long. A missing or non-positive value opens an
     * empty form for a new person. BiometricActivity is started below with an extra of the same
     * key.
     */
    public static final String PERSON_ID = "PERSON_ID";

    private ActivityPersonBinding mBinding;
    private PersonViewModel mPersonViewModel;
    private PassAssignmentListAdapter mPassAssignmentListAdapter;
    /**
     * The loaded person, or null while adding one. Whether it is null decides if the delete item
     * shows, if save creates or updates, and which success message appears.
     */
    private Person mPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityPersonBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.viewAppBar.topAppBar.setTitle(R.string.user_management);
        setSupportActionBar(mBinding.viewAppBar.topAppBar);
        mBinding.viewAppBar.topAppBar.setNavigationOnClickListener(v -> finish());
        mPersonViewModel = new ViewModelProvider(this).get(PersonViewModel.class);

        // The adapter is built on the view model's own list object, which the callbacks below add
        // to, replace in and remove from.
        mPassAssignmentListAdapter = new PassAssignmentListAdapter(this, mPersonViewModel.passAssignmentList);
        mBinding.rvPassAssignments.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvPassAssignments.setAdapter(mPassAssignmentListAdapter);
        mBinding.imgAddPassAssignment.setOnClickListener(v -> {
            // A new assignment starts with an empty pass that the dialog fills in.
            PassAssignment passAssignment = new PassAssignment();
            // The new pass gets an empty id list set explicitly before the dialog opens.
            passAssignment.setAssignedPass(new Pass(""));
            passAssignment.getAssignedPass().setPassIdDataList(new ArrayList<>());
            // Index -1 tells the positive callback in openPassAssignment to append the result
            // rather than replace an entry.
            openPassAssignment(passAssignment, -1);
        });
        // Pass assignments are kept on the device only in standalone mode.
        mBinding.viewPass.setVisibility(AppSettings.isStandaloneMode(this) ? View.VISIBLE : View.GONE);
        mBinding.fab.setOnClickListener(v -> save());
        mBinding.imgProfile.setOnClickListener(v -> {
            // Biometrics open only for a person that has been loaded and has an id; while adding,
            // tapping the picture does nothing.
            if (mPerson != null && mPerson.getPersonId() != null) {
                Intent intent = new Intent(this, BiometricActivity.class);
                intent.putExtra("PERSON_ID", mPerson.getPersonId().longValue());
                startActivity(intent);
            }
        });

        // ObserverLoading and ObserverComplete show and hide the spinner around each request, and
        // ObserverSuccess carries a PersonResultView for either a load or a save.
        mPersonViewModel.getPersonDataLiveData().observe(this, resource -> {
            if (resource instanceof ObserverLoading) {
                mBinding.loadingDetails.setVisibility(View.VISIBLE);
            } else if (resource instanceof ObserverComplete) {
                mBinding.loadingDetails.setVisibility(View.GONE);
            } else if (resource instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, this);
            } else if (resource instanceof ObserverSuccess) {
                onPersonResult((PersonResultView) ((ObserverSuccess) resource).getData());
            }
        });

        // A successful delete closes the screen; a failed one keeps it open.
        mPersonViewModel.getPersonDeleteLiveData().observe(this, resource -> {
            if (resource instanceof ObserverLoading) {
                mBinding.loadingDetails.setVisibility(View.VISIBLE);
            } else if (resource instanceof ObserverComplete) {
                mBinding.loadingDetails.setVisibility(View.GONE);
            } else if (resource instanceof ObserverSuccess && Boolean.TRUE.equals(((ObserverSuccess) resource).getData())) {
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_removed, this);
                finish();
            } else if (resource instanceof ObserverSuccess || resource instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_delete, this);
            }
        });

        long personId = getIntent().getLongExtra(PERSON_ID, -1L);
        // Loads only when the id is positive and the activity is being created for the first time,
        // not when it is recreated.
        if (personId > 0 && savedInstanceState == null) {
            mPersonViewModel.getPersonData(personId);
        }
        // Shows or hides the empty-list text right away, before any load returns.
        updatePassAssignmentView();
    }

    /**
     * A failed or missing response shows an error. A save result (isUpdated) toasts and closes,
     * choosing "added" when mPerson is still null and "updated" otherwise. Any other success is a
     * load, which fills the form and replaces the pass assignment list.
     */
    private void onPersonResult(PersonResultView result) {
        NCheckResponse<Person> personResponse = result.getPersonResponse();
        if (personResponse == null || personResponse.getStatusCode() != NCheckResponseStatus.SUCCESS) {
            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, this);
            return;
        }
        if (result.isUpdated()) {
            EventToast.showToast(EventToast.EventToastLevel.INFO, mPerson == null ? R.string.successfully_added : R.string.successfully_updated, this);
            finish();
            return;
        }
        mPerson = personResponse.getReturnValue();
        // Rebuilds the options menu so the delete item, hidden while mPerson was null, now
        // appears.
        invalidateOptionsMenu();
        mBinding.textFirstname.setText(mPerson.getFirstName());
        mBinding.textLastname.setText(mPerson.getLastName());
        mBinding.textEmpcode.setText(mPerson.getEmployeeCode());
        mBinding.textEmail.setText(mPerson.getEmail());
        mBinding.textPhone.setText(mPerson.getPrimaryTelephone());
        mBinding.textAddress1.setText(mPerson.getAddress1());
        mBinding.textAddress2.setText(mPerson.getAddress2());
        mBinding.textCity.setText(mPerson.getCity());
        mBinding.textState.setText(mPerson.getStateProvinceRegion());
        mBinding.textZip.setText(mPerson.getZipOrPostalCode());
        mBinding.textCountry.setText(mPerson.getCountry());
        // Without a thumbnail, the profile image keeps whatever the layout shows.
        if (mPerson.getThumbnail() != null) {
            mBinding.imgProfile.setImageBitmap(BitmapUtil.toBitmap(mPerson.getThumbnail()));
        }
        if (result.getPassAssignmentResponse() != null && result.getPassAssignmentResponse().getReturnValue() != null) {
            // mainPassAssignmentList keeps a separate copy of the loaded assignments.
            // passAssignmentList is cleared and refilled in place, so the adapter, which holds
            // that same list object, stays bound to it.
            mPersonViewModel.mainPassAssignmentList = new ArrayList<>(result.getPassAssignmentResponse().getReturnValue());
            mPersonViewModel.passAssignmentList.clear();
            mPersonViewModel.passAssignmentList.addAll(result.getPassAssignmentResponse().getReturnValue());
            updatePassAssignmentView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event_menu, menu);
        // Delete is offered only once a person has been loaded.
        menu.findItem(R.id.action_delete).setVisible(mPerson != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // The outcome arrives on the delete stream observed in onCreate.
            mPersonViewModel.deletePerson(mPerson.getPersonId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the field's text with surrounding spaces trimmed, or an empty string when the field
     * has no text.
     */
    private String text(com.google.android.material.textfield.TextInputEditText field) {
        return field.getText() != null ? field.getText().toString().trim() : "";
    }

    /**
     * Only first name and employee code are required. They are checked in that order and the
     * method stops at the first gap, so if both are empty only first name is marked. An existing
     * person is updated in place, and every field is written, blank ones as empty strings.
     */
    private void save() {
        if (text(mBinding.textFirstname).isEmpty()) {
            mBinding.textFirstname.setError(getString(R.string.field_required));
            return;
        }
        if (text(mBinding.textEmpcode).isEmpty()) {
            mBinding.textEmpcode.setError(getString(R.string.field_required));
            return;
        }
        boolean isNewPerson = mPerson == null;
        Person person = isNewPerson ? new Person() : mPerson;
        person.setFirstName(text(mBinding.textFirstname));
        person.setLastName(text(mBinding.textLastname));
        person.setEmployeeCode(text(mBinding.textEmpcode));
        person.setEmail(text(mBinding.textEmail));
        person.setPrimaryTelephone(text(mBinding.textPhone));
        person.setAddress1(text(mBinding.textAddress1));
        person.setAddress2(text(mBinding.textAddress2));
        person.setCity(text(mBinding.textCity));
        person.setStateProvinceRegion(text(mBinding.textState));
        person.setZipOrPostalCode(text(mBinding.textZip));
        person.setCountry(text(mBinding.textCountry));
        // The standalone flag and the edited assignment list go with the person. The result comes
        // back on the person stream, with isUpdated set.
        mPersonViewModel.updatePerson(person, isNewPerson, AppSettings.isStandaloneMode(this), mPersonViewModel.passAssignmentList);
    }

    /**
     * index is the position being edited in passAssignmentList, or -1 for a new assignment. The
     * callback appends when the position is negative and replaces otherwise, then refreshes the
     * list and closes the dialog.
     */
    private void openPassAssignment(PassAssignment passAssignment, int index) {
        PassAssignmentDialogFragment dialog = PassAssignmentDialogFragment.newInstance(passAssignment, index, true);
        dialog.setPositiveButtonCallback((assignment, position) -> {
            if (position < 0) {
                mPersonViewModel.passAssignmentList.add(assignment);
            } else {
                mPersonViewModel.passAssignmentList.set(position, assignment);
            }
            updatePassAssignmentView();
            dialog.dismiss();
        });
        dialog.show(getSupportFragmentManager(), PassAssignmentDialogFragment.TAG);
    }

    /**
     * Must run after every change to passAssignmentList so the adapter and the empty-list text
     * match it.
     */
    private void updatePassAssignmentView() {
        mPassAssignmentListAdapter.setPassAssignments(mPersonViewModel.passAssignmentList);
        mBinding.txtNoPassAssignment.setVisibility(mPersonViewModel.passAssignmentList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPassAssignmentClick(int position) {
        openPassAssignment(mPersonViewModel.passAssignmentList.get(position), position);
    }

    @Override
    public void onPassAssignmentDelete(int delPosition) {
        // delPosition indexes passAssignmentList, the same list the adapter shows.
        mPersonViewModel.passAssignmentList.remove(delPosition);
        updatePassAssignmentView();
    }
}
