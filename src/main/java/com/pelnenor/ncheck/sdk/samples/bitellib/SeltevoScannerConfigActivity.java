/*
 * Shows the Seltevo scanner screen, which stores no settings of its own. OK reports the
 * configuration result for SeltevoScannerService through CaptureDeviceService and closes, the up
 * arrow goes back, and OnTest opens that service's test screen.
 */
package com.pelnenor.ncheck.sdk.samples.bitellib;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

/**
 * Configuration screen for the Seltevo scanner. It has no settings of its own, so OK only reports
 * the result and closes.
 */
public class SeltevoScannerConfigActivity extends SystemUiUpdateActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bitelscanner_settings);

    Toolbar toolbar = findViewById(R.id.top_app_bar);
    toolbar.setTitle(R.string.seltevo_configuration);
    setSupportActionBar(toolbar);
    {
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so that later getIntent calls see the newest one instead of the
    // one that first started the activity.
    setIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow acts like back, then the call falls through to super, whose result is returned.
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

    View button = findViewById(R.id.btn_ok);
    // The listener is attached in onPostCreate, after onCreate has already inflated the layout
    // that holds btn_ok.
    button.setOnClickListener(
            v -> {

              CaptureDeviceService.setConfigurationResult(
                  SeltevoScannerService.class, SeltevoScannerConfigActivity.this);
              finish();
            });
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  /**
   * Opens the test screen for SeltevoScannerService.
   */
  public void OnTest(View v)
  {
    // Takes the clicked View only to match the click-handler signature; the view is not used.
    CaptureDeviceService.launchTestActivity(SeltevoScannerService.class, this);
  }
}
