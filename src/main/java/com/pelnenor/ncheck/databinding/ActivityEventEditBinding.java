/*
 * Binds the event editing screen's layout to typed fields for its date and time pickers, event
 * type spinner, person field, profile image, progress bar and action button. Callers inflate
 * through the overloads, which pass the new root to bind. bind resolves ten required views in
 * declaration order and returns an instance only when all of them exist. Otherwise it throws
 * NullPointerException naming the first missing id.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityEventEditBinding {
  /**
   * Root of the layout; unlike some sibling screens, no separate field refers to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnEventDate;

  @NonNull
  public final ImageView btnEventtime;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageButton imgProfile;

  @NonNull
  public final ProgressBar loadingDetails;

  @NonNull
  public final Spinner spinnerEventType;

  @NonNull
  public final TextView txtEventDate;

  @NonNull
  public final TextView txtEventTime;

  @NonNull
  public final AutoCompleteTextView txtPerson;

  /**
   * Nested binding for the app bar, built from the view found under view_app_bar.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  /**
   * Every argument has already been checked for null by bind, which is the only caller.
   */
  private ActivityEventEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnEventDate, @NonNull ImageView btnEventtime,
      @NonNull FloatingActionButton fab, @NonNull ImageButton imgProfile,
      @NonNull ProgressBar loadingDetails, @NonNull Spinner spinnerEventType,
      @NonNull TextView txtEventDate, @NonNull TextView txtEventTime,
      @NonNull AutoCompleteTextView txtPerson, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.btnEventDate = btnEventDate;
    this.btnEventtime = btnEventtime;
    this.fab = fab;
    this.imgProfile = imgProfile;
    this.loadingDetails = loadingDetails;
    this.spinnerEventType = spinnerEventType;
    this.txtEventDate = txtEventDate;
    this.txtEventTime = txtEventTime;
    this.txtPerson = txtPerson;
    this.viewAppBar = viewAppBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's root; when requested, attaching
    // happens explicitly afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_event_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventEditBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block used as an early exit: any failed lookup breaks here with id set to that
    // view's id, skipping the return.
    missingId: {
      id = R.id.btn_event_date;
      ImageView btnEventDate = ViewBindings.findChildViewById(rootView, id);
      if (btnEventDate == null) {
        break missingId;
      }

      id = R.id.btn_eventtime;
      ImageView btnEventtime = ViewBindings.findChildViewById(rootView, id);
      if (btnEventtime == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.img_profile;
      ImageButton imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      id = R.id.spinner_event_type;
      Spinner spinnerEventType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerEventType == null) {
        break missingId;
      }

      id = R.id.txt_event_date;
      TextView txtEventDate = ViewBindings.findChildViewById(rootView, id);
      if (txtEventDate == null) {
        break missingId;
      }

      id = R.id.txt_event_time;
      TextView txtEventTime = ViewBindings.findChildViewById(rootView, id);
      if (txtEventTime == null) {
        break missingId;
      }

      id = R.id.txt_person;
      AutoCompleteTextView txtPerson = ViewBindings.findChildViewById(rootView, id);
      if (txtPerson == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Found as a generic View and then wrapped, so any checks on the app bar's contents are left
      // to AppBarLayoutBinding.bind.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      // The root is cast here, after all lookups, and is not checked against any id itself.
      return new ActivityEventEditBinding((RelativeLayout) rootView, btnEventDate, btnEventtime,
          fab, imgProfile, loadingDetails, spinnerEventType, txtEventDate, txtEventTime, txtPerson,
          binding_viewAppBar);
    }
    // For example, if every lookup up to txt_person succeeds but txt_person is missing, id equals
    // R.id.txt_person, and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
