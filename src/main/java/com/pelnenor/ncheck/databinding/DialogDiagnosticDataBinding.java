/*
 * Binds the diagnostic data dialog layout, whose only required view is the include-database check
 * box. inflate builds the tree and bind either wraps it or throws with the missing id's resource
 * name.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

public final class DialogDiagnosticDataBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox chkIncludeDb;

  private DialogDiagnosticDataBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox chkIncludeDb) {
    this.rootView = rootView;
    this.chkIncludeDb = chkIncludeDb;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDiagnosticDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDiagnosticDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the dialog's root, then adds it to parent only
    // when asked.
    View root = inflater.inflate(R.layout.dialog_diagnostic_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDiagnosticDataBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the break can only be reached when chk_include_db is absent.
    missingId: {
      id = R.id.chk_include_db;
      CheckBox chkIncludeDb = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkIncludeDb == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new DialogDiagnosticDataBinding((FrameLayout) rootView, chkIncludeDb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
