package com.pelnenor.ncheck.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.microsoft.clarity.i.a;
import com.microsoft.clarity.i.g;
import com.microsoft.clarity.l2.n1;

/**
 * Routes content-view, menu, action-bar, title and lifecycle calls through a single delegate, so a
 * preference screen can use the same toolbar handling as the other activities.
 */
@SuppressWarnings("deprecation")
public abstract class AppCompatPreferenceActivity extends PreferenceActivity
{

	private g mDelegate;

	/**
	 * Created on first use and then reused, so every forwarded call below reaches the same
	 * delegate instance.
	 */
	private  g getDelegate() {
		if (mDelegate == null) {
			mDelegate = g.j(this, null);
		}
		return mDelegate;
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().d(view, params);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return getDelegate().s();
	}

	public a getSupportActionBar() {
		return getDelegate().v();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().x();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDelegate().z(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both delegate calls run before super.onCreate; keep new setup after them so the delegate
		// is ready before any content view is set.
		getDelegate().w();
		getDelegate().A(savedInstanceState);
		super.onCreate(savedInstanceState);

		n1.b(getWindow(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDelegate().B();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getDelegate().C(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().D();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().G();
	}


	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		getDelegate().R(title);
	}

	@Override
	public void setContentView(int layoutResID) {
		getDelegate().L(layoutResID);
	}

	public void setSupportActionBar(@Nullable Toolbar toolbar) {
		getDelegate().P(toolbar);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().M(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().N(view, params);
	}
}
