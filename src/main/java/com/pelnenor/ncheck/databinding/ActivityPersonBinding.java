/*
 * Wraps the activity_person layout so callers reach its views through typed final fields instead
 * of repeated lookups. inflate builds the view tree from the layout resource, optionally adds it
 * to a parent, and hands the root to bind. bind finds each required child by ID, binds the
 * included app bar through AppBarLayoutBinding, and passes everything to the private constructor.
 * The first child that cannot be found stops binding with a NullPointerException naming that ID,
 * so an instance exists only when every field has been filled.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityPersonBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView imgAddPassAssignment;

  @NonNull
  public final ImageButton imgProfile;

  @NonNull
  public final ProgressBar loadingDetails;

  @NonNull
  public final RecyclerView rvPassAssignments;

  @NonNull
  public final TextInputEditText textAddress1;

  @NonNull
  public final TextInputEditText textAddress2;

  @NonNull
  public final TextInputEditText textCity;

  @NonNull
  public final TextInputEditText textCountry;

  @NonNull
  public final TextInputEditText textEmail;

  @NonNull
  public final TextInputEditText textEmpcode;

  @NonNull
  public final TextInputEditText textFirstname;

  @NonNull
  public final TextInputEditText textLastname;

  @NonNull
  public final TextInputEditText textPhone;

  @NonNull
  public final TextInputEditText textState;

  @NonNull
  public final TextInputEditText textZip;

  @NonNull
  public final TextView txtNoPassAssignment;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final LinearLayout viewPass;

  /**
   * Only bind calls this, after every lookup has returned non-null. Arguments must follow the
   * field order, because twelve of them share the TextInputEditText type and a swapped pair would
   * still compile.
   */
  private ActivityPersonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout coordinatorLayout, @NonNull FloatingActionButton fab,
      @NonNull ImageView imgAddPassAssignment, @NonNull ImageButton imgProfile,
      @NonNull ProgressBar loadingDetails, @NonNull RecyclerView rvPassAssignments,
      @NonNull TextInputEditText textAddress1, @NonNull TextInputEditText textAddress2,
      @NonNull TextInputEditText textCity, @NonNull TextInputEditText textCountry,
      @NonNull TextInputEditText textEmail, @NonNull TextInputEditText textEmpcode,
      @NonNull TextInputEditText textFirstname, @NonNull TextInputEditText textLastname,
      @NonNull TextInputEditText textPhone, @NonNull TextInputEditText textState,
      @NonNull TextInputEditText textZip, @NonNull TextView txtNoPassAssignment,
      @NonNull AppBarLayoutBinding viewAppBar, @NonNull LinearLayout viewPass) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.imgAddPassAssignment = imgAddPassAssignment;
    this.imgProfile = imgProfile;
    this.loadingDetails = loadingDetails;
    this.rvPassAssignments = rvPassAssignments;
    this.textAddress1 = textAddress1;
    this.textAddress2 = textAddress2;
    this.textCity = textCity;
    this.textCountry = textCountry;
    this.textEmail = textEmail;
    this.textEmpcode = textEmpcode;
    this.textFirstname = textFirstname;
    this.textLastname = textLastname;
    this.textPhone = textPhone;
    this.textState = textState;
    this.textZip = textZip;
    this.txtNoPassAssignment = txtNoPassAssignment;
    this.viewAppBar = viewAppBar;
    this.viewPass = viewPass;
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
  public static ActivityPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false even when attaching, so parent only supplies layout parameters and
    // the root is added manually below; a true attachToParent therefore needs a non-null parent,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPersonBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup below either fills its local or breaks out of this block with id still set to
    // the missing view; only a full pass reaches the return. Lookups run in field order, so when
    // several views are missing the first in this order is reported. For example, with both fab
    // and text_zip absent, the message names fab.
    missingId: {
      // The root is reused as coordinatorLayout without a search, so no ID is checked for it.
      RelativeLayout coordinatorLayout = (RelativeLayout) rootView;
      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.img_add_pass_assignment;
      ImageView imgAddPassAssignment = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAddPassAssignment == null) {
        break missingId;
      }

      id = R.id.img_profile;
      ImageButton imgProfile = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      id = R.id.rv_pass_assignments;
      RecyclerView rvPassAssignments = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvPassAssignments == null) {
        break missingId;
      }

      id = R.id.text_address1;
      TextInputEditText textAddress1 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textAddress1 == null) {
        break missingId;
      }

      id = R.id.text_address2;
      TextInputEditText textAddress2 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textAddress2 == null) {
        break missingId;
      }

      id = R.id.text_city;
      TextInputEditText textCity = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textCity == null) {
        break missingId;
      }

      id = R.id.text_country;
      TextInputEditText textCountry = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textCountry == null) {
        break missingId;
      }

      id = R.id.text_email;
      TextInputEditText textEmail = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.text_empcode;
      TextInputEditText textEmpcode = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textEmpcode == null) {
        break missingId;
      }

      id = R.id.text_firstname;
      TextInputEditText textFirstname = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textFirstname == null) {
        break missingId;
      }

      id = R.id.text_lastname;
      TextInputEditText textLastname = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textLastname == null) {
        break missingId;
      }

      id = R.id.text_phone;
      TextInputEditText textPhone = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextInputEditText textState = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.text_zip;
      TextInputEditText textZip = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textZip == null) {
        break missingId;
      }

      id = R.id.txt_no_pass_assignment;
      TextView txtNoPassAssignment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtNoPassAssignment == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Kept as a plain View because the included layout's children belong to its own binding
      // class; the raw view is handed to AppBarLayoutBinding.bind, and only the resulting binding
      // is stored.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_pass;
      LinearLayout viewPass = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewPass == null) {
        break missingId;
      }

      return new ActivityPersonBinding((RelativeLayout) rootView, coordinatorLayout, fab,
          imgAddPassAssignment, imgProfile, loadingDetails, rvPassAssignments, textAddress1,
          textAddress2, textCity, textCountry, textEmail, textEmpcode, textFirstname, textLastname,
          textPhone, textState, textZip, txtNoPassAssignment, binding_viewAppBar, viewPass);
    }
    // Reached only via a break: converts the numeric ID into its resource name so the exception
    // text says which view is missing rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
