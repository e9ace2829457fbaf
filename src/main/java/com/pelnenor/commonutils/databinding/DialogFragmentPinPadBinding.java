/*
 * Binds the dialog_fragment_pin_pad layout: a LinearLayout root holding the layout_ecit_code
 * TextInputLayout and the txt_exit_code TextInputEditText. inflate creates the tree and passes it
 * to bind, which looks both views up in order and builds the binding only when both exist.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.R;

public final class DialogFragmentPinPadBinding {

	private final LinearLayout rootView;

	public final TextInputLayout layoutEcitCode;

	public final TextInputEditText txtExitCode;

	private DialogFragmentPinPadBinding(LinearLayout rootView,
	                                    TextInputLayout layoutEcitCode, TextInputEditText txtExitCode) {
		this.rootView = rootView;
		this.layoutEcitCode = layoutEcitCode;
		this.txtExitCode = txtExitCode;
	}

	public View getRoot() {
		return getRootLayout();
	}

	public LinearLayout getRootLayout() {
		return rootView;
	}

	public static DialogFragmentPinPadBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static DialogFragmentPinPadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.dialog_fragment_pin_pad, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Lookups run in declaration order and stop at the first miss, so when both views are absent
	 * the exception names layout_ecit_code, not txt_exit_code.
	 */
	public static DialogFragmentPinPadBinding bind(View rootView) {
		// id holds the last looked-up view, so the error names the missing one
		int id;
		missingId:
		{
			id = R.id.layout_ecit_code;
			TextInputLayout layoutEcitCode = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
			if (layoutEcitCode == null) {
				break missingId;
			}

			// Reassigning id before each lookup is what lets the shared throw after the block
			// report whichever view was missing.
			id = R.id.txt_exit_code;
			TextInputEditText txtExitCode = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
			if (txtExitCode == null) {
				break missingId;
			}

			// The root cast comes last, so a layout whose root is not a LinearLayout fails with
			// ClassCastException only after both children are found.
			return new DialogFragmentPinPadBinding((LinearLayout) rootView, layoutEcitCode, txtExitCode);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
