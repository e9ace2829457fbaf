/*
 * Binds a row_eventlog_report TableRow to five text views for employee code, event time, event
 * type, full name and workday. The inflate overloads load the layout and pass the row to bind.
 * bind looks each view up by id in a fixed order and constructs the holder only if every lookup
 * succeeds. Fields are final and fixed at bind time.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.ncheck.R;

public final class RowEventlogReportBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView txtEmpCode;

  @NonNull
  public final TextView txtEventTime;

  @NonNull
  public final TextView txtEventType;

  @NonNull
  public final TextView txtFullname;

  @NonNull
  public final TextView txtWorkday;

  private RowEventlogReportBinding(@NonNull TableRow rootView, @NonNull TextView txtEmpCode,
      @NonNull TextView txtEventTime, @NonNull TextView txtEventType,
      @NonNull TextView txtFullname, @NonNull TextView txtWorkday) {
    this.rootView = rootView;
    this.txtEmpCode = txtEmpCode;
    this.txtEventTime = txtEventTime;
    this.txtEventType = txtEventType;
    this.txtFullname = txtFullname;
    this.txtWorkday = txtWorkday;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEventlogReportBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is returned detached, so the caller must add getRoot to a table.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEventlogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the TableRow itself. Passing a table as parent gives
    // it layout params, and attachToParent true then calls addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_eventlog_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEventlogReportBinding bind(@NonNull View rootView) {
    int id;
    // Each id is written before its search, so the first absent view ends the block with id still
    // naming it. For example, a missing txt_event_type stops the search before txt_fullname and
    // txt_workday.
    missingId: {
      id = R.id.txt_emp_code;
      TextView txtEmpCode = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpCode == null) {
        break missingId;
      }

      id = R.id.txt_event_time;
      TextView txtEventTime = ViewBindings.findChildViewById(rootView, id);
      if (txtEventTime == null) {
        break missingId;
      }

      id = R.id.txt_event_type;
      TextView txtEventType = ViewBindings.findChildViewById(rootView, id);
      if (txtEventType == null) {
        break missingId;
      }

      id = R.id.txt_fullname;
      TextView txtFullname = ViewBindings.findChildViewById(rootView, id);
      if (txtFullname == null) {
        break missingId;
      }

      id = R.id.txt_workday;
      TextView txtWorkday = ViewBindings.findChildViewById(rootView, id);
      if (txtWorkday == null) {
        break missingId;
      }

      // The root is cast to TableRow; a layout with another root type throws ClassCastException.
      return new RowEventlogReportBinding((TableRow) rootView, txtEmpCode, txtEventTime,
          txtEventType, txtFullname, txtWorkday);
    }
    // The id left by the break is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
