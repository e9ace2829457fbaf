/*
 * Lists peripherals from PeripheralViewModel in a RecyclerView and opens a PeripheralFragment
 * dialog for the tapped entry. onCreate obtains the view model and binds the toolbar and list
 * view. onPostCreate attaches the adapter and passes every value the view model's list emits
 * straight to it. A tap replaces any dialog already shown under PeripheralFragment.TAG, in one
 * transaction that is added to the back stack.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.AppOrientationActivity;
import com.pelnenor.ncheck.activity.controlpanel.adapter.PeripheralListAdapter;
import com.pelnenor.ncheck.activity.controlpanel.fragment.PeripheralFragment;
import com.pelnenor.ncheck.activity.controlpanel.util.ItemClickListener;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.PeripheralViewModel;

public class PeripheralActivity extends AppOrientationActivity implements
        ItemClickListener<Peripheral> {

    private PeripheralListAdapter peripheralPageListAdapter;
    private RecyclerView recyclerView;
    private PeripheralViewModel mPeripheralViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPeripheralViewModel = new ViewModelProvider(this).get(PeripheralViewModel.class);
        setContentView(R.layout.activity_peripheral);
        MaterialToolbar toolbar = findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.peripherals);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only looked up here; the layout manager and adapter are set in onPostCreate, after this
        // method has run.
        recyclerView = findViewById(R.id.container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow is handled as a back press.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        this.peripheralPageListAdapter = new PeripheralListAdapter(this);
        recyclerView.setAdapter(peripheralPageListAdapter);
        // There is no empty-state view here, so every emission, including an empty list, goes
        // directly to the adapter.
        mPeripheralViewModel.getPeripheralLiveList().observe(this, o -> peripheralPageListAdapter.submitList(o));
    }

    @Override
    public void onItemClick(Peripheral item) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(PeripheralFragment.TAG);
        // Removing the existing dialog in the same transaction that shows the new one stops two
        // dialogs from stacking if a second tap arrives while one is open.
        if (prev != null) {
            ft.remove(prev);
        }
        // Recording the transaction lets a back press pop it, which removes the dialog.
        ft.addToBackStack(null);

        PeripheralFragment peripheralFragment = new PeripheralFragment();
        peripheralFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        // The dialog receives the Peripheral object itself rather than an id to look up.
        peripheralFragment.setPeripheralEntity(item);
        peripheralFragment.setCancelable(true);
        peripheralFragment.show(ft, PeripheralFragment.TAG);
    }
}
