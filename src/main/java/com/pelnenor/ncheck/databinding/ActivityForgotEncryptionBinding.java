/*
 * Binds the views of R.layout.activity_forgot_encryption, whose root is a CoordinatorLayout, to
 * typed final fields. inflate creates the tree and passes it to bind. bind looks up five children
 * by ID, casts each one to its widget type and builds the instance only when all are present.
 * Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

public final class ActivityForgotEncryptionBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnDirectory;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final EditText txtDirectory;

  /**
   * Typed as the Material TextInputEditText, while txtDirectory is a plain EditText; the cast in
   * bind must match the class the layout declares for each ID.
   */
  @NonNull
  public final TextInputEditText txtPassword;

  @NonNull
  public final LinearLayout viewRestore;

  private ActivityForgotEncryptionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnDirectory, @NonNull FloatingActionButton fab,
      @NonNull EditText txtDirectory, @NonNull TextInputEditText txtPassword,
      @NonNull LinearLayout viewRestore) {
    this.rootView = rootView;
    this.btnDirectory = btnDirectory;
    this.fab = fab;
    this.txtDirectory = txtDirectory;
    this.txtPassword = txtPassword;
    this.viewRestore = viewRestore;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotEncryptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root itself; addView does so only when asked, and then parent
   * must be non-null.
   */
  @NonNull
  public static ActivityForgotEncryptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_forgot_encryption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btn_directory, fab, txt_directory, txt_password and view_restore in that order. id
   * holds the last one tried, so if fab is absent the message names R.id.fab even when later views
   * are missing too.
   */
  @NonNull
  public static ActivityForgotEncryptionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = R.id.btn_directory;
      ImageButton btnDirectory = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnDirectory == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.txt_directory;
      EditText txtDirectory = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (txtDirectory == null) {
        break missingId;
      }

      id = R.id.txt_password;
      TextInputEditText txtPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.view_restore;
      LinearLayout viewRestore = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewRestore == null) {
        break missingId;
      }

      // rootView is cast only here, after all five lookups, so a root of another type surfaces as
      // a ClassCastException.
      return new ActivityForgotEncryptionBinding((CoordinatorLayout) rootView, btnDirectory, fab,
          txtDirectory, txtPassword, viewRestore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
