/*
 * Binds the item_audit_log layout, a LinearLayout holding two required TextViews, and keeps typed
 * references to them. inflate creates the tree and passes the root to bind, which checks both ids
 * in turn and either builds the instance or throws, naming the missing one.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

public final class ItemAuditLogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtAuditAction;

  @NonNull
  public final TextView txtDate;

  private ItemAuditLogBinding(@NonNull LinearLayout rootView, @NonNull TextView txtAuditAction,
      @NonNull TextView txtDate) {
    this.rootView = rootView;
    this.txtAuditAction = txtAuditAction;
    this.txtDate = txtDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAuditLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated against parent for its LayoutParams but attached only through addView, so bind always
   * sees the item root. parent must be non-null if attachToParent is true.
   */
  @NonNull
  public static ItemAuditLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_audit_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAuditLogBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.txt_audit_action;
      TextView txtAuditAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtAuditAction == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      return new ItemAuditLogBinding((LinearLayout) rootView, txtAuditAction, txtDate);
    }
    // Example: if txt_audit_action is absent, txt_date is never looked up, and the message names
    // txt_audit_action even when both are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
