/*
 * Lists event log entries for one chosen day, either for all users or for one picked person, in a
 * paged RecyclerView. It opens the edit screen for a tapped entry, or for a new one from the
 * floating button. The filter is held in three places: mCalendar for the day, filterPersonEntity
 * for the person and the view model's mPersonTypeView for the mode. Every control that changes
 * them calls updateFilter, which asks the view model for a paged list and switches between the
 * list and the empty view.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.view.EventlogWithPerson;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.adapter.EventlogPageListAdapter;
import com.pelnenor.ncheck.activity.controlpanel.adapter.PersonAutofillAdapter;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;
import com.pelnenor.ncheck.activity.controlpanel.util.PersonTypeView;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.EventLogsViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class EventlogActivity extends AppOrientationActivity implements ItemClickListener<EventlogWithPerson> {

    private TextView txtCalendar;
    private AutoCompleteTextView txtPerson;
    private View noEvents;

    private EventLogsViewModel mEventLogsViewModel;
    /**
     * Day used as the filter, starting at today; the picker changes only its date fields, and its
     * time of day is passed to the query along with it.
     */
    private Calendar mCalendar = Calendar.getInstance();


    /**
     * Person to filter by; null in the all-users and no-selection modes.
     */
    private Person filterPersonEntity;
    private EventlogPageListAdapter adapter;
    private RecyclerView container;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventLogsViewModel = new ViewModelProvider(this).get(EventLogsViewModel.class);

        setContentView(R.layout.activity_eventlog);
        MaterialToolbar toolbar = findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.event_log);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        container = findViewById(R.id.container);
        noEvents = findViewById(R.id.view_empty);
        ImageView btnCalendar = findViewById(R.id.btn_from_date);
        txtCalendar = findViewById(R.id.txt_from_date);
        txtPerson = findViewById(R.id.txt_person);
        ImageView btnReset = findViewById(R.id.btn_reset);
        Button btnClear = findViewById(R.id.btn_clear_person);

        FloatingActionButton fab = findViewById(R.id.fab);
        btnCalendar.setOnClickListener(view -> {
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH);
            int day = mCalendar.get(Calendar.DATE);

            // Picking a day updates the label and reloads at once.
            Dialog mDatePicker = new DatePickerDialog(this, (datepicker, selectedYear, selectedMonth, selectedDay) -> {
                mCalendar.set(Calendar.YEAR, selectedYear);
                mCalendar.set(Calendar.MONTH, selectedMonth);
                mCalendar.set(Calendar.DATE, selectedDay);
                txtCalendar.setText(DateUtil.getYMDFormat().format(mCalendar.getTime()));
                updateFilter();
            }, year, month, day);
            mDatePicker.setTitle(getString(R.string.select_date));
            mDatePicker.show();
        });

        // Reset shows every user's events for the chosen day.
        btnReset.setOnClickListener(view -> {
            txtPerson.setText(R.string.all_users_label);
            filterPersonEntity = null;
            mEventLogsViewModel.mPersonTypeView = PersonTypeView.ALL_USERS;
            updateFilter();
        });

        // Clearing selects no one, which makes updateFilter hide the list instead of querying.
        btnClear.setOnClickListener(view -> {
            txtPerson.setText("");
            mEventLogsViewModel.mPersonTypeView = PersonTypeView.NONE;
            filterPersonEntity = null;
            updateFilter();
        });

        fab.setOnClickListener(view -> {
            Intent intent = new Intent(this, EventEditActivity.class);
            startActivity(intent);
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onStart. It shows the starting day and attaches the paged adapter, which sends
     * taps to onItemClick because this activity is passed as the listener.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        txtCalendar.setText(DateUtil.getYMDFormat().format(mCalendar.getTime()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        container.setLayoutManager(linearLayoutManager);

        adapter = new EventlogPageListAdapter(this, this);
        container.setAdapter(adapter);

        ArrayList<Person> entityList = new ArrayList<>();
        PersonAutofillAdapter filterAdapter = new PersonAutofillAdapter(this, R.layout.item_person_dropdown, entityList);
        txtPerson.setAdapter(filterAdapter);

        // Choosing a suggestion switches to single-person mode with that person.
        txtPerson.setOnItemClickListener((parent, view, position, id) -> {
            Person summary = (Person) parent.getItemAtPosition(position);
            txtPerson.setText(getString(R.string.full_name_string, summary.getFirstName(), summary.getLastName()));
            filterPersonEntity = summary;
            mEventLogsViewModel.mPersonTypeView = PersonTypeView.PERSON;
            updateFilter();
        });

        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resetting the zone keeps the same instant but makes later field reads and picker changes
        // use the current device zone. Because onResume also runs when the edit screen closes, the
        // list is refreshed after an add or delete.
        mCalendar.setTimeZone(TimeZone.getDefault());
        updateFilter();
    }

    /**
     * In any mode other than NONE it observes the list returned for the day and person, with this
     * activity as the lifecycle owner. A null or empty list shows the empty view instead of the
     * list. In NONE mode it only hides the list.
     */
    public void updateFilter() {
        if (mEventLogsViewModel.mPersonTypeView != PersonTypeView.NONE) {
            mEventLogsViewModel.getEventlogLiveList(mCalendar.getTime(), filterPersonEntity, null, false)
                    .observe(this, result -> {
                        androidx.paging.PagedList list = (androidx.paging.PagedList) result;
                        if (list == null || list.isEmpty()) {
                            noEvents.setVisibility(View.VISIBLE);
                            container.setVisibility(View.GONE);
                        } else {
                            noEvents.setVisibility(View.GONE);
                            container.setVisibility(View.VISIBLE);
                            adapter.submitList(list);
                        }
                    });
        } else {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(EventlogWithPerson item) {
        // Passes the entry's id under the key EventEditActivity reads; that screen loads the entry
        // only when the id is above 0.
        Intent intent = new Intent(this, EventEditActivity.class);
        intent.putExtra(EventEditActivity.EVENTLOG_ID, item.getEventId());
        startActivity(intent);
    }
}
