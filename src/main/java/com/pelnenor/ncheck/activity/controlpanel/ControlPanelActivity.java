/*
 * Shows the admin control panel as a list of tappable entries and sends each tap to a feature
 * screen. onCreate sets up the toolbar, gets the ViewModel, starts admin controller initialization
 * and ties its live data to the loading bar. onPostCreate then reads the standalone setting again
 * and builds the adapter from either the six-entry list or the one-entry list. The nested adapter
 * binds each ControlPanelItems value to a title, subtitle and icon and passes clicks to the shared
 * listener. Leaving through Back or the toolbar Up button logs an admin event and runs the
 * ViewModel's logout on a background thread.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.ControlPanelViewModel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ControlPanelActivity extends AppOrientationActivity {

    private RecyclerView recyclerView;
    private ControlPanelItemClickListener listener;
    private boolean isStandalone;
    private ProgressBar loadingBar;
    /**
     * Static, so it holds the ViewModel of the most recently created instance. The lambdas in
     * onBackPressed and onOptionsItemSelected read this field when their task runs, not when the
     * task is submitted.
     */
    public static ControlPanelViewModel mControlPanelViewModel;
    /**
     * Entries shown when standalone mode is on. Array order is row order, so PEOPLE is row 0 and
     * ADMIN_TASKS is row 5.
     */
    private ControlPanelItems[] standaloneList = {
            ControlPanelItems.PEOPLE,
            ControlPanelItems.ATTENDANCE,
            ControlPanelItems.REPORT,
            ControlPanelItems.PERIPHERALS,
            ControlPanelItems.SETTINGS,
            ControlPanelItems.ADMIN_TASKS
    };
    /**
     * Entries shown when standalone mode is off: a single PEOPLE row, which is the only entry
     * whose click handler has no standalone check.
     */
    private ControlPanelItems[] offlineList = {
            ControlPanelItems.PEOPLE
    };

    @Override
    public void onBackPressed() {
        LoggerUtil.logAdminEvents(false);
        // A new single-thread executor keeps the logout call off the main thread. Calling shutdown
        // right after submit still lets the queued task run, and the thread is released once it
        // finishes, so each back press creates and releases its own executor.
        ExecutorService logoutExecutor = Executors.newSingleThreadExecutor();
        logoutExecutor.submit(() -> mControlPanelViewModel.logAdminLogout());
        logoutExecutor.shutdown();
        // The logout is only queued at this point, so super may close the activity before the task
        // has run.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_panel);
        Toolbar toolbar = (MaterialToolbar) findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.control_panel);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        loadingBar = findViewById(R.id.loading_details);
        // Scoped to this activity; stored in the static field so both exit paths can reach it.
        mControlPanelViewModel = new ViewModelProvider(this).get(ControlPanelViewModel.class);
        String cloudTestServiceAddress = "cloud.service.example";
        String cloudTestPort = "cloud-cn.service.example";
        // The last argument is the inverse of standalone mode: the controller gets true when
        // standalone is off and false when it is on.
        mControlPanelViewModel.initializeAdminController(this, AppSettings.getConnectionParameters(this, DeviceSettings.getDbId(), cloudTestServiceAddress, cloudTestPort), !AppSettings.isStandaloneMode(this));
        // Read here so the click listener has a value before onPostCreate reads it again.
        isStandalone = AppSettings.isStandaloneMode(this);
        recyclerView = findViewById(R.id.list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Built before onPostCreate creates the adapter, which calls it on every click. Every
        // entry except PEOPLE opens its screen only when isStandalone is true at click time;
        // otherwise an error toast is shown and no activity starts.
        listener = new ControlPanelItemClickListener() {
            @Override
            public void onItemClicked(final ControlPanelItems item) {
                switch (item) {
                    case PEOPLE:
                        final Intent intentPeople = new Intent(ControlPanelActivity.this, PeopleActivity.class);
                        startActivity(intentPeople);
                        break;
                    case ATTENDANCE:
                        if (isStandalone) {
                            final Intent intentEventLog = new Intent(ControlPanelActivity.this, EventlogActivity.class);
                            startActivity(intentEventLog);
                        } else {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.feature_not_available_in_offline, ControlPanelActivity.this);
                        }
                        break;
                    case REPORT:
                        if (isStandalone) {
                            final Intent intentReport = new Intent(ControlPanelActivity.this, ReportActivity.class);
                            startActivity(intentReport);
                        } else {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.feature_not_available_in_offline, ControlPanelActivity.this);
                        }
                        break;
                    case PERIPHERALS:
                        if (isStandalone) {
                            final Intent intentPeripheral = new Intent(ControlPanelActivity.this, PeripheralActivity.class);
                            startActivity(intentPeripheral);
                        } else {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.feature_not_available_in_offline, ControlPanelActivity.this);
                        }
                        break;
                    case SETTINGS:
                        if (isStandalone) {
                            final Intent intentSettings = new Intent(ControlPanelActivity.this, ControlPanelSettingsActivity.class);
                            startActivity(intentSettings);
                        } else {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.feature_not_available_in_offline, ControlPanelActivity.this);
                        }
                        break;
                    case ADMIN_TASKS:
                        if (isStandalone) {
                            final Intent adminTaskIntent = new Intent(ControlPanelActivity.this, AdminTaskActivity.class);
                            startActivity(adminTaskIntent);
                        } else {
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.feature_not_available_in_offline, ControlPanelActivity.this);
                        }
                        break;
                }
            }
        };
        // Tied to this activity's lifecycle, so updates arrive only while it is started. A loading
        // state shows the bar, a complete state hides it, and any other state leaves it unchanged.
        mControlPanelViewModel.getAdminControllerInitializeLiveData().observe(this, resource -> {
            if (resource instanceof ObserverLoading) {
                loadingBar.setVisibility(View.VISIBLE);
            } else if (resource instanceof ObserverComplete) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up button uses the same logging and background logout as onBackPressed, but closes
        // with finish() instead of super.onBackPressed().
        if (id == android.R.id.home) {
            LoggerUtil.logAdminEvents(false);
            ExecutorService logoutExecutor = Executors.newSingleThreadExecutor();
            logoutExecutor.submit(() -> mControlPanelViewModel.logAdminLogout());
            logoutExecutor.shutdown();
            finish();
        }
        // Reached for every menu item, including home, so the superclass result is always
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read again after onCreate so the list shown and the click checks both use the current
        // setting; true gives six rows, false gives one.
        isStandalone = AppSettings.isStandaloneMode(ControlPanelActivity.this);
        recyclerView.setAdapter(new ControlPanelAdapter(Arrays.asList(isStandalone ? standaloneList : offlineList), listener));
    }

    /**
     * Inner adapter that holds the list of entries and the listener passed in at construction; it
     * never changes the list afterwards.
     */
    public class ControlPanelAdapter extends RecyclerView.Adapter<ControlPanelAdapter.ViewHolder> {

        private final List<ControlPanelItems> mValues;
        private ControlPanelItemClickListener listener;

        ControlPanelAdapter(final List<ControlPanelItems> items, final ControlPanelItemClickListener listener) {
            mValues = items;
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_controlpanel, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The entry is stored on the holder and drives the switch below. Each of the six enum
            // values has a case that sets all three views, so a recycled row never keeps text or
            // an icon from an earlier entry.
            holder.mItem = mValues.get(position);
            // The click handler looks up the entry by the position captured at bind time and
            // passes it to the activity's listener.
            holder.mView.setOnClickListener(v -> listener.onItemClicked(mValues.get(position)));
            switch (holder.mItem) {
                case SETTINGS:
                    holder.txtMainText.setText(R.string.settings);
                    holder.txtSubtext.setText(R.string.settings_sub);
                    holder.iconView.setImageResource(R.drawable.ic_settings_black_48dp);
                    break;
                case PEOPLE:
                    holder.txtMainText.setText(R.string.user_management);
                    holder.txtSubtext.setText(R.string.people_sub);
                    holder.iconView.setImageResource(R.drawable.ic_people_black_48dp);
                    break;
                case ATTENDANCE:
                    holder.txtMainText.setText(R.string.event_log);
                    holder.txtSubtext.setText(R.string.attendance_sub);
                    holder.iconView.setImageResource(R.drawable.ic_event_black_48dp);
                    break;
                case REPORT:
                    holder.txtMainText.setText(R.string.reports);
                    holder.txtSubtext.setText(R.string.reports_sub);
                    holder.iconView.setImageResource(R.drawable.ic_assessment_black_48dp);
                    break;
                case PERIPHERALS:
                    holder.txtMainText.setText(R.string.peripherals);
                    holder.txtSubtext.setText(R.string.peripherals_sub);
                    holder.iconView.setImageResource(R.drawable.ic_scanner_black_48dp);
                    break;
                case ADMIN_TASKS:
                    holder.txtMainText.setText(R.string.admin_task);
                    holder.txtSubtext.setText(R.string.admin_task_sub);
                    holder.iconView.setImageResource(R.drawable.ic_business_center_black_48dp);
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // Equals the length of the list chosen in onPostCreate: 6 in standalone mode, 1
            // otherwise.
            return mValues.size();
        }

        /**
         * Looks up its three views once, at creation, so binding only has to set their values.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final View mView;
            private TextView txtMainText;
            private TextView txtSubtext;
            private ImageView iconView;
            private ControlPanelItems mItem;

            ViewHolder(View view) {
                super(view);
                mView = view;
                txtMainText = view.findViewById(R.id.txt_mainText);
                txtSubtext = view.findViewById(R.id.txt_subText);
                iconView = view.findViewById(R.id.control_panel_icon);
            }
        }
    }

    /**
     * Rows follow the order of the arrays passed to the adapter, not the order of this
     * declaration.
     */
    public enum ControlPanelItems {
        PEOPLE,
        ATTENDANCE,
        REPORT,
        PERIPHERALS,
        SETTINGS,
        ADMIN_TASKS
    }

    /**
     * The single callback the adapter invokes with the tapped entry; the activity's implementation
     * decides which screen to start.
     */
    public interface ControlPanelItemClickListener {

        void onItemClicked(final ControlPanelItems item);

    }
}
