/*
 * Binds the event log screen's layout to typed fields, covering the list container, empty-state
 * text, filter row with person and start-date controls, reset and clear buttons, and the action
 * button. The inflate overloads create the view tree and pass its root to bind, which performs all
 * lookups before the private constructor runs. A missing view stops binding at the first failure
 * in declaration order and raises NullPointerException with that view's resource name.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityEventlogBinding {
  /**
   * Root of the layout, also exposed as mainContent.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClearPerson;

  @NonNull
  public final ImageView btnFromDate;

  @NonNull
  public final ImageView btnReset;

  @NonNull
  public final RecyclerView container;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Same object as the root, because bind assigns it from rootView instead of looking it up.
   */
  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final TextView txtFromDate;

  @NonNull
  public final AutoCompleteTextView txtPerson;

  /**
   * Wraps the view found under view_app_bar in its own binding.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  /**
   * Required like the other views, so a layout without it fails to bind.
   */
  @NonNull
  public final TextView viewEmpty;

  @NonNull
  public final LinearLayout viewFilter;

  /**
   * Only bind calls this, so each field is guaranteed non-null.
   */
  private ActivityEventlogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnClearPerson, @NonNull ImageView btnFromDate, @NonNull ImageView btnReset,
      @NonNull RecyclerView container, @NonNull FloatingActionButton fab,
      @NonNull RelativeLayout mainContent, @NonNull TextView txtFromDate,
      @NonNull AutoCompleteTextView txtPerson, @NonNull AppBarLayoutBinding viewAppBar,
      @NonNull TextView viewEmpty, @NonNull LinearLayout viewFilter) {
    this.rootView = rootView;
    this.btnClearPerson = btnClearPerson;
    this.btnFromDate = btnFromDate;
    this.btnReset = btnReset;
    this.container = container;
    this.fab = fab;
    this.mainContent = mainContent;
    this.txtFromDate = txtFromDate;
    this.txtPerson = txtPerson;
    this.viewAppBar = viewAppBar;
    this.viewEmpty = viewEmpty;
    this.viewFilter = viewFilter;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventlogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's own root is what bind receives.
    View root = inflater.inflate(R.layout.activity_eventlog, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventlogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup updates id first, so when a break occurs, id identifies the view that was
    // missing.
    missingId: {
      id = R.id.btn_clear_person;
      Button btnClearPerson = ViewBindings.findChildViewById(rootView, id);
      if (btnClearPerson == null) {
        break missingId;
      }

      id = R.id.btn_from_date;
      ImageView btnFromDate = ViewBindings.findChildViewById(rootView, id);
      if (btnFromDate == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.container;
      RecyclerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The root itself is used here and cast mid-way through the lookups, so a non-RelativeLayout
      // root fails with ClassCastException before txt_from_date and later views are checked.
      RelativeLayout mainContent = (RelativeLayout) rootView;

      id = R.id.txt_from_date;
      TextView txtFromDate = ViewBindings.findChildViewById(rootView, id);
      if (txtFromDate == null) {
        break missingId;
      }

      id = R.id.txt_person;
      AutoCompleteTextView txtPerson = ViewBindings.findChildViewById(rootView, id);
      if (txtPerson == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // Only built after the lookup succeeds; the nested bind receives a non-null view.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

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

      // The root is cast again for rootView, so rootView and mainContent are the same view.
      return new ActivityEventlogBinding((RelativeLayout) rootView, btnClearPerson, btnFromDate,
          btnReset, container, fab, mainContent, txtFromDate, txtPerson, binding_viewAppBar,
          viewEmpty, viewFilter);
    }
    // For example, if view_empty is absent while everything before it exists, id holds
    // R.id.view_empty and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
