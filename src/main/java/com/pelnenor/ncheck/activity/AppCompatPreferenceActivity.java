/*
 * Gives a framework PreferenceActivity AppCompat features, such as a Toolbar set as the support
 * action bar, AppCompat menus and widgets. It does this by forwarding content, menu, title and
 * lifecycle calls to one AppCompatDelegate. The delegate is created lazily and owns the content
 * view, so subclasses use setContentView and setSupportActionBar as in any AppCompat activity.
 */
package com.pelnenor.ncheck.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.WindowCompat;

@SuppressWarnings("deprecation")
public abstract class AppCompatPreferenceActivity extends PreferenceActivity
{

	/**
	 * Created on first use by getDelegate and kept for the activity's life; every override here
	 * reaches it only through getDelegate.
	 */
	private AppCompatDelegate mDelegate;

	private  AppCompatDelegate getDelegate() {
		if (mDelegate == null) {
			// A null callback means the delegate reports nothing back to this activity.
			mDelegate = AppCompatDelegate.create(this, null);
		}
		return mDelegate;
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().addContentView(view, params);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return getDelegate().getMenuInflater();
	}

	public ActionBar getSupportActionBar() {
		return getDelegate().getSupportActionBar();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().invalidateOptionsMenu();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view factory is installed and the delegate created before super.onCreate, so views
		// inflated from then on get AppCompat widget substitution.
		getDelegate().installViewFactory();
		getDelegate().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);

		// Lays the window out edge to edge, so content can extend under the system bars.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDelegate().onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
	}


	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Only the title reaches the delegate's action bar; the color argument is passed to the
		// framework alone.
		getDelegate().setTitle(title);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The delegate inserts the layout into its own content parent, which is why every
		// setContentView overload and addContentView bypasses the framework.
		getDelegate().setContentView(layoutResID);
	}

	public void setSupportActionBar(@Nullable Toolbar toolbar) {
		getDelegate().setSupportActionBar(toolbar);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().setContentView(view, params);
	}
}
