/*
 * Hosts the settings screens as four swipeable tabs. onCreate builds a SectionsStateAdapter, adds
 * the shift, biometrics, peripheral and general fragments with their titles, and sets it on the
 * ViewPager2. It then links the TabLayout so each tab shows the title stored at its position.
 * onDestroy clears the adapter before the superclass teardown, and the toolbar Up button acts like
 * Back.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.adapter.SectionsStateAdapter;
import com.pelnenor.ncheck.activity.controlpanel.fragment.settings.BiometricsFragment;
import com.pelnenor.ncheck.activity.controlpanel.fragment.settings.GeneralFragment;
import com.pelnenor.ncheck.activity.controlpanel.fragment.settings.PeripheralFragment;
import com.pelnenor.ncheck.activity.controlpanel.fragment.settings.ShiftFragment;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.ControlPanelSettingsViewModel;

public class ControlPanelSettingsActivity extends AppOrientationActivity {

    private ViewPager2 viewPager;
    private SectionsStateAdapter sectionsStateAdapter;
    private ControlPanelSettingsViewModel mControlPanelSettingsViewModel;
    private View progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mControlPanelSettingsViewModel = new ViewModelProvider(this).get(ControlPanelSettingsViewModel.class);

        setContentView(R.layout.activity_control_panel_settings);

        Toolbar toolbar = (MaterialToolbar) findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewPager = findViewById(R.id.view_pager);
        progressBar = findViewById(R.id.loading_details);
        sectionsStateAdapter = new SectionsStateAdapter(this);
        // Insertion order sets the tab positions (shift 0, biometrics 1, peripheral 2, general 3),
        // and the mediator's getTabTitle(position) lookup depends on this order.
        sectionsStateAdapter.addFragment(ShiftFragment.newInstance(), getString(R.string.shift));
        sectionsStateAdapter.addFragment(BiometricsFragment.newInstance(), getString(R.string.biometrics));
        sectionsStateAdapter.addFragment(PeripheralFragment.newInstance(), getString(R.string.peripheral));
        sectionsStateAdapter.addFragment(GeneralFragment.newInstance(), getString(R.string.general));
        // The adapter must be set before the mediator's attach() below, which requires the pager
        // to already have one.
        viewPager.setAdapter(sectionsStateAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Hidden at once; nothing in this class shows it again.
        progressBar.setVisibility(View.GONE);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(sectionsStateAdapter.getTabTitle(position))).attach();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy() on every destroy, including those caused by
        // configuration changes. onCreate always builds and fills a new adapter, so nothing relies
        // on the old adapter's contents.
        sectionsStateAdapter.removeALl();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up goes through the Back handling and then falls through to return the superclass
            // result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
