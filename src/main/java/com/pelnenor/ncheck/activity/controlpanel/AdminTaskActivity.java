/*
 * Shows the administrator tasks as four swipeable tabs under a toolbar with an up button. Export,
 * import, biometrics and audit-log fragments are added to a SectionsStateAdapter in that order,
 * which fixes their page positions 0 to 3. A TabLayoutMediator labels each tab with the title the
 * adapter holds for that position.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.adapter.SectionsStateAdapter;
import com.pelnenor.ncheck.activity.controlpanel.fragment.admin_task.AuditLogFragment;
import com.pelnenor.ncheck.activity.controlpanel.fragment.admin_task.BiometricTaskFragment;
import com.pelnenor.ncheck.activity.controlpanel.fragment.admin_task.ExportFragment;
import com.pelnenor.ncheck.activity.controlpanel.fragment.admin_task.ImportFragment;

public class AdminTaskActivity extends AppOrientationActivity {
    // Private member variables
    private SectionsStateAdapter sectionsStateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_task);
        MaterialToolbar toolbar = findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.admin_task);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ViewPager2 viewPager = findViewById(R.id.view_pager);
        sectionsStateAdapter = new SectionsStateAdapter(this);
        sectionsStateAdapter.addFragment(ExportFragment.newInstance(), getString(R.string.export));
        sectionsStateAdapter.addFragment(ImportFragment.newInstance(), getString(R.string.import_str));
        sectionsStateAdapter.addFragment(BiometricTaskFragment.newInstance(), getString(R.string.biometrics));
        sectionsStateAdapter.addFragment(AuditLogFragment.newInstance(), getString(R.string.audit_log));

        viewPager.setAdapter(sectionsStateAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The mediator is attached after the pager has its adapter, since TabLayoutMediator needs
        // one at attach time to build the tabs; the lambda looks up each title by page position.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(sectionsStateAdapter.getTabTitle(position))).attach();
    }

    @Override
    protected void onDestroy() {
        // Runs the adapter's removeALl before super.onDestroy, while the activity is still alive.
        sectionsStateAdapter.removeALl();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up behaves as back; the superclass result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
