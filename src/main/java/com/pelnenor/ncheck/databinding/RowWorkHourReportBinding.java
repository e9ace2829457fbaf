/*
 * Binds a row_work_hour_report TableRow to four text views for employee code, full name, work
 * hours and workday. Both inflate overloads load the layout and delegate to bind. bind finds each
 * child by id in a fixed order and fails on the first one that is missing. The holder keeps these
 * references final once it is built.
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

public final class RowWorkHourReportBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView txtEmpCode;

  @NonNull
  public final TextView txtFullname;

  @NonNull
  public final TextView txtWorkHours;

  @NonNull
  public final TextView txtWorkday;

  private RowWorkHourReportBinding(@NonNull TableRow rootView, @NonNull TextView txtEmpCode,
      @NonNull TextView txtFullname, @NonNull TextView txtWorkHours,
      @NonNull TextView txtWorkday) {
    this.rootView = rootView;
    this.txtEmpCode = txtEmpCode;
    this.txtFullname = txtFullname;
    this.txtWorkHours = txtWorkHours;
    this.txtWorkday = txtWorkday;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static RowWorkHourReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowWorkHourReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so root is the row. addView attaches it
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_work_hour_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowWorkHourReportBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it holds the missing view's id. For
    // example, an absent txt_work_hours means txt_workday is never checked.
    missingId: {
      id = R.id.txt_emp_code;
      TextView txtEmpCode = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpCode == null) {
        break missingId;
      }

      id = R.id.txt_fullname;
      TextView txtFullname = ViewBindings.findChildViewById(rootView, id);
      if (txtFullname == null) {
        break missingId;
      }

      id = R.id.txt_work_hours;
      TextView txtWorkHours = ViewBindings.findChildViewById(rootView, id);
      if (txtWorkHours == null) {
        break missingId;
      }

      id = R.id.txt_workday;
      TextView txtWorkday = ViewBindings.findChildViewById(rootView, id);
      if (txtWorkday == null) {
        break missingId;
      }

      // The cast requires the layout root to be a TableRow.
      return new RowWorkHourReportBinding((TableRow) rootView, txtEmpCode, txtFullname,
          txtWorkHours, txtWorkday);
    }
    // The failing id's resource name is placed in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
