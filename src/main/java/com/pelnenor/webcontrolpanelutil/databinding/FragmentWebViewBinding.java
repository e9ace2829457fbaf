/*
 * Inflates fragment_web_view and keeps its views: the constructor binds the included app bar and
 * sync bar to their own bindings and looks up the web view, and getRoot returns the layout's
 * LinearLayout root.
 */
package com.pelnenor.webcontrolpanelutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;

/**
 * Holds the views of fragment_web_view: app bar, synchronisation bar and the web view.
 */
public final class FragmentWebViewBinding {

	private final LinearLayout rootView;

	public final AppBarLayoutBinding viewAppBar;

	public final LayoutSyncProgressBinding viewSync;

	public final WebView webView;

	private FragmentWebViewBinding(LinearLayout rootView) {
		this.rootView = rootView;
		this.viewAppBar = AppBarLayoutBinding.bind(rootView.findViewById(R.id.view_app_bar));
		this.viewSync = LayoutSyncProgressBinding.bind(rootView.findViewById(R.id.view_sync));
		this.webView = rootView.findViewById(R.id.web_view);
	}

	public View getRoot() {
		return rootView;
	}

	public static FragmentWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching, then adds the view by hand when asked; parent must then be
		// non-null, or addView throws.
		View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		// The cast requires the layout's root to be a LinearLayout.
		return new FragmentWebViewBinding((LinearLayout) root);
	}
}
