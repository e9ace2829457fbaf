package com.pelnenor.commonutils.activity;

import com.pelnenor.ncheck.activity.AppOrientationActivity;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.ActionBar;

/**
 * Activity that shows and hides the app bar and the system bars, hiding them
 * automatically after a delay.
 */
public abstract class AutohideBarActivity extends AppOrientationActivity {
	/**
	 * Delay in milliseconds before the bars are hidden automatically.
	 */
	private static final int AUTO_HIDE_DELAY_MILLIS = 5000;
	private boolean mVisible;
	private final Handler mHideHandler = new Handler();
	private final Runnable mHidePart2Runnable = new Runnable() {
		@Override
		public void run() {
			// Delayed removal of status and navigation bar
			getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	};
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
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {

			hide();
		}
	};

	/**
	 * Delay between app bar updates and a change of the status and navigation bar.
	 */
	private static final int UI_ANIMATION_DELAY = 300;

	/**
	 * Removing the pending hide first restarts the countdown. Repeated calls therefore hide the
	 * bars 5000 ms after the last call and never run the hide twice.
	 */
	private void delayedHide() {
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, AUTO_HIDE_DELAY_MILLIS);
	}

	/**
	 * The app bar hides now and the system bars 300 ms later. Cancelling a pending show stops the
	 * app bar coming back after a quick show-then-hide.
	 */
	private void hide() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		mVisible = false;

		// Schedule a runnable to remove the status and navigation bar after a delay
		mHideHandler.removeCallbacks(mShowPart2Runnable);
		mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
	}

	/**
	 * The system bars show now and the app bar 300 ms later. Auto-hide then hides everything 5000
	 * ms after. Cancelling the pending system-bar hide keeps a quick hide-then-show from hiding
	 * them again.
	 */
	@SuppressLint("InlinedApi")
	private void show() {
		// Show the system bar
		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		mVisible = true;

		// Schedule a runnable to display UI elements after a delay
		mHideHandler.removeCallbacks(mHidePart2Runnable);
		mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
		delayedHide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume restarts the auto-hide countdown.
		delayedHide();
	}

	protected void toggle() {
		// mVisible starts false, so the first toggle shows the bars.
		if (mVisible) {
			hide();
		}
		else {
			show();
		}
	}
}
