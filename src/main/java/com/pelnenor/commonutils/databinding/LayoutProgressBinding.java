/*
 * Binds layout_progress by looking up its status text view once and keeping typed references to
 * it. inflate always inflates without attaching and adds the view to the parent itself when asked.
 * bind does the lookup and the cast.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenor.commonutils.R;

/**
 * Holds the views of layout_progress: the root that is shown while loading and its status text.
 */
public final class LayoutProgressBinding {

	private final LinearLayout rootView;

	public final LinearLayout viewLoading;

	public final TextView txtProgressStatus;

	private LayoutProgressBinding(LinearLayout rootView, TextView txtProgressStatus) {
		this.rootView = rootView;
		// The root LinearLayout is kept twice, as the private rootView and the public viewLoading,
		// so both always refer to the same view.
		this.viewLoading = rootView;
		this.txtProgressStatus = txtProgressStatus;
	}

	public View getRoot() {
		return rootView;
	}

	public static LayoutProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// The layout is inflated with attach set to false and added through addView afterwards, so
		// parent must be non-null whenever attachToParent is true.
		View root = inflater.inflate(R.layout.layout_progress, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static LayoutProgressBinding bind(View rootView) {
		TextView txtProgressStatus = rootView.findViewById(R.id.txt_progress_status);
		// A missing status view fails at once, with its resource name in the message. A root that
		// is not a LinearLayout fails at the cast below with ClassCastException.
		if (txtProgressStatus == null) {
			throw new NullPointerException("Missing required view with ID: "
					.concat(rootView.getResources().getResourceName(R.id.txt_progress_status)));
		}
		return new LayoutProgressBinding((LinearLayout) rootView, txtProgressStatus);
	}
}
