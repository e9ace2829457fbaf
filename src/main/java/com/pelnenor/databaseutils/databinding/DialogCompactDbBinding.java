/*
 * View binding for the dialog_compact_db layout. It looks up the three TextViews once, in bind,
 * and keeps them in final fields next to the LinearLayout root. If any of them is absent, bind
 * throws instead of returning a partial binding.
 */
package com.pelnenor.databaseutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.databaseutils.R;

public final class DialogCompactDbBinding {
  private final LinearLayout rootView;

  public final TextView txtInfo;

  public final TextView txtInfo2;

  public final TextView txtWarning;

  private DialogCompactDbBinding(LinearLayout rootView, TextView txtInfo,
      TextView txtInfo2, TextView txtWarning) {
    this.rootView = rootView;
    this.txtInfo = txtInfo;
    this.txtInfo2 = txtInfo2;
    this.txtWarning = txtWarning;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogCompactDbBinding inflate(LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build LayoutParams, so the layout root's layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  public static DialogCompactDbBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then added by hand. Passing attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_compact_db, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogCompactDbBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before the null check, so breaking out leaves id on the first
    // missing view. For example, if only txt_info2 is absent, the exception message names that
    // resource.
    missingId: {
      id = R.id.txt_info;
      TextView txtInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtInfo == null) {
        break missingId;
      }

      id = R.id.txt_info2;
      TextView txtInfo2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtInfo2 == null) {
        break missingId;
      }

      id = R.id.txt_warning;
      TextView txtWarning = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtWarning == null) {
        break missingId;
      }

      return new DialogCompactDbBinding((LinearLayout) rootView, txtInfo, txtInfo2, txtWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
