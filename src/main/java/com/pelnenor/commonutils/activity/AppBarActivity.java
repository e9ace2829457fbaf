package com.pelnenor.commonutils.activity;

import com.pelnenor.ncheck.activity.AppOrientationActivity;
import android.annotation.SuppressLint;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;

/**
 * Activity that can show and hide its app bar.
 */
public abstract class AppBarActivity extends AppOrientationActivity {
	/**
	 * Whether the app bar is currently shown.
	 */
	private boolean mVisible;
	private final Handler mHideHandler = new Handler();

	private static final int UI_ANIMATION_DELAY = 300;
	private final Runnable mShowPart2Runnable = new Runnable() {
		@Override
		public void run() {
			// Delayed display of UI elements
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.show();
			}
		}
	};

	/**
	 * Hides the app bar at once and records the state in mVisible. The bar is untouched if there
	 * is no action bar.
	 */
	protected void hideAppBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		mVisible = false;
	}

	@SuppressLint("InlinedApi")
	protected void showAppBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
		mVisible = true;

	}

}
