/*
 * Inflates app_bar_tab_layout and exposes its AppBarLayout root plus the tabs TabLayout found
 * beneath it. Unlike the two app bar bindings, the root is kept only as rootView, with no separate
 * public field for it.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.R;

public final class AppBarTabLayoutBinding {

	private final AppBarLayout rootView;

	public final TabLayout tabs;

	private AppBarTabLayoutBinding(AppBarLayout rootView, TabLayout tabs) {
		this.rootView = rootView;
		this.tabs = tabs;
	}

	public View getRoot() {
		return getRootLayout();
	}

	public AppBarLayout getRootLayout() {
		return rootView;
	}

	public static AppBarTabLayoutBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static AppBarTabLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.app_bar_tab_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * No cast of the root happens before the lookup here, so a root of the wrong type shows up
	 * only after tabs is found, at the constructor call.
	 */
	public static AppBarTabLayoutBinding bind(View rootView) {
		// id holds the last looked-up view, so the error names the missing one
		int id;
		missingId:
		{
			id = R.id.tabs;
			TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
			if (tabs == null) {
				break missingId;
			}

			return new AppBarTabLayoutBinding((AppBarLayout) rootView, tabs);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
