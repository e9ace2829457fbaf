/*
 * Wraps the app_bar_layout_dialog resource the same way as the plain app bar binding. inflate
 * creates the tree, optionally adds it to a parent, and passes it to bind, which finds the
 * top_app_bar toolbar below the root. bind throws NullPointerException naming the id when that
 * toolbar is missing. The casts throw ClassCastException if the root is not an AppBarLayout or the
 * child is not a MaterialToolbar.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.R;

public final class AppBarLayoutDialogBinding {

	private final AppBarLayout rootView;

	/**
	 * Same reference as rootView; both come from casting the view passed to bind.
	 */
	public final AppBarLayout appBar;

	public final MaterialToolbar topAppBar;

	private AppBarLayoutDialogBinding(AppBarLayout rootView, AppBarLayout appBar,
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

	/**
	 * Shorthand that uses no parent and does not attach.
	 */
	public static AppBarLayoutDialogBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static AppBarLayoutDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.app_bar_layout_dialog, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static AppBarLayoutDialogBinding bind(View rootView) {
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

			return new AppBarLayoutDialogBinding((AppBarLayout) rootView, appBar, topAppBar);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
