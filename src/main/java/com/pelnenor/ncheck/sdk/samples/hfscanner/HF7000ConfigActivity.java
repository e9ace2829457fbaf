/*
 * Lets the user pick which paired Bluetooth reader to use and saves its address through
 * HF7000Preference. onPostCreate shows the stored address, fills the spinner with bonded devices
 * that report the HF7000 UUID, and preselects the entry whose address matches the stored one.
 * Choosing a spinner entry only changes currentAddress and the label. onConfigure saves the
 * address and reports a configuration result for HF7000Service, but only once both Bluetooth
 * permissions are held; otherwise it requests them, and onRequestPermissionsResult repeats the
 * save when the grant arrives.
 */
package com.pelnenor.ncheck.sdk.samples.hfscanner;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import androidx.core.app.ActivityCompat;
import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class HF7000ConfigActivity extends SystemUiUpdateActivity {

    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult,
     * so only this request triggers the save.
     */
    private static final int BT_PERMISSION = 324;
    private TextView txtCurrent;
    private Spinner spinnerAddresses;
    private List<BTDevice> entries = new ArrayList<BTDevice>();
    /**
     * Address that is displayed and later saved; it is null when nothing is stored and nothing has
     * been picked yet.
     */
    private String currentAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hf7000_config);

        // setup all UI components
        spinnerAddresses = findViewById(R.id.spinner_btscanner);
        txtCurrent = findViewById(R.id.txt_current);
        ((Button) findViewById(com.pelnenor.ncheck.sdk.R.id.btn_cancel)).setOnClickListener(v -> {
            finish();
        });

        MaterialToolbar materialToolbar = findViewById(R.id.top_app_bar);
        materialToolbar.setTitle(R.string.database_encryption);
        setSupportActionBar(materialToolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so that later getIntent calls see the newest one rather than
        // the one that first created the activity.
        setIntent(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in onCreate behaves like the back button.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // get current stored BT address
        this.currentAddress = HF7000Preference.getBTAddress(this);
        // getString fills the current_address format with either the stored address or the "Not
        // configured" placeholder when it is null.
        txtCurrent.setText(getString(R.string.current_address, (currentAddress == null) ? "Not configured" : currentAddress));

        // populate the list of BT devices paired
        populateBTScannerList();
        ArrayAdapter<BTDevice> scannerList = new ArrayAdapter<BTDevice>(this, android.R.layout.simple_spinner_item, entries);
        scannerList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAddresses.setAdapter(scannerList);
        // indexOf works with a probe that has no name because BTDevice.equals compares only
        // addresses, ignoring case; a null stored address matches no entry, so nothing is
        // preselected.
        int storedIndex = entries.indexOf(new BTDevice(null, currentAddress));
        if (storedIndex >= 0) {
            spinnerAddresses.setSelection(storedIndex);
        }
        spinnerAddresses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                BTDevice selected = (BTDevice) adapterView.getSelectedItem();
                // The new choice is kept in memory only; nothing is written to preferences until
                // onConfigure or the permission callback runs.
                currentAddress = selected.address;
                txtCurrent.setText(getString(R.string.current_address, (currentAddress == null) ? "Not configured" : currentAddress));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    /**
     * Both BLUETOOTH and BLUETOOTH_ADMIN must be granted before the address is saved; if either is
     * missing, the permission dialog is shown and the activity stays open.
     */
    public void onConfigure(View view) {
        // check permissions
        if ((androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) &&
                (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED)) {
            // save the address to preferences
            HF7000Preference.setBTAddress(this, currentAddress);
            // Reports the configuration result for HF7000Service to CaptureDeviceService before
            // the activity closes.
            CaptureDeviceService.setConfigurationResult(com.pelnenor.ncheck.sdk.samples.hfscanner.HF7000Service.class, this);
            finish();
        } else {
            // request permission
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN},
                    BT_PERMISSION
            );
        }

    }


    private void populateBTScannerList() {
        // getDefaultAdapter returns null on hardware without Bluetooth, which leaves the spinner
        // empty.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            for (BluetoothDevice bt : pairedDevices) {
                // devices without cached UUIDs cannot be identified as HF7000 readers
                if (bt.getUuids() != null && Arrays.asList(bt.getUuids()).contains(new ParcelUuid(HFSecurityConnection.HF7000_UUID))) {
                    // Each entry shown in the spinner has passed the UUID check, so unrelated
                    // paired devices never appear.
                    BTDevice entry = new BTDevice(bt.getName(), bt.getAddress());
                    entries.add(entry);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a denial leaves the activity open with nothing
        // saved.
        if ((requestCode == BT_PERMISSION) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // save the address to preferences
            HF7000Preference.setBTAddress(this, currentAddress);
            CaptureDeviceService.setConfigurationResult(com.pelnenor.ncheck.sdk.samples.hfscanner.HF7000Service.class, this);
            finish();
        }
    }


    /**
     * Spinner item that pairs a device name with its address; the address alone gives it its
     * identity.
     */
    private class BTDevice {

        BTDevice(String name, String address) {
            this.name = name;
            this.address = address;
        }

        String name;
        String address;


        @Override
        public boolean equals(Object o) {
            if (o instanceof BTDevice) {
                // The comparison is case-insensitive, so a stored address in a different letter
                // case still matches the device's address.
                return ((BTDevice) o).address.equalsIgnoreCase(this.address);
            }
            return false;
        }


        @Override
        public String toString() {
            // ArrayAdapter uses this text for each row: the device name followed by its address in
            // square brackets.
            return (name + " [" + address + ']');
        }

    }


}
