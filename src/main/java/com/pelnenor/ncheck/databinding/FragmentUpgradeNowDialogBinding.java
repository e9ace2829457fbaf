/*
 * Wraps the fragment_upgrade_now_dialog layout, whose root is a LinearLayout, and exposes six
 * required children: three MaterialButtons, an ImageView, a MaterialTextView and a nested
 * LinearLayout. inflate produces the view tree and passes the root to bind. bind resolves each
 * child by id in a fixed order and either builds the binding or throws, naming the first absent
 * id.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

public final class FragmentUpgradeNowDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The MaterialButton and MaterialTextView fields require the views under these ids to be
   * inflated as those Material Components classes; any other class fails the cast in bind.
   */
  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final MaterialButton btnContactUs;

  @NonNull
  public final MaterialButton btnUpgradeOnline;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final MaterialTextView txtReasonOne;

  @NonNull
  public final LinearLayout viewActionBeforeUpload;

  private FragmentUpgradeNowDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClose, @NonNull MaterialButton btnContactUs,
      @NonNull MaterialButton btnUpgradeOnline, @NonNull ImageView ivClose,
      @NonNull MaterialTextView txtReasonOne, @NonNull LinearLayout viewActionBeforeUpload) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContactUs = btnContactUs;
    this.btnUpgradeOnline = btnUpgradeOnline;
    this.ivClose = ivClose;
    this.txtReasonOne = txtReasonOne;
    this.viewActionBeforeUpload = viewActionBeforeUpload;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Null parent and no attaching; the caller places the returned root itself.
   */
  @NonNull
  public static FragmentUpgradeNowDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on null.
   */
  @NonNull
  public static FragmentUpgradeNowDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_upgrade_now_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of this layout; any other type fails the final cast
   * with ClassCastException.
   */
  @NonNull
  public static FragmentUpgradeNowDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_close;
      MaterialButton btnClose = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_contact_us;
      MaterialButton btnContactUs = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnContactUs == null) {
        break missingId;
      }

      id = R.id.btn_upgrade_online;
      MaterialButton btnUpgradeOnline = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradeOnline == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.txt_reason_one;
      MaterialTextView txtReasonOne = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtReasonOne == null) {
        break missingId;
      }

      id = R.id.view_action_before_upload;
      LinearLayout viewActionBeforeUpload = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewActionBeforeUpload == null) {
        break missingId;
      }

      return new FragmentUpgradeNowDialogBinding((LinearLayout) rootView, btnClose, btnContactUs,
          btnUpgradeOnline, ivClose, txtReasonOne, viewActionBeforeUpload);
    }
    // Example: if only view_action_before_upload is missing, the first five lookups succeed and id
    // keeps R.id.view_action_before_upload. Its full name, in the form
    // package:id/view_action_before_upload, ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
