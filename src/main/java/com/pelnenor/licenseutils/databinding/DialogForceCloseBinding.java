/*
 * Connects the force-close dialog layout, a LinearLayout with four MaterialTextViews, to typed
 * fields. The inflate overloads build the tree from dialog_force_close and pass its root to bind.
 * bind finds each text view by id in turn and returns an instance only if all four are present;
 * otherwise it throws NullPointerException naming the first missing id.
 */
package com.pelnenor.licenseutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.licenseutils.R;

public final class DialogForceCloseBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView txtDescription;

  @NonNull
  public final MaterialTextView txtDescription2;

  @NonNull
  public final MaterialTextView txtLicenseDeactivationMessage;

  @NonNull
  public final MaterialTextView txtTitle;

  private DialogForceCloseBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView txtDescription, @NonNull MaterialTextView txtDescription2,
      @NonNull MaterialTextView txtLicenseDeactivationMessage,
      @NonNull MaterialTextView txtTitle) {
    this.rootView = rootView;
    this.txtDescription = txtDescription;
    this.txtDescription2 = txtDescription2;
    this.txtLicenseDeactivationMessage = txtLicenseDeactivationMessage;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForceCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForceCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the dialog root itself. Attaching,
    // if requested, happens next and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_force_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. That cast runs only after the four lookups succeed, so a
   * wrong root type throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static DialogForceCloseBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Example: if txt_description2 is absent, the break leaves id at R.id.txt_description2, and
    // txt_license_deactivation_message and txt_title are never searched.
    missingId: {
      id = R.id.txt_description;
      MaterialTextView txtDescription = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_description2;
      MaterialTextView txtDescription2 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription2 == null) {
        break missingId;
      }

      id = R.id.txt_license_deactivation_message;
      MaterialTextView txtLicenseDeactivationMessage = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLicenseDeactivationMessage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      MaterialTextView txtTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all four views were found, so none of the public fields is ever null.
      return new DialogForceCloseBinding((LinearLayout) rootView, txtDescription, txtDescription2,
          txtLicenseDeactivationMessage, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
