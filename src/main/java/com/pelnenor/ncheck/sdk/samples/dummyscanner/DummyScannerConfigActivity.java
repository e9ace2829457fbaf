package com.pelnenor.ncheck.sdk.samples.dummyscanner;

import android.os.Bundle;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

/**
 * Configuration screen for the dummy fingerprint scanner. It needs no hardware and has no
 * settings, so its button only reports DummyFingerprintService as the result and closes.
 */
public class DummyScannerConfigActivity extends SystemUiUpdateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dummy_scanner_config);
		((MaterialToolbar) findViewById(R.id.top_app_bar)).setTitle(R.string.dummy_scanner_configuration);
		findViewById(R.id.button).setOnClickListener(v -> {
			CaptureDeviceService.setConfigurationResult(DummyFingerprintService.class, this);
			finish();
		});
	}
}
