/*
 * Wraps the activity_report layout, giving typed final fields for its buttons, date labels,
 * spinners, person field, results table, scroll containers, progress bar and filter panels.
 * Callers either inflate, which creates the tree from the layout resource and may add it to a
 * parent, or call bind on a tree they already have. Both paths end in bind, which finds each
 * required child by ID and binds the included app bar through AppBarLayoutBinding. A binding
 * object exists only when every lookup succeeds; the first missing view aborts with a
 * NullPointerException naming its ID.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityReportBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClearPerson;

  @NonNull
  public final ImageButton btnExpandCollapse;

  @NonNull
  public final ImageView btnFromDate;

  @NonNull
  public final ImageView btnReset;

  @NonNull
  public final ImageView btnToDate;

  @NonNull
  public final HorizontalScrollView horizontalView;

  @NonNull
  public final ScrollView layout;

  @NonNull
  public final ProgressBar loadingDetails;

  @NonNull
  public final Spinner spinnerReportType;

  @NonNull
  public final Spinner spinnerSumBy;

  @NonNull
  public final TableLayout tableView;

  @NonNull
  public final TextView txtFromDate;

  @NonNull
  public final AutoCompleteTextView txtPerson;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtToDate;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final LinearLayout viewFilter;

  @NonNull
  public final LinearLayout viewSumType;

  @NonNull
  public final LinearLayout viewToggle;

  /**
   * Reached only from bind, after every lookup has returned non-null. Several arguments share a
   * type: four ImageView, two Spinner, three TextView and three LinearLayout. Their order must
   * therefore match the field order, or views would be silently swapped.
   */
  private ActivityReportBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnClearPerson, @NonNull ImageButton btnExpandCollapse,
      @NonNull ImageView btnFromDate, @NonNull ImageView btnReset, @NonNull ImageView btnToDate,
      @NonNull HorizontalScrollView horizontalView, @NonNull ScrollView layout,
      @NonNull ProgressBar loadingDetails, @NonNull Spinner spinnerReportType,
      @NonNull Spinner spinnerSumBy, @NonNull TableLayout tableView, @NonNull TextView txtFromDate,
      @NonNull AutoCompleteTextView txtPerson, @NonNull TextView txtTitle,
      @NonNull TextView txtToDate, @NonNull AppBarLayoutBinding viewAppBar,
      @NonNull LinearLayout viewFilter, @NonNull LinearLayout viewSumType,
      @NonNull LinearLayout viewToggle) {
    this.rootView = rootView;
    this.btnClearPerson = btnClearPerson;
    this.btnExpandCollapse = btnExpandCollapse;
    this.btnFromDate = btnFromDate;
    this.btnReset = btnReset;
    this.btnToDate = btnToDate;
    this.horizontalView = horizontalView;
    this.layout = layout;
    this.loadingDetails = loadingDetails;
    this.spinnerReportType = spinnerReportType;
    this.spinnerSumBy = spinnerSumBy;
    this.tableView = tableView;
    this.txtFromDate = txtFromDate;
    this.txtPerson = txtPerson;
    this.txtTitle = txtTitle;
    this.txtToDate = txtToDate;
    this.viewAppBar = viewAppBar;
    this.viewFilter = viewFilter;
    this.viewSumType = viewSumType;
    this.viewToggle = viewToggle;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public RelativeLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the caller must add the returned root to a window
    // or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so the parent, if any, only supplies layout parameters. The
    // explicit addView below does the attaching and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind sees the root after any attaching, so a missing view throws even though the root is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and each failure breaks out here with id naming the absent view.
    // For example, with btn_reset and view_toggle both missing, the exception names btn_reset.
    missingId: {
      id = R.id.btn_clear_person;
      ImageView btnClearPerson = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClearPerson == null) {
        break missingId;
      }

      id = R.id.btn_expand_collapse;
      ImageButton btnExpandCollapse = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnExpandCollapse == null) {
        break missingId;
      }

      id = R.id.btn_from_date;
      ImageView btnFromDate = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnFromDate == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageView btnReset = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_to_date;
      ImageView btnToDate = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnToDate == null) {
        break missingId;
      }

      id = R.id.horizontalView;
      HorizontalScrollView horizontalView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (horizontalView == null) {
        break missingId;
      }

      id = R.id.layout;
      ScrollView layout = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      id = R.id.spinner_report_type;
      Spinner spinnerReportType = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerReportType == null) {
        break missingId;
      }

      id = R.id.spinner_sum_by;
      Spinner spinnerSumBy = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerSumBy == null) {
        break missingId;
      }

      id = R.id.table_view;
      TableLayout tableView = (TableLayout) ViewBindings.findChildViewById(rootView, id);
      if (tableView == null) {
        break missingId;
      }

      id = R.id.txt_from_date;
      TextView txtFromDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFromDate == null) {
        break missingId;
      }

      id = R.id.txt_person;
      AutoCompleteTextView txtPerson = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPerson == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_to_date;
      TextView txtToDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtToDate == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Only the outer view of the included app bar is located here; that raw view is then handed
      // to AppBarLayoutBinding.bind, and only the resulting binding is stored.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_filter;
      LinearLayout viewFilter = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewFilter == null) {
        break missingId;
      }

      id = R.id.view_sum_type;
      LinearLayout viewSumType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewSumType == null) {
        break missingId;
      }

      id = R.id.view_toggle;
      LinearLayout viewToggle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewToggle == null) {
        break missingId;
      }

      return new ActivityReportBinding((RelativeLayout) rootView, btnClearPerson, btnExpandCollapse,
          btnFromDate, btnReset, btnToDate, horizontalView, layout, loadingDetails,
          spinnerReportType, spinnerSumBy, tableView, txtFromDate, txtPerson, txtTitle, txtToDate,
          binding_viewAppBar, viewFilter, viewSumType, viewToggle);
    }
    // Runs only after a break; getResourceName turns the numeric id into the resource's full name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
