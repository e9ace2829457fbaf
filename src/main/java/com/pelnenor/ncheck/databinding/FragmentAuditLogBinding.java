/*
 * Keeps direct references to the views of the audit log layout so callers do not repeat id
 * lookups. inflate builds the tree from R.layout.fragment_audit_log and passes it to bind. bind
 * looks up eight required children in a fixed order, stops at the first one that is absent, and
 * either throws or returns a holder whose fields never change. The root must be a RelativeLayout,
 * which getRoot returns.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.ncheck.R;

public final class FragmentAuditLogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnEndDate;

  @NonNull
  public final ImageView btnStartDate;

  @NonNull
  public final RecyclerView container;

  @NonNull
  public final Spinner spnAuditAction;

  @NonNull
  public final TextView txtEndDate;

  @NonNull
  public final TextView txtStartDate;

  @NonNull
  public final TextView viewEmpty;

  @NonNull
  public final LinearLayout viewFilter;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentAuditLogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnEndDate,
      @NonNull ImageView btnStartDate, @NonNull RecyclerView container,
      @NonNull Spinner spnAuditAction, @NonNull TextView txtEndDate, @NonNull TextView txtStartDate,
      @NonNull TextView viewEmpty, @NonNull LinearLayout viewFilter) {
    this.rootView = rootView;
    this.btnEndDate = btnEndDate;
    this.btnStartDate = btnStartDate;
    this.container = container;
    this.spnAuditAction = spnAuditAction;
    this.txtEndDate = txtEndDate;
    this.txtStartDate = txtStartDate;
    this.viewEmpty = viewEmpty;
    this.viewFilter = viewFilter;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters are not built for any container and
   * the view stays detached until the caller adds it.
   */
  @NonNull
  public static FragmentAuditLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuditLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards, while still passing
    // parent so the root's layout parameters are built for it. When attachToParent is true, parent
    // must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_audit_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuditLogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out to the throw below with id still set to that lookup, and the
    // later lookups are skipped. For example, if btn_end_date is found but btn_start_date is not,
    // id holds R.id.btn_start_date when the block exits.
    missingId: {
      id = R.id.btn_end_date;
      ImageView btnEndDate = ViewBindings.findChildViewById(rootView, id);
      if (btnEndDate == null) {
        break missingId;
      }

      id = R.id.btn_start_date;
      ImageView btnStartDate = ViewBindings.findChildViewById(rootView, id);
      if (btnStartDate == null) {
        break missingId;
      }

      id = R.id.container;
      RecyclerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.spn_audit_action;
      Spinner spnAuditAction = ViewBindings.findChildViewById(rootView, id);
      if (spnAuditAction == null) {
        break missingId;
      }

      id = R.id.txt_end_date;
      TextView txtEndDate = ViewBindings.findChildViewById(rootView, id);
      if (txtEndDate == null) {
        break missingId;
      }

      id = R.id.txt_start_date;
      TextView txtStartDate = ViewBindings.findChildViewById(rootView, id);
      if (txtStartDate == null) {
        break missingId;
      }

      id = R.id.view_empty;
      TextView viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = R.id.view_filter;
      LinearLayout viewFilter = ViewBindings.findChildViewById(rootView, id);
      if (viewFilter == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed, and it throws ClassCastException if
      // the layout root is not a RelativeLayout.
      return new FragmentAuditLogBinding((RelativeLayout) rootView, btnEndDate, btnStartDate,
          container, spnAuditAction, txtEndDate, txtStartDate, viewEmpty, viewFilter);
    }
    // getResourceName returns the qualified package:type/entry form of the id, so the message
    // names the exact resource that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
