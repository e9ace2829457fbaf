/*
 * Screen for configuring the temperature sensor and testing it. onCreate loads the four stored
 * trigger flags and the timeout into checkboxes and a seek bar. OK saves them, reports the
 * configuration result for TelpoTemperatureSensorService and finishes, while Cancel finishes
 * without saving. onClick runs a measurement or a calibration through temperatureUtil, which
 * exists only when a specific service package is installed. Results arrive on other threads and
 * reach the screen through showTip. The two MediaPlayer beeps are created in onCreate and released
 * in onDestroy.
 */
package com.pelnenor.ncheck.sdk.samples.telpotemperaturesensor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.microsoft.clarity.n5.b;
import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

import java.util.List;

public class TelpoTemperatureSensorConfigActivity extends SystemUiUpdateActivity {
    private CheckBox checkBoxAccess;
    private CheckBox checkBoxCheckin;
    private CheckBox checkBoxCheckout;
    private CheckBox checkBoxUnIdentified;
    private MediaPlayer mnormalBeep;
    private MediaPlayer manormalyBeep;
    private SeekBar seekbarEventTimeout;
    /**
     * Stays null when the package check in onCreate fails, and onClick tests for this before
     * making any sensor call.
     */
    com.microsoft.clarity.n5.f temperatureUtil;
    TextView tiptv;
    ImageView imageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telpo_temperature_sensor_config);
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.top_app_bar);
        toolbar.setTitle(R.string.database_encryption);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.imageView = (ImageView) findViewById(R.id.image_telpotempsensor);
        this.tiptv = (TextView) findViewById(R.id.textview_tip);
        Button okBtn = (Button) findViewById(com.pelnenor.ncheck.sdk.R.id.btn_ok);
        Button cancelBtn = (Button) findViewById(com.pelnenor.ncheck.sdk.R.id.btn_cancel);
        this.mnormalBeep = MediaPlayer.create(this, R.raw.normal);
        this.manormalyBeep = MediaPlayer.create(this, R.raw.anormaly);
        // isInstalled scans every installed package and compares names case-insensitively.
        if (isInstalled(this, "com.telpo.temperatureservice")) {
            this.temperatureUtil = new com.microsoft.clarity.n5.f(this);
        }
        this.checkBoxCheckin = (CheckBox) findViewById(R.id.chk_checkin);
        this.checkBoxCheckout = (CheckBox) findViewById(R.id.chk_checkout);
        this.checkBoxAccess = (CheckBox) findViewById(R.id.chk_access);
        this.checkBoxUnIdentified = (CheckBox) findViewById(R.id.chk_unidentified);
        final TextView txtTimout = (TextView) findViewById(R.id.txt_event_timeout);
        this.seekbarEventTimeout = (SeekBar) findViewById(R.id.seekbar_timeout);
        // The listener is registered before setProgress below, so restoring a stored value that
        // differs from the current progress also updates the label.
        this.seekbarEventTimeout.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // getQuantityString picks the plural form that matches progress and fills it in.
                // For example, 1 selects the singular form and 5 selects the plural form, each
                // showing the number.
                txtTimout.setText(TelpoTemperatureSensorConfigActivity.this.getResources().getQuantityString(R.plurals.event_trigger_timeout, progress, Integer.valueOf(progress)));
            }
        });
        int timeoutTrigger = TelpoPreference.getTriggerTimeout(this);
        this.seekbarEventTimeout.setProgress(timeoutTrigger);
        // The label is also set directly, because setProgress fires no change callback when the
        // stored value equals the seek bar's current progress.
        txtTimout.setText(getResources().getQuantityString(R.plurals.event_trigger_timeout, timeoutTrigger, Integer.valueOf(timeoutTrigger)));
        this.checkBoxCheckin.setChecked(TelpoPreference.isCheckinTrigger(this));
        this.checkBoxCheckout.setChecked(TelpoPreference.isCheckoutTrigger(this));
        this.checkBoxAccess.setChecked(TelpoPreference.isAccessTrigger(this));
        this.checkBoxUnIdentified.setChecked(TelpoPreference.isUnidentifiedTrigger(this));
        // All five settings are saved, each with its own synchronous commit, before the result is
        // reported and the screen closes.
        okBtn.setOnClickListener(v -> {
            TelpoPreference.setCheckinTrigger(this, this.checkBoxCheckin.isChecked());
            TelpoPreference.setCheckoutTrigger(this, this.checkBoxCheckout.isChecked());
            TelpoPreference.setAccessTrigger(this, this.checkBoxAccess.isChecked());
            TelpoPreference.setUnidentifiedTrigger(this, this.checkBoxUnIdentified.isChecked());
            TelpoPreference.setTimeoutTrigger(this, this.seekbarEventTimeout.getProgress());
            CaptureDeviceService.setConfigurationResult(TelpoTemperatureSensorService.class, this);
            finish();
        });
        cancelBtn.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Any click shows the not-initialized tip when temperatureUtil is null; otherwise the action
     * is chosen by the clicked view's id, and any other id does nothing.
     */
    public void onClick(View view) {
        if (this.temperatureUtil == null) {
            showTip("Temperature sensor is not initialized  ");
        } else if (view.getId() == R.id.btn_telpotempsensor_check) {
            // The measurement call returns its result directly, so it runs on a new thread, and
            // every UI update from it goes through runOnUiThread or showTip.
            new Thread(() -> {
                com.microsoft.clarity.n5.e temperature = this.temperatureUtil.k(50.0f, true, new b.a() {
                    @Override
                    public void getTemperatureBimapData(com.microsoft.clarity.n5.d data) {
                        runOnUiThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                TelpoTemperatureSensorConfigActivity.this.imageView.setImageBitmap(data.a());
                            }
                        });
                    }

                    @Override
                    public void onTemperatureFail(String msg) {
                        Log.i("getDataAndBitmap", "onTemperatureFail " + msg);
                        TelpoTemperatureSensorConfigActivity.this.showTip("Failed to get temperature:  " + msg);
                    }
                });
                // A null result shows nothing more here; any message comes only from
                // onTemperatureFail. Otherwise e() picks the branch: true plays the anomaly beep,
                // and false plays the normal beep.
                if (temperature != null) {
                    String message = "";
                    if (temperature.e()) {
                        message = "Temperature anormaly!";
                        this.manormalyBeep.start();
                    } else {
                        this.mnormalBeep.start();
                        message = "Temperature normal";
                    }
                    // The tip has two lines: the status message, then "Temperature: " followed by
                    // the value of c() and the degree sign.
                    showTip(message + "\nTemperature: " + temperature.c() + " ℃");
                }
            }).start();
        } else if (view.getId() == R.id.btn_telpotempsensor_caliberate) {
            // Calibration is started on the UI thread. Its callbacks report through showTip, which
            // works from any thread.
            this.temperatureUtil.j(new com.microsoft.clarity.n5.a.a_2() {
                @Override
                public void onCalibrating() {
                    Log.i("calibrationTem_DAT", "onCalibrating");
                    TelpoTemperatureSensorConfigActivity.this.showTip("Calibrating...");
                }

                @Override
                public void onSuccess() {
                    Log.i("calibrationTem_DAT", "onSuccess");
                    TelpoTemperatureSensorConfigActivity.this.showTip("Calibration success!");
                }

                @Override
                public void onFail(String reason) {
                    Log.i("calibrationTem_DAT", "onFail" + reason);
                    TelpoTemperatureSensorConfigActivity.this.showTip("Calibration failed! " + reason);
                }
            });
        }
    }

    /**
     * Posts to the UI thread because callers include the measurement thread and the sensor
     * callbacks.
     */
    private void showTip(String tip) {
        runOnUiThread(() -> {
            this.tiptv.setText(tip);
        });
    }

    /**
     * Returns true on the first case-insensitive name match and false if the list is empty or has
     * no match.
     */
    private boolean isInstalled(Context context, String packagename) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(packagename)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the two players created in onCreate; once released, they cannot play again.
        this.manormalyBeep.release();
        this.mnormalBeep.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return the newest one instead
        // of the one that created the activity.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow enabled in onCreate behaves like the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
