/*
 * Binds dialog_location_restriction_bypass, whose LinearLayout root holds one TextInputEditText
 * and two TextViews. inflate creates the tree, attaches it if asked, and calls bind. bind looks up
 * edtComment, txtUserMessage and txtUserTitle in that order and returns a binding only when all
 * three are present.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.R;

public final class DialogLocationRestrictionBypassBinding {

	private final LinearLayout rootView;

	public final TextInputEditText edtComment;

	public final TextView txtUserMessage;

	public final TextView txtUserTitle;

	private DialogLocationRestrictionBypassBinding(LinearLayout rootView,
	                                               TextInputEditText edtComment, TextView txtUserMessage,
	                                               TextView txtUserTitle) {
		this.rootView = rootView;
		this.edtComment = edtComment;
		this.txtUserMessage = txtUserMessage;
		this.txtUserTitle = txtUserTitle;
	}

	public View getRoot() {
		return getRootLayout();
	}

	public LinearLayout getRootLayout() {
		return rootView;
	}

	public static DialogLocationRestrictionBypassBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * Passing false to the inflater and then calling addView keeps the layout params the inflater
	 * generates from parent, while letting attachToParent decide placement; attachToParent true
	 * needs a non-null parent.
	 */
	public static DialogLocationRestrictionBypassBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.dialog_location_restriction_bypass, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static DialogLocationRestrictionBypassBinding bind(View rootView) {
		// id holds the last looked-up view, so the error names the missing one
		int id;
		missingId:
		{
			// The first missing id ends the block. If edtComment is present but txtUserMessage is
			// absent, id still holds R.id.txtUserMessage when the throw runs, and txtUserTitle is
			// never looked up.
			id = R.id.edtComment;
			TextInputEditText edtComment = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
			if (edtComment == null) {
				break missingId;
			}

			id = R.id.txtUserMessage;
			TextView txtUserMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (txtUserMessage == null) {
				break missingId;
			}

			id = R.id.txtUserTitle;
			TextView txtUserTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (txtUserTitle == null) {
				break missingId;
			}

			return new DialogLocationRestrictionBypassBinding((LinearLayout) rootView, edtComment,
					txtUserMessage, txtUserTitle);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
