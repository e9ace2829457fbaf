/*
 * Inflates the app_bar_layout resource and wraps its AppBarLayout root and the top_app_bar toolbar
 * inside it, so callers reach both views without their own lookups. inflate builds the view tree
 * and hands it to bind, which does the lookup and throws if the toolbar is absent.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.R;

public final class AppBarLayoutBinding {

	private final AppBarLayout rootView;

	/**
	 * Holds the same object as rootView, since bind casts the one root view for both.
	 */
	public final AppBarLayout appBar;

	public final MaterialToolbar topAppBar;

	private AppBarLayoutBinding(AppBarLayout rootView, AppBarLayout appBar,
	                            MaterialToolbar topAppBar) {
		this.rootView = rootView;
		this.appBar = appBar;
		this.topAppBar = topAppBar;
	}

	public View getRoot() {
		return getRootLayout();
	}

	public AppBarLayout getRootLayout() {
		return rootView;
	}

	public static AppBarLayoutBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static AppBarLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// The inflater is always told not to attach, and addView runs separately, so
		// attachToParent with a null parent fails at parent.addView.
		View root = inflater.inflate(R.layout.app_bar_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static AppBarLayoutBinding bind(View rootView) {
		AppBarLayout appBar = (AppBarLayout) rootView;

		// id holds the last looked-up view, so the error names the missing one
		int id;
		missingId:
		{
			id = R.id.top_app_bar;
			MaterialToolbar topAppBar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
			if (topAppBar == null) {
				break missingId;
			}

			return new AppBarLayoutBinding((AppBarLayout) rootView, appBar, topAppBar);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
