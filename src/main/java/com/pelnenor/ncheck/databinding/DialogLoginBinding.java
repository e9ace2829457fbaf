/*
 * Binds the login dialog layout, holding a user id field, a password field and an OK button, each
 * found once by id. inflate creates the tree and bind checks btn_ok, txt_password and txt_user_id
 * in that order. bind returns the holder or throws naming the first missing id.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

/**
 * btnOk is typed as a plain Button here, so the layout's btn_ok must be a Button or a subclass of
 * it.
 */
public final class DialogLoginBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final EditText txtUserId;

  private DialogLoginBinding(@NonNull FrameLayout rootView, @NonNull Button btnOk,
      @NonNull EditText txtPassword, @NonNull EditText txtUserId) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.txtPassword = txtPassword;
    this.txtUserId = txtUserId;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the dialog's own root, which bind needs; the parent only
    // affects layout params.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    int id;
    // If several views shared an id, findViewById would return the first one in traversal order.
    missingId: {
      id = R.id.btn_ok;
      // Any null lookup breaks to the throw with id holding the id that failed.
      Button btnOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.txt_password;
      EditText txtPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txt_user_id;
      EditText txtUserId = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (txtUserId == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a FrameLayout.
      return new DialogLoginBinding((FrameLayout) rootView, btnOk, txtPassword, txtUserId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
