/*
 * Binds duplicate_event_time_out_toast, a RelativeLayout root containing seven MaterialTextViews
 * and two LinearLayouts. inflate creates the tree, optionally adds it to a parent, and passes it
 * to bind. bind looks up all nine children in a fixed order and builds the binding only if every
 * one is found. Any miss throws NullPointerException naming the first absent id, and getRoot and
 * getRootLayout both return the RelativeLayout.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.textview.MaterialTextView;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.R;

public final class DuplicateEventTimeOutToastBinding {

	private final RelativeLayout rootView;

	public final MaterialTextView textAccess;

	public final MaterialTextView textCheckin;

	public final MaterialTextView textCheckout;

	public final MaterialTextView textEventTime;

	public final MaterialTextView textName;

	/**
	 * A LinearLayout found below the root, not the RelativeLayout root itself; findChildViewById
	 * searches the root's children and skips the root.
	 */
	public final LinearLayout toastLayoutRoot;

	public final LinearLayout toastType;

	public final MaterialTextView txtLastEventTime;

	public final MaterialTextView txtNextEventAllowedSec;

	private DuplicateEventTimeOutToastBinding(RelativeLayout rootView,
	                                          MaterialTextView textAccess, MaterialTextView textCheckin,
	                                          MaterialTextView textCheckout, MaterialTextView textEventTime,
	                                          MaterialTextView textName, LinearLayout toastLayoutRoot,
	                                          LinearLayout toastType, MaterialTextView txtLastEventTime,
	                                          MaterialTextView txtNextEventAllowedSec) {
		this.rootView = rootView;
		this.textAccess = textAccess;
		this.textCheckin = textCheckin;
		this.textCheckout = textCheckout;
		this.textEventTime = textEventTime;
		this.textName = textName;
		this.toastLayoutRoot = toastLayoutRoot;
		this.toastType = toastType;
		this.txtLastEventTime = txtLastEventTime;
		this.txtNextEventAllowedSec = txtNextEventAllowedSec;
	}

	public View getRoot() {
		return getRootLayout();
	}

	public RelativeLayout getRootLayout() {
		return rootView;
	}

	public static DuplicateEventTimeOutToastBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * attachToParent true requires a non-null parent, because addView is called on it directly;
	 * the inflater itself is always told not to attach.
	 */
	public static DuplicateEventTimeOutToastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.duplicate_event_time_out_toast, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Requires rootView to contain views with all nine ids below; the cast on each lookup throws
	 * ClassCastException if an id resolves to a view of another type.
	 */
	public static DuplicateEventTimeOutToastBinding bind(View rootView) {
		// id holds the last looked-up view, so the error names the missing one
		int id;
		missingId:
		{
			id = R.id.text_access;
			MaterialTextView textAccess = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
			if (textAccess == null) {
				break missingId;
			}

			id = R.id.text_checkin;
			MaterialTextView textCheckin = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
			if (textCheckin == null) {
				break missingId;
			}

			// For example, if text_access and text_checkin are found but text_checkout is not, the
			// break leaves id at R.id.text_checkout. The message then carries the resource name
			// for text_checkout, and the six lookups after it never run.
			id = R.id.text_checkout;
			MaterialTextView textCheckout = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
			if (textCheckout == null) {
				break missingId;
			}

			id = R.id.text_event_time;
			MaterialTextView textEventTime = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
			if (textEventTime == null) {
				break missingId;
			}

			id = R.id.text_name;
			MaterialTextView textName = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
			if (textName == null) {
				break missingId;
			}

			id = R.id.toast_layout_root;
			LinearLayout toastLayoutRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (toastLayoutRoot == null) {
				break missingId;
			}

			id = R.id.toast_type;
			LinearLayout toastType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (toastType == null) {
				break missingId;
			}

			id = R.id.txt_last_event_time;
			MaterialTextView txtLastEventTime = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
			if (txtLastEventTime == null) {
				break missingId;
			}

			id = R.id.txt_next_event_allowed_sec;
			MaterialTextView txtNextEventAllowedSec = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
			if (txtNextEventAllowedSec == null) {
				break missingId;
			}

			return new DuplicateEventTimeOutToastBinding((RelativeLayout) rootView, textAccess,
					textCheckin, textCheckout, textEventTime, textName, toastLayoutRoot, toastType,
					txtLastEventTime, txtNextEventAllowedSec);
		}
		// getResourceName turns the numeric id back into its package:type/entry name, so the
		// message reads as a view name rather than a number.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
