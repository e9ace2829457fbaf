/*
 * Shows work-hour and event-log reports for one person or all users over a date range, rendered as
 * rows in a TableLayout. Date pickers, the person autocomplete, the reset and clear buttons and
 * both spinners update the filter fields and then call generateReport, which asks ReportViewModel
 * for data. Results come back through three LiveData observers: two fill the table, and one shows
 * a toast when an export finishes. The generatingReport flag is shared by the filter handlers and
 * the observers so that only one report request runs at a time. The person type and the selected
 * person are kept on the view model, so the person filter survives activity recreation.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.view.EventlogReportView;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.adapter.PersonAutofillAdapter;
import com.pelnenor.ncheck.activity.controlpanel.util.PersonTypeView;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.ReportViewModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReportActivity extends AppOrientationActivity {

    private static final String TAG = ReportActivity.class.getSimpleName();

    /**
     * Holds mPersonTypeView and mFilterPersonEntity, which this activity reads and writes
     * directly. While the type is NONE, neither report generation nor export runs.
     */
    private ReportViewModel mReportViewModel;

    private Spinner spinnerReportType;
    private Spinner spinnerSumType;

    private ArrayAdapter<ReportViewModel.ReportType> reportTypeArrayAdapter;
    private ArrayAdapter<ReportView.SummarizeType> summarizeTypeArrayAdapter;

    private View filterView;
    private View sumView;
    private TextView txtTitle;
    private TableLayout tableLayout;
    private static final char UNICODE_PREFIX = (char) 65279;
    private TextView txtToDate;
    private ProgressBar progressBar;
    private TextView txtFromDate;
    private ImageButton buttonExpandCollapse;

    private AutoCompleteTextView txtPerson;
    private Person filterPersonEntity;

    /**
     * Both calendars start at the moment the activity is created. The date pickers change only
     * year, month and day, so the time of day from creation is kept in the dates sent to the view
     * model.
     */
    private Calendar filterStartDate = Calendar.getInstance();
    private Calendar filterEndDate = Calendar.getInstance();
    private ReportViewModel.ReportType filterReportType = ReportViewModel.ReportType.WORK_HOUR;
    /**
     * summarizeType follows the sum spinner and is used for new requests and exports.
     * reportSummarizeType is copied from it when a work-hour request starts, so the table header
     * and period column match the data that was actually requested.
     */
    private ReportView.SummarizeType summarizeType = ReportView.SummarizeType.DAILY;
    private ReportView.SummarizeType reportSummarizeType = ReportView.SummarizeType.DAILY;

    /**
     * Guards against overlapping requests. It is set when a request starts, cleared when the rows
     * of a successful response are shown or an error arrives, and also cleared when the person
     * filter is cleared.
     * While it is set, filter changes do not start another report.
     */
    private boolean generatingReport = false;

    /**
     * Starts a report from the current filters unless one is already running or no person type is
     * chosen. A filter change made while a request is in flight is not queued; the user has to
     * change a filter again after it finishes.
     */
    private void generateReport() {
        if (!generatingReport) {
            if (mReportViewModel.mPersonTypeView != PersonTypeView.NONE) {
                generatingReport = true;
                if (filterReportType == ReportViewModel.ReportType.WORK_HOUR) {
                    // Snapshot taken before the async call so a later spinner change cannot alter
                    // how the returning rows are rendered. The event-log branch leaves it
                    // untouched because that table has no period column.
                    reportSummarizeType = summarizeType;
                    mReportViewModel.generateWorkHourReport(filterPersonEntity, filterStartDate.getTime(), filterEndDate.getTime(), summarizeType);
                } else if (filterReportType == ReportViewModel.ReportType.EVENT_LOG) {
                    mReportViewModel.generateEventlogReport(filterPersonEntity, filterStartDate.getTime(), filterEndDate.getTime());
                }
            }
        }
    }

    /**
     * Builds the header row and one row per event from the same row layout, so the columns line
     * up. An empty list yields only the header.
     */
    private List<View> populateEventlogReport(List<EventlogReportView> reportEntities) {
        List<View> tableRows = new ArrayList<>();

        View headerRow = LayoutInflater.from(this).inflate(R.layout.row_eventlog_report, null, false);
        TextView txtWorkday = headerRow.findViewById(R.id.txt_workday);
        txtWorkday.setTypeface(txtWorkday.getTypeface(), Typeface.BOLD_ITALIC);
        TextView txtFullname = headerRow.findViewById(R.id.txt_fullname);
        // Each header cell takes txtWorkday's already bold-italic typeface as its base, so every
        // header cell gets the same face.
        txtFullname.setTypeface(txtWorkday.getTypeface(), Typeface.BOLD_ITALIC);
        TextView txtEmpCode = headerRow.findViewById(R.id.txt_emp_code);
        txtEmpCode.setTypeface(txtWorkday.getTypeface(), Typeface.BOLD_ITALIC);
        TextView txtEventTime = headerRow.findViewById(R.id.txt_event_time);
        txtEventTime.setTypeface(txtWorkday.getTypeface(), Typeface.BOLD_ITALIC);
        TextView txtEventType = headerRow.findViewById(R.id.txt_event_type);
        txtEventType.setTypeface(txtWorkday.getTypeface(), Typeface.BOLD_ITALIC);

        txtWorkday.setText(R.string.work_day);
        txtFullname.setText(R.string.full_name);
        txtEmpCode.setText(R.string.emp_code);
        txtEventTime.setText(R.string.event_time);
        txtEventType.setText(R.string.event_type);

        tableRows.add(headerRow);

        for (EventlogReportView item : reportEntities) {
            View row = LayoutInflater.from(this).inflate(R.layout.row_eventlog_report, null, false);
            TextView txtColWorkday = row.findViewById(R.id.txt_workday);
            TextView txtColFullname = row.findViewById(R.id.txt_fullname);
            TextView txtColEmpCode = row.findViewById(R.id.txt_emp_code);
            TextView txtColEventTime = row.findViewById(R.id.txt_event_time);
            TextView txtColEventType = row.findViewById(R.id.txt_event_type);

            // Workday is the shift start date, while the event time carries seconds. Both are
            // formatted through DateUtil.
            txtColWorkday.setText(DateUtil.getYMDFormat().format(item.getShiftStart()));
            txtColFullname.setText(getString(R.string.full_name_string, item.getFirstName(), item.getLastName()));
            txtColEmpCode.setText(item.getEmployeeCode());
            txtColEventTime.setText(DateUtil.getYMDHMSSFormat().format(item.getEventLocalTime()));
            txtColEventType.setText(item.getEventType().name());

            tableRows.add(row);
        }

        return tableRows;
    }

    /**
     * Returns a header row plus one row per entry. The header and the period column depend on
     * the summarize type the report was requested with.
     */
    private List<View> populateWorkhourReport(List<ReportView> reportEntities) {
        List<View> tableRows = new ArrayList<>();

        View headerRow = LayoutInflater.from(this).inflate(R.layout.row_work_hour_report, null, false);
        TextView txtWorkday = headerRow.findViewById(R.id.txt_workday);
        txtWorkday.setTypeface(txtWorkday.getTypeface(), Typeface.BOLD_ITALIC);
        TextView txtFullname = headerRow.findViewById(R.id.txt_fullname);
        txtFullname.setTypeface(txtWorkday.getTypeface(), Typeface.BOLD_ITALIC);
        TextView txtEmpCode = headerRow.findViewById(R.id.txt_emp_code);
        txtEmpCode.setTypeface(txtWorkday.getTypeface(), Typeface.BOLD_ITALIC);
        TextView txtWorkHour = headerRow.findViewById(R.id.txt_work_hours);
        txtWorkHour.setTypeface(txtWorkday.getTypeface(), Typeface.BOLD_ITALIC);

        // The header text is chosen from reportSummarizeType, not from the live spinner value, for
        // the reason given at its field.
        if (reportSummarizeType == ReportView.SummarizeType.DAILY) {
            txtWorkday.setText(R.string.work_day);
        } else {
            txtWorkday.setText(R.string.period);
        }

        txtFullname.setText(R.string.full_name);
        txtEmpCode.setText(R.string.emp_code);
        txtWorkHour.setText(R.string.work_hours);

        tableRows.add(headerRow);

        for (ReportView item : reportEntities) {
            View row = LayoutInflater.from(this).inflate(R.layout.row_work_hour_report, null, false);
            TextView txtColWorkday = row.findViewById(R.id.txt_workday);
            TextView txtColFullname = row.findViewById(R.id.txt_fullname);
            TextView txtColEmpCode = row.findViewById(R.id.txt_emp_code);
            TextView txtColWorkHour = row.findViewById(R.id.txt_work_hours);

            // DAILY rows show a single date. Any other summarize type shows the period start and
            // end joined through the from_to string.
            if (reportSummarizeType == ReportView.SummarizeType.DAILY) {
                txtColWorkday.setText(DateUtil.getYMDFormat().format(item.getPeriodStart()));
            } else {
                txtColWorkday.setText(getString(R.string.from_to,
                        DateUtil.getYMDFormat().format(item.getPeriodStart()),
                        DateUtil.getYMDFormat().format(item.getPeriodEnd())));
            }

            txtColFullname.setText(getString(R.string.full_name_string, item.getFirstName(), item.getLastName()));
            txtColEmpCode.setText(item.getEmployeeCode());

            // Work hours are stored in seconds
            Double workHour = BigDecimal.valueOf(item.getWorkHours().doubleValue() / 3600.0).setScale(2, RoundingMode.HALF_UP).doubleValue();
            // For example, 5400 seconds gives 1.5 and is shown as 1.50, and 3661 seconds gives
            // about 1.0169, which rounds to 1.02. Locale.US keeps the decimal separator a dot on
            // every device locale.
            txtColWorkHour.setText(String.format(Locale.US, "%.2f", workHour));

            tableRows.add(row);
        }

        return tableRows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewModelProvider returns the same view model after a configuration change. Copying
        // the stored person back here keeps the PERSON filter active after recreation.
        mReportViewModel = new ViewModelProvider(this).get(ReportViewModel.class);
        if (mReportViewModel.mPersonTypeView == PersonTypeView.PERSON) {
            filterPersonEntity = mReportViewModel.mFilterPersonEntity;
        }

        setContentView(R.layout.activity_report);

        MaterialToolbar mViewHeader = findViewById(R.id.top_app_bar);
        mViewHeader.setTitle(R.string.reports);
        setSupportActionBar(mViewHeader);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        spinnerReportType = findViewById(R.id.spinner_report_type);
        spinnerSumType = findViewById(R.id.spinner_sum_by);
        filterView = findViewById(R.id.view_filter);
        sumView = findViewById(R.id.view_sum_type);
        txtTitle = findViewById(R.id.txt_title);
        tableLayout = findViewById(R.id.table_view);

        ImageView datePickerFrom = findViewById(R.id.btn_from_date);
        ImageView datePickerTo = findViewById(R.id.btn_to_date);
        txtFromDate = findViewById(R.id.txt_from_date);
        txtToDate = findViewById(R.id.txt_to_date);
        txtPerson = findViewById(R.id.txt_person);
        ImageView btnReset = findViewById(R.id.btn_reset);

        progressBar = findViewById(R.id.loading_details);

        ImageView btnClearPerson = findViewById(R.id.btn_clear_person);
        buttonExpandCollapse = findViewById(R.id.btn_expand_collapse);

        // The title and the filter panel are shown alternately. The arrow icon points up while the
        // filters are open and down while they are collapsed.
        buttonExpandCollapse.setOnClickListener(v -> {
            if (txtTitle.getVisibility() == View.VISIBLE) {
                txtTitle.setVisibility(View.GONE);
                filterView.setVisibility(View.VISIBLE);
                buttonExpandCollapse.setImageResource(R.drawable.ic_keyboard_arrow_up_black_32dp);
            } else {
                txtTitle.setVisibility(View.VISIBLE);
                filterView.setVisibility(View.GONE);
                buttonExpandCollapse.setImageResource(R.drawable.ic_keyboard_arrow_down_black_32dp);
            }
        });

        // The dialog opens on the current start date. Calendar and DatePickerDialog both use
        // zero-based months, so monthOfYear is stored without adjustment.
        datePickerFrom.setOnClickListener(v -> {
            int year = filterStartDate.get(Calendar.YEAR);
            int month = filterStartDate.get(Calendar.MONTH);
            int day = filterStartDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerD = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
                filterStartDate.set(Calendar.YEAR, year1);
                filterStartDate.set(Calendar.MONTH, monthOfYear);
                filterStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                txtFromDate.setText(DateUtil.getYMDFormat().format(filterStartDate.getTime()));
                generateReport();
            }, year, month, day);
            datePickerD.setTitle(getString(R.string.select_date));
            datePickerD.show();
        });

        // Same flow as the start-date picker, but for the end of the range. Nothing here checks
        // that the end date falls after the start.
        datePickerTo.setOnClickListener(v -> {
            int year = filterEndDate.get(Calendar.YEAR);
            int month = filterEndDate.get(Calendar.MONTH);
            int day = filterEndDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerD = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
                filterEndDate.set(Calendar.YEAR, year1);
                filterEndDate.set(Calendar.MONTH, monthOfYear);
                filterEndDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                txtToDate.setText(DateUtil.getYMDFormat().format(filterEndDate.getTime()));
                generateReport();
            }, year, month, day);
            datePickerD.setTitle(getString(R.string.select_date));
            datePickerD.show();
        });

        // Reset switches to all users by setting a null person with type ALL_USERS, then reruns
        // the report right away.
        btnReset.setOnClickListener(v -> {
            txtPerson.setText(R.string.all_users_label);
            filterPersonEntity = null;
            mReportViewModel.mPersonTypeView = PersonTypeView.ALL_USERS;
            generateReport();
        });

        // Clearing sets the type to NONE, which blocks generation and export until a person or
        // reset is chosen. It also drops the in-flight flag so the next selection can start a
        // request immediately, and empties the table.
        btnClearPerson.setOnClickListener(v -> {
            txtPerson.setText("");
            filterPersonEntity = null;
            mReportViewModel.mPersonTypeView = PersonTypeView.NONE;
            generatingReport = false;
            tableLayout.removeAllViews();
        });

        // Observers
        mReportViewModel
                .getWorkHourReportLiveData()
                .observe(this, resource -> {
                    // Loading clears the previous rows before new ones arrive. Complete is the
                    // only state that hides the progress bar again.
                    if (resource instanceof ObserverLoading) {
                        tableLayout.removeAllViews();
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (resource instanceof ObserverError) {
                        // On error the flag is released so filters can retry. The table stays
                        // empty because Loading already cleared it.
                        generatingReport = false;
                    } else if (resource instanceof ObserverSuccess) {
                        NCheckResponse response = (NCheckResponse) ((ObserverResource) resource).getData();
                        // Rows are added only when the response carries a return value. That value
                        // is cast unchecked to a list of ReportView.
                        if (response != null && response.getReturnValue() != null) {
                            List<View> tableRows = populateWorkhourReport(
                                    (List<ReportView>) response.getReturnValue()
                            );
                            for (View row : tableRows) {
                                tableLayout.addView(row);
                            }
                            generatingReport = false;
                        }
                    } else if (resource instanceof ObserverComplete) {
                        progressBar.setVisibility(View.GONE);
                    }
                });

        mReportViewModel
                .getEventlogReportLiveData()
                .observe(this, resource -> {
                    // Same state handling as the work-hour observer, but the rows are built by
                    // populateEventlogReport from EventlogReportView items.
                    if (resource instanceof ObserverLoading) {
                        tableLayout.removeAllViews();
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (resource instanceof ObserverError) {
                        generatingReport = false;
                    } else if (resource instanceof ObserverSuccess) {
                        NCheckResponse response = (NCheckResponse) ((ObserverResource) resource).getData();
                        if (response != null && response.getReturnValue() != null) {
                            List<View> tableRows = populateEventlogReport(
                                    (List<EventlogReportView>) response.getReturnValue()
                            );
                            for (View row : tableRows) {
                                tableLayout.addView(row);
                            }
                            generatingReport = false;
                        }
                    } else if (resource instanceof ObserverComplete) {
                        progressBar.setVisibility(View.GONE);
                    }
                });

        mReportViewModel
                .getExportReportLiveData()
                .observe(this, resource -> {
                    // Export does not touch generatingReport or the table, so it can run alongside
                    // a report request. Only the progress bar and a toast reflect its state.
                    if (resource instanceof ObserverLoading) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (resource instanceof ObserverError) {
                        // Errors are ignored here
                    } else if (resource instanceof ObserverSuccess) {
                        // On success, the second element of the returned pair is shown as an info
                        // toast.
                        Pair<?, ?> response = (Pair<?, ?>) ((ObserverResource) resource).getData();
                        if (response != null) {
                            EventToast.showToast(
                                    EventToast.EventToastLevel.INFO,
                                    (String) response.second,
                                    ReportActivity.this
                            );
                        }
                    } else if (resource instanceof ObserverComplete) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back navigation. The export item passes the current filters, including the
        // live summarizeType rather than the one used for the displayed table.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.item_export:
                // Export is skipped while no person type is chosen, the same condition
                // generateReport uses.
                if (mReportViewModel.mPersonTypeView != PersonTypeView.NONE) {
                    mReportViewModel.exportReport(
                            this,
                            filterReportType,
                            filterPersonEntity,
                            filterStartDate.getTime(),
                            filterEndDate.getTime(),
                            summarizeType
                    );
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This runs after onCreate, so the date fields already hold their initial values and the
        // views are bound.
        txtFromDate.setText(DateUtil.getYMDFormat().format(filterStartDate.getTime()));
        txtToDate.setText(DateUtil.getYMDFormat().format(filterEndDate.getTime()));

        ArrayList<Person> personList = new ArrayList<>();
        // The autocomplete adapter starts with an empty list, which is passed to
        // PersonAutofillAdapter together with the dropdown row layout.
        PersonAutofillAdapter dropDown = new PersonAutofillAdapter(this, R.layout.item_person_dropdown, personList);
        txtPerson.setAdapter(dropDown);
        // Picking a suggestion replaces the typed text with the person's full name. It stores the
        // person both locally and on the view model, so onCreate can restore it after recreation.
        txtPerson.setOnItemClickListener((parent, view, position, id) -> {
            Person mPerson = (Person) parent.getItemAtPosition(position);
            txtPerson.setText(getString(R.string.full_name_string, mPerson.getFirstName(), mPerson.getLastName()));
            filterPersonEntity = mPerson;
            mReportViewModel.mFilterPersonEntity = mPerson;
            mReportViewModel.mPersonTypeView = PersonTypeView.PERSON;
            generateReport();
        });

        // The spinner lists every ReportType value in declaration order. The title text is the
        // enum's toString.
        reportTypeArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ReportViewModel.ReportType.values());
        spinnerReportType.setAdapter(reportTypeArrayAdapter);
        spinnerReportType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterReportType =
                        reportTypeArrayAdapter.getItem(position);
                // The sum-by control is hidden for event logs because that report takes no
                // summarize type.
                if (filterReportType == ReportViewModel.ReportType.EVENT_LOG) {
                    sumView.setVisibility(View.GONE);
                } else {
                    sumView.setVisibility(View.VISIBLE);
                }
                txtTitle.setText(filterReportType.toString());
                generateReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        summarizeTypeArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ReportView.SummarizeType.values());
        spinnerSumType.setAdapter(summarizeTypeArrayAdapter);
        // Sets the first summarize type before the listener is attached.
        spinnerSumType.setSelection(0);
        spinnerSumType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                summarizeType =
                        summarizeTypeArrayAdapter.getItem(position);
                generateReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selects the first report type. The listener triggers generateReport, and the in-flight
        // flag stops any second trigger from starting a duplicate request.
        spinnerReportType.setSelection(0);
    }
}
