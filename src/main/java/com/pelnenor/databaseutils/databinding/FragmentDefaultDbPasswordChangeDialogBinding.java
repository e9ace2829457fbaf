/*
 * View binding for fragment_default_db_password_change_dialog. It finds the new-password and
 * confirm-password TextInputEditText fields under a LinearLayout root and holds them in final
 * fields. All lookups happen once, in bind, which throws if either field is absent.
 */
package com.pelnenor.databaseutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.databaseutils.R;

public final class FragmentDefaultDbPasswordChangeDialogBinding {
  private final LinearLayout rootView;

  public final TextInputEditText txtConfirmPassword;

  public final TextInputEditText txtNewPassword;

  private FragmentDefaultDbPasswordChangeDialogBinding(LinearLayout rootView,
      TextInputEditText txtConfirmPassword, TextInputEditText txtNewPassword) {
    this.rootView = rootView;
    this.txtConfirmPassword = txtConfirmPassword;
    this.txtNewPassword = txtNewPassword;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentDefaultDbPasswordChangeDialogBinding inflate(
      LayoutInflater inflater) {
    // With a null parent, the inflated root's layout_ attributes are dropped, because no parent
    // exists to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  public static FragmentDefaultDbPasswordChangeDialogBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added afterwards only on request.
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_default_db_password_change_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDefaultDbPasswordChangeDialogBinding bind(View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves it pointing at the first missing field.
    // For example, a layout lacking txt_new_password produces a message naming that resource.
    missingId: {
      id = R.id.txt_confirm_password;
      TextInputEditText txtConfirmPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmPassword == null) {
        break missingId;
      }

      id = R.id.txt_new_password;
      TextInputEditText txtNewPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (txtNewPassword == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root has another type throws
      // ClassCastException here.
      return new FragmentDefaultDbPasswordChangeDialogBinding((LinearLayout) rootView,
          txtConfirmPassword, txtNewPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
