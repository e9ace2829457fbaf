/*
 * Shows the stored fever threshold in an editable field and, on OK, parses the entered text and
 * saves it under the preference key that PelnofenTemperatureSensorService reads in its onCreate.
 * Cancel closes the screen without saving. On OK, the configuration result is reported to
 * CaptureDeviceService whether or not a value was saved.
 */
package com.pelnenor.ncheck.sdk.samples.aratektemperaturesensor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

public class PelnofenTemperatureSensorConfigActivity extends SystemUiUpdateActivity {

	/**
	 * Fallback used here and by the service's onCreate when no threshold has been stored yet.
	 */
	public static final float DEFAULT_THRESHOLD = 37.3f;
	public static final String THRESHOLD = "KEY_THRESHOLD_PELNOFEN";
	private EditText editText;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pelnofen_temperature_sensor_config);

		editText = (EditText) findViewById(R.id.txt_threshold);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// getFloat returns DEFAULT_THRESHOLD when the key is absent, so the first launch shows
		// 37.3.
		float prefVal = sharedPreferences.getFloat(THRESHOLD, DEFAULT_THRESHOLD);
		editText.setText(String.valueOf(prefVal));

		Button cancleButton = findViewById(com.pelnenor.ncheck.sdk.R.id.btn_cancel);
		Button okButton = findViewById(com.pelnenor.ncheck.sdk.R.id.btn_ok);

		cancleButton.setOnClickListener((v) -> finish());
		okButton.setOnClickListener(v -> {
			String text = editText.getText().toString();
			// An empty field only shows a toast; the stored value stays unchanged.
			if (text != null && !text.isEmpty()) {
				try {
					// Float.parseFloat trims surrounding whitespace, so " 38 " is stored as 38.0;
					// text such as "abc" throws into the catch below.
					Float threshold = Float.parseFloat(text);
					SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = sharedPreferences1.edit();
					editor.putFloat(THRESHOLD, threshold);
					// commit writes synchronously, so the new value is persisted before the
					// configuration result is reported.
					editor.commit();
				} catch (NumberFormatException e) {
					Toast.makeText(this, "Invalid temprature value!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "Invalid temprature value!", Toast.LENGTH_LONG).show();
			}
			// Reached after the success path and both failure paths alike.
			CaptureDeviceService.setConfigurationResult(PelnofenTemperatureSensorService.class, this);
		});
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
	}

}
