/*
 * Shows the BioMini scanner settings and saves them to BioMiniPreference when OK is pressed.
 * onCreate sets the layout and the toolbar with its up arrow. onPostCreate finds the controls,
 * gives the three spinners their adapters and then calls initialize to load the stored values, so
 * initialize depends on those adapters already being set. The OK handler reads every control,
 * turns the spinner text back into integers, stores each value, reports the configuration result
 * for BioMiniScannerService through CaptureDeviceService and closes. Cancel and the up arrow close
 * without saving anything.
 */
package com.pelnenor.ncheck.sdk.samples.biominilib;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

public class BioMiniScannerConfigActivity extends SystemUiUpdateActivity {
  private SeekBar seekBar;
  private TextView txtProgress;

  /**
   * Each spinner shows numeric text from a string array, and the stored preference is an int that
   * is matched against and parsed back from that text.
   */
  private Spinner spnSecurityLevel, spnSensityLevel, spnfakeLevel;
  private CheckBox chkFastMode, chkScanningMode, chkExternalTrigger, chkAutoSleep, chkEnableExternalScanner;

  // Loads the stored preferences into the controls.
  private void initialize() {
    // The stored int is turned into text and looked up among the adapter entries, so a stored 3
    // selects the entry "3". The selection is right only when the array holds that exact text.
    int position = ((ArrayAdapter) spnSecurityLevel.getAdapter())
            .getPosition(String.valueOf(BioMiniPreference.getSecurityLevel(this)));
    spnSecurityLevel.setSelection(position);
    position = ((ArrayAdapter) spnSensityLevel.getAdapter())
            .getPosition(String.valueOf(BioMiniPreference.getSensitivityLevel(this)));
    spnSensityLevel.setSelection(position);
    position = ((ArrayAdapter) spnfakeLevel.getAdapter())
            .getPosition(String.valueOf(BioMiniPreference.getFakeLevel(this)));
    spnfakeLevel.setSelection(position);
    // setProgress notifies the seek bar listener only when the value actually changes, so the
    // label is also set directly on the next line to cover a stored timeout equal to the bar's
    // current value.
    seekBar.setProgress(BioMiniPreference.getTimeout(this));
    txtProgress.setText(getString(R.string.biomini_timeout_title, BioMiniPreference.getTimeout(this)));
    chkFastMode.setChecked(BioMiniPreference.isFastModeEnabled(this));
    chkScanningMode.setChecked(BioMiniPreference.isScanningModeEnabled(this));
    chkExternalTrigger.setChecked(BioMiniPreference.isExtTrggerEnabled(this));
    chkAutoSleep.setChecked(BioMiniPreference.isAutoSleepEnabled(this));
    chkEnableExternalScanner.setChecked(BioMiniPreference.isExternalScannerEnabled(this));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must define every id looked up here and in onPostCreate.
    setContentView(R.layout.activity_bio_mini_scanner_config);

    Toolbar toolbar = findViewById(R.id.top_app_bar);
    toolbar.setTitle(R.string.biomini_configuration);
    setSupportActionBar(toolbar);
    {
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow goes back like the system back key, and the call still falls through to super,
    // whose result is returned in every case.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;

      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    seekBar = findViewById(R.id.biomini_timoutseekBar);
    txtProgress = findViewById(R.id.biomini_timout_text);

    // Keeps the label in step while the bar is dragged; the timeout itself is read from the bar
    // only when OK is pressed.
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        txtProgress.setText(getString(R.string.biomini_timeout_title,progress));
      }
    });

    spnSecurityLevel = findViewById(R.id.spinner_security_level);
    // Entries come from the resource array as CharSequence and are shown as they are, so their
    // text must be plain integers for the parsing in the OK handler to work.
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.biomini_security_levels, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spnSecurityLevel.setAdapter(adapter);

    spnSensityLevel = findViewById(R.id.spinner_sensitivity_level);
    adapter = ArrayAdapter.createFromResource(this, R.array.biomini_sensitivity_levels, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spnSensityLevel.setAdapter(adapter);

    spnfakeLevel = findViewById(R.id.spinner_fake_level);
    adapter = ArrayAdapter.createFromResource(this, R.array.biomini_fake_levels, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spnfakeLevel.setAdapter(adapter);

    chkFastMode=(CheckBox)findViewById(R.id.chk_biomini_fast_mode);
    chkScanningMode= (CheckBox) findViewById(R.id.chk_biomini_scanning_mode);

    chkExternalTrigger = (CheckBox)findViewById(R.id.chk_external_trigger);
    chkAutoSleep = (CheckBox)findViewById(R.id.chk_buiomini_auto_sleep);
    chkEnableExternalScanner = findViewById(R.id.chk_biomini_enable_external_scanners);

    Button btnOk = findViewById(R.id.btn_ok);
    Button btnCancel = findViewById(R.id.btn_cancel);

    // Must run after the adapters and controls above are in place, and after the seek bar
    // listener, so that loading the timeout also refreshes its label.
    initialize();
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
                // Integer.parseInt throws NumberFormatException if a selected entry is not a plain
                // integer, and nothing here catches it.
                BioMiniPreference.setSecurityLevel(BioMiniScannerConfigActivity.this,
                    Integer.parseInt(spnSecurityLevel.getSelectedItem().toString()));
                BioMiniPreference.setFakeLevel(BioMiniScannerConfigActivity.this,
                    Integer.parseInt(spnfakeLevel.getSelectedItem().toString()));
                BioMiniPreference.setSensitivityLevel(BioMiniScannerConfigActivity.this,
                    Integer.parseInt(spnSensityLevel.getSelectedItem().toString()));
                // The raw progress value is stored as the timeout, in whatever unit the label
                // string gives it.
                BioMiniPreference.setTimeout(BioMiniScannerConfigActivity.this, seekBar.getProgress());
                BioMiniPreference.setFastModeEnabled(BioMiniScannerConfigActivity.this, chkFastMode.isChecked());
                BioMiniPreference.setSanningModeEnabled(BioMiniScannerConfigActivity.this, chkScanningMode.isChecked());
                BioMiniPreference.setExtTriggerEnabled(BioMiniScannerConfigActivity.this, chkExternalTrigger.isChecked());
                BioMiniPreference.setAutoSleepEnabled(BioMiniScannerConfigActivity.this, chkAutoSleep.isChecked());
                BioMiniPreference.setExteranlScannerEnables(BioMiniScannerConfigActivity.this,
                    chkEnableExternalScanner.isChecked());

                // Reported only after every preference above has been written, and the screen
                // closes right after.
                CaptureDeviceService.setConfigurationResult(
                    BioMiniScannerService.class, BioMiniScannerConfigActivity.this);

                finish();
              }
            });
    // Closes without writing anything, so the stored preferences keep their earlier values.
    btnCancel.setOnClickListener(v -> finish());
  }

  @Override
  protected void onStart() {
    super.onStart();
  }
}
