package com.pelnenor.ncheck.sdk.samples.dummyscanner;

import android.os.Bundle;

import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.ncheck.databinding.ActivityDummyScannerConfigBinding;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

/**
 * Configuration screen for the dummy fingerprint scanner. It needs no hardware and has no
 * settings, so its button only reports DummyFingerprintService as the result and closes.
 */
public class DummyScannerConfigActivity extends SystemUiUpdateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityDummyScannerConfigBinding binding = ActivityDummyScannerConfigBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		binding.button.setOnClickListener(v -> {
			CaptureDeviceService.setConfigurationResult(DummyFingerprintService.class, this);
			finish();
		});
	}
}
