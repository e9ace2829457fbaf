/*
 * Lists audit log entries filtered by one action and a start and end date. The start date defaults
 * to thirty days before the fragment was created and the end date to that moment. Each date pick
 * or spinner selection calls updateFilter, which asks AdminTaskViewModel for a LiveData built from
 * the current action and both calendars and observes it for the life of the view. A null or empty
 * result shows the empty view; otherwise the list goes to the adapter. The code here never calls
 * updateFilter directly at startup; the first load happens when the spinner reports a selection.
 */
package com.pelnenor.ncheck.activity.controlpanel.fragment.admin_task;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.adapter.AuditLogPageListAdapter;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.AdminTaskViewModel;

import java.util.Calendar;

public class AuditLogFragment extends Fragment implements ItemClickListener<AuditLog> {

    /**
     * Scoped to this fragment in onViewCreated, so it is not shared with other fragments and lives
     * as long as this fragment.
     */
    public AdminTaskViewModel mAdminTaskViewModel;
    private AuditLogPageListAdapter auditAdapter;
    private RecyclerView recyclerView;
    private Spinner spnAuditAction;
    private AuditLog.AuditAction auditAction;
    private View noAuditlogView;

    private ImageView btnDateStart;
    private TextView txtCalendarStart;
    /**
     * Holds the time of day from when the fragment was created, and the date picker changes only
     * the date. For example, created at 14:05, both range bounds stay at 14:05 on whatever days
     * are picked.
     */
    private Calendar mCalendarStart = Calendar.getInstance();

    private ImageView btnDateEnd;
    private TextView txtCalendarEnd;
    private Calendar mCalendarEnd = Calendar.getInstance();
    /**
     * Keeps the thirty-day shift from running again when the view is recreated while this fragment
     * instance and its calendars survive; otherwise a second onCreateView would move the start
     * sixty days back.
     */
    private boolean mDefaultRangeApplied;

    public static AuditLogFragment newInstance() {
        return new AuditLogFragment();
    }

    @Override
    public void onItemClick(AuditLog auditLog) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_audit_log, container, false);
        recyclerView = rootView.findViewById(R.id.container);
        noAuditlogView = rootView.findViewById(R.id.view_empty);

        btnDateStart = rootView.findViewById(R.id.btn_start_date);
        txtCalendarStart = rootView.findViewById(R.id.txt_start_date);
        if (!mDefaultRangeApplied) {
            // Adding a negative day count rolls across months, e.g. 10 March becomes 8 February in
            // a non-leap year.
            mCalendarStart.add(Calendar.DAY_OF_MONTH, -30);
            mDefaultRangeApplied = true;
        }

        btnDateEnd = rootView.findViewById(R.id.btn_end_date);
        txtCalendarEnd = rootView.findViewById(R.id.txt_end_date);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdminTaskViewModel = new ViewModelProvider(this).get(AdminTaskViewModel.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        spnAuditAction = view.findViewById(R.id.spn_audit_action);
        // Items are the enum values in declaration order, which is what lets onItemSelected map a
        // position back through values()[position].
        spnAuditAction.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, AuditLog.AuditAction.values()));
        txtCalendarStart.setText(DateUtil.getYMDFormat().format(mCalendarStart.getTime()));
        txtCalendarEnd.setText(DateUtil.getYMDFormat().format(mCalendarEnd.getTime()));

        btnDateStart.setOnClickListener(view1 -> {
            // Opens the picker on the current start date; Calendar and DatePickerDialog both count
            // months from zero, so the month passes through unchanged.
            int mYear = mCalendarStart.get(Calendar.YEAR);
            int mMonth = mCalendarStart.get(Calendar.MONTH);
            int mDay = mCalendarStart.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (view11, year, monthOfYear, dayOfMonth) -> {
                mCalendarStart.set(Calendar.YEAR, year);
                mCalendarStart.set(Calendar.MONTH, monthOfYear);
                mCalendarStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                txtCalendarStart.setText(DateUtil.getYMDFormat().format(mCalendarStart.getTime()));
                // Every accepted pick requests a new filtered list right away.
                updateFilter();
            }, mYear, mMonth, mDay);
            datePickerDialog.setTitle(getString(R.string.select_date));
            datePickerDialog.show();
        });

        btnDateEnd.setOnClickListener(view1 -> {
            int mYear = mCalendarEnd.get(Calendar.YEAR);
            int mMonth = mCalendarEnd.get(Calendar.MONTH);
            int mDay = mCalendarEnd.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (view11, year, monthOfYear, dayOfMonth) -> {
                mCalendarEnd.set(Calendar.YEAR, year);
                mCalendarEnd.set(Calendar.MONTH, monthOfYear);
                mCalendarEnd.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                txtCalendarEnd.setText(DateUtil.getYMDFormat().format(mCalendarEnd.getTime()));
                updateFilter();
            }, mYear, mMonth, mDay);
            datePickerDialog.setTitle(getString(R.string.select_date));
            datePickerDialog.show();
        });

        spnAuditAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                auditAction = AuditLog.AuditAction.values()[position];
                updateFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first action but does not reload the list.
                auditAction = AuditLog.AuditAction.values()[0];
            }
        });

        // Reads the current item now so auditAction already has a value if a date is picked before
        // onItemSelected runs.
        auditAction = (AuditLog.AuditAction) spnAuditAction.getSelectedItem();

        recyclerView.setLayoutManager(linearLayoutManager);
        auditAdapter = new AuditLogPageListAdapter(this);
        recyclerView.setAdapter(auditAdapter);
    }

    private void updateFilter() {
        // getViewLifecycleOwner requires an existing view, so this is called only from listeners
        // set up in onViewCreated; the observer stops when that view is destroyed.
        mAdminTaskViewModel.getFilteredAuditlogLiveList(auditAction, mCalendarStart.getTime(), mCalendarEnd.getTime()).observe(getViewLifecycleOwner(), auditLogs -> {
            // In the empty case the adapter keeps its last list, hidden behind the empty view.
            if (auditLogs == null || auditLogs.isEmpty()) {
                noAuditlogView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                auditAdapter.submitList(auditLogs);
                noAuditlogView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

}
