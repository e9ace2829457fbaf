/*
 * Shows one event log entry: with no usable id it is a form for recording a new event for a chosen
 * person, date, time and type, and with an id it loads that entry, shows it read-only and offers
 * deletion. The save button builds an Eventlog from the picked person, selectedDate and the
 * spinner, and passes it to the view model's addEvent. Loads and adds report through one LiveData
 * whose Pair flag tells them apart, while deletes report through a second one. The view model's
 * eventlogEntity decides whether the delete action shows, and its selectedPersonEntity must be set
 * before saving.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.adapter.PersonAutofillAdapter;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.EventLogViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EventEditActivity extends AppOrientationActivity {

    /**
     * Intent extra key for the id of the entry to open; the event list screen fills it, and
     * onStart treats a missing or non-positive value as a new event.
     */
    public static String EVENTLOG_ID = "EVENTLOG_ID";
    private ImageView btnDate;
    private ImageView btnPick;
    private Spinner spinnerEventType;


    private EventLogViewModel mEventLogViewModel;
    private ImageView imgThumbnail;
    private AutoCompleteTextView txtPerson;
    private TextView txtDate;
    private TextView txtTime;
    /**
     * Date and time of a new event, starting at the moment the screen is created; the pickers
     * change single fields of it, and save reads it for both the local time and the zone offset.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private ArrayAdapter<EventType> eventTypeArrayAdapter;
    private FloatingActionButton floatingActionButton;
    private ProgressBar loadingBar;

    /**
     * Fills the form from the loaded entry and locks every input, or, when there is no entry, only
     * shows selectedDate's time and date. The locked branch looks up the spinner position through
     * eventTypeArrayAdapter, so onPostCreate must have run first. It takes the displayed name from
     * the view model's selectedPersonEntity rather than from the entry.
     */
    private void initializeEventlogUI() {
        if (mEventLogViewModel.eventlogEntity != null) {
            if (mEventLogViewModel.eventlogEntity.getThumbnail() != null) {
                imgThumbnail.setImageBitmap(BitmapUtil.toBitmap(mEventLogViewModel.eventlogEntity.getThumbnail()));
            }
            txtPerson.setText(getString(R.string.full_name_string,
                    mEventLogViewModel.selectedPersonEntity.getFirstName(), mEventLogViewModel.selectedPersonEntity.getLastName()));
            txtPerson.setEnabled(false);
            // The time is shifted by the stored zone offset, which this screen writes in seconds.
            // The date line below uses the same shifted event time.
            txtTime.setText(DateUtil.getHMFormat().format(DateUtil.addTime(mEventLogViewModel.eventlogEntity.getEventTime(), mEventLogViewModel.eventlogEntity.getEventTimeZone().intValue())));
            btnPick.setEnabled(false);
            txtDate.setText(DateUtil.getYMDFormat().format(DateUtil.addTime(mEventLogViewModel.eventlogEntity.getEventTime(), mEventLogViewModel.eventlogEntity.getEventTimeZone().intValue())));
            btnDate.setEnabled(false);
            spinnerEventType.setSelection(eventTypeArrayAdapter.getPosition(mEventLogViewModel.eventlogEntity.getEventType()));
            spinnerEventType.setEnabled(false);
        }else {
            txtTime.setText(DateUtil.getHMFormat().format(selectedDate.getTime()));
            txtDate.setText(DateUtil.getYMDFormat().format(selectedDate.getTime()));
        }
    }

    /**
     * Only the person is checked, because date, time and type always hold a value. In this screen
     * selectedPersonEntity is set only by picking from the dropdown, so text that was typed but
     * never picked fails with an info toast.
     */
    private boolean validate() {
        if (mEventLogViewModel.selectedPersonEntity == null) {
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.select_a_person, this);
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_edit);

        MaterialToolbar toolbar = findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.edit_event);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The view model is scoped to this activity, so eventlogEntity and selectedPersonEntity
        // survive a configuration change while the views are rebuilt.
        mEventLogViewModel = new ViewModelProvider(this).get(EventLogViewModel.class);

        loadingBar = findViewById(R.id.loading_details);
        floatingActionButton = findViewById(R.id.fab);

        imgThumbnail = findViewById(R.id.img_profile);

        txtPerson = findViewById(R.id.txt_person);
        txtDate = findViewById(R.id.txt_event_date);
        btnDate = findViewById(R.id.btn_event_date);
        txtTime = findViewById(R.id.txt_event_time);
        btnPick = findViewById(R.id.btn_eventtime);
        spinnerEventType = findViewById(R.id.spinner_event_type);

        // This button is visible only for new events, because onStart hides it when an id is
        // given. A fresh Eventlog is stored in eventlogEntity and then sent. Its created and
        // modified times are both the moment of saving, not the event time.
        floatingActionButton.setOnClickListener(view -> {
            if (validate()) {
                mEventLogViewModel.eventlogEntity = new Eventlog();
                mEventLogViewModel.eventlogEntity.setPersonId(mEventLogViewModel.selectedPersonEntity.getPersonId());
                mEventLogViewModel.eventlogEntity.setEventTimeLocal(selectedDate.getTime());
                mEventLogViewModel.eventlogEntity.setEventType(eventTypeArrayAdapter.getItem(spinnerEventType.getSelectedItemPosition()));
                mEventLogViewModel.eventlogEntity.setEventOrigin(EventOrigin.ADMIN);
                // Offset of the device zone in seconds, e.g. UTC+2 gives 7,200,000 ms / 1000 =
                // 7200. It is taken for selectedDate, so daylight saving applies as of the event's
                // date.
                mEventLogViewModel.eventlogEntity.setEventTimeZone(((long) TimeZone.getDefault().getOffset(selectedDate.getTimeInMillis())/1000));
                mEventLogViewModel.eventlogEntity.setCreatedAt(new Date());
                mEventLogViewModel.eventlogEntity.setModifiedAt(new Date());
                mEventLogViewModel.addEvent(mEventLogViewModel.eventlogEntity);
            }
        });

        // One stream carries both load and add results. Loading shows the bar and Complete hides
        // it; an Error only toasts and leaves the screen open.
        mEventLogViewModel.getEventLogLiveData().observe(this, observer -> {
            if (observer instanceof ObserverLoading) {
                loadingBar.setVisibility(View.VISIBLE);
            } else if (observer instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_initialize, this);
            } else if (observer instanceof ObserverSuccess){
                // A true first value is handled as a finished add and a false one as a finished
                // load; a null payload does nothing here beyond the loading bar handling.
                Pair<Boolean, NCheckResponse> result = ((Pair<Boolean, NCheckResponse>) ((ObserverResource) observer).getData());

                if (result != null) {
                    if (((Pair<Boolean, NCheckResponse>) ((ObserverResource) observer).getData()).first) {
                        NCheckResponse response = result.second;
                        // After an add the screen closes either way; only the toast differs.
                        if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_added, this);
                            finish();
                        } else {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_initialize, this);
                            finish();
                        }
                    } else {
                        NCheckResponse response = result.second;
                        if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                            // The response's return value is cast to Eventlog, so a successful
                            // load must carry one. invalidateOptionsMenu then re-runs
                            // onCreateOptionsMenu so the delete action appears.
                            mEventLogViewModel.eventlogEntity = (Eventlog) response.getReturnValue();
                            initializeEventlogUI();
                            invalidateOptionsMenu();
                        } else {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_initialize, this);
                            finish();
                        }
                    }
                }

            } else if (observer instanceof ObserverComplete) {
                loadingBar.setVisibility(View.GONE);
            }
        });

        // On a successful delete the screen closes; on a failed status or an error it stays open
        // with an error toast.
        mEventLogViewModel.getDeleteEventLogLiveData().observe(this, observer -> {
            if (observer instanceof ObserverLoading) {
                loadingBar.setVisibility(View.VISIBLE);
            } else if (observer instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_delete, this);
            } else if (observer instanceof ObserverSuccess){
                NCheckResponse response = (NCheckResponse) ((ObserverResource) observer).getData();
                if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_removed, this);
                    finish();
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_delete, this);
                }
            } else if (observer instanceof ObserverComplete) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event_menu, menu);

        MenuItem deleteItem = menu.findItem(R.id.action_delete);

        // The delete action is visible only while eventlogEntity is set; a successful load sets it
        // and then invalidates the menu.
        if (mEventLogViewModel.eventlogEntity != null) {
            deleteItem.setVisible(true);
        } else {
            deleteItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        // The toolbar's up arrow acts as back.
        if (itemID == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else if (itemID == R.id.action_delete) {
            // Deletes whatever eventlogEntity holds; the action is shown only when it is set.
            mEventLogViewModel.deleteEventLog(mEventLogViewModel.eventlogEntity);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Lists every EventType value and preselects the first, so a new event always has a type.
        // The activity lifecycle runs this after onStart.
        eventTypeArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, EventType.values());
        spinnerEventType.setAdapter(eventTypeArrayAdapter);
        spinnerEventType.setSelection(0);

        ArrayList<Person> entityList = new ArrayList<>();
        PersonAutofillAdapter adapter = new PersonAutofillAdapter(this, R.layout.item_person_dropdown, entityList);
        txtPerson.setAdapter(adapter);

        // Picking a suggestion is what sets selectedPersonEntity; the field then shows the full
        // name built from that person's first and last name.
        txtPerson.setOnItemClickListener((parent, view, position, id) -> {
            Person summary = (Person) parent.getItemAtPosition(position);
            txtPerson.setText(getString(R.string.full_name_string, summary.getFirstName(), summary.getLastName()));
            mEventLogViewModel.selectedPersonEntity = summary;
        });

        // Opens a 12-hour time picker seeded from selectedDate. Only hour and minute change, so
        // the chosen date is kept: picking 14:30 on the 5th still gives the 5th. Seconds and
        // milliseconds keep their values from when selectedDate was created.
        btnPick.setOnClickListener(v -> new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
            selectedDate.set(Calendar.MINUTE, minute);
            txtTime.setText(DateUtil.getHMFormat().format(selectedDate.getTime()));
        }, selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE), false).show());

        btnDate.setOnClickListener(v -> {
            // DatePickerDialog months are zero-based like Calendar.MONTH, so they are copied
            // without adjustment; the time of day stays as picked.
            Dialog mDatePicker = new DatePickerDialog(this, (datepicker, selectedYear, selectedMonth, selectedDay) -> {
                selectedDate.set(Calendar.YEAR, selectedYear);
                selectedDate.set(Calendar.MONTH, selectedMonth);
                selectedDate.set(Calendar.DATE, selectedDay);
                txtDate.setText(DateUtil.getYMDFormat().format(selectedDate.getTime()));
            }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
            mDatePicker.setTitle(getString(R.string.select_date));
            mDatePicker.show();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible again, so the load is repeated on
        // every return. An id of 0 or the -1 default means a new event: the save button is shown
        // and the form shows selectedDate.
        long eventlogID = getIntent().getLongExtra(EVENTLOG_ID, -1);
        if (eventlogID > 0) {
            // The result arrives through getEventLogLiveData and is handled by the false-flag
            // branch. The save button is hidden because a loaded entry can only be viewed and
            // deleted.
            mEventLogViewModel.getEventlog(eventlogID);
            floatingActionButton.hide();

        } else {
            floatingActionButton.show();
            initializeEventlogUI();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
