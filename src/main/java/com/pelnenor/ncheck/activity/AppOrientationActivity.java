/*
 * Applies the stored orientation setting in onStart, so a subclass screen relocks each time it
 * becomes visible; when the setting is off it follows the sensor.
 */
package com.pelnenor.ncheck.activity;

import android.content.pm.ActivityInfo;

import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.commonutils.util.AppSettings;

public abstract class AppOrientationActivity extends SystemUiUpdateActivity {

	@Override
	protected void onStart() {
		super.onStart();
		if (AppSettings.isAppOrientationEnabled(this)) {
			// The stored value is in degrees; a value other than 0, 90, 180 or 270 leaves the
			// requested orientation unchanged.
			switch (AppSettings.getAppOrientation(this)){
				case 0:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case 90:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case 180:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case 270:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
}
