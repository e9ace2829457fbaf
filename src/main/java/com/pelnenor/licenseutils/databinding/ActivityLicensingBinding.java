/*
 * Connects the licensing screen layout to typed references for its buttons, radio groups, text
 * fields and container views. Either inflate overload builds the view tree from the
 * activity_licensing layout and hands its root to bind. bind can also be called directly on a tree
 * that is already inflated. It resolves every required child by id and passes them all to the
 * private constructor. Once an instance exists, every field refers to a view that was found, and
 * the nested app bar is exposed through its own binding object rather than as a raw view.
 */
package com.pelnenor.licenseutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.licenseutils.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Each instance holds a fixed set of references into one inflated tree and never looks views up
 * again.
 */
public final class ActivityLicensingBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the supplied root to RelativeLayout
   * before it is stored here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnActivate;

  @NonNull
  public final ImageButton btnBrowse;

  @NonNull
  public final MaterialButton btnDeactivate;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final RadioButton radioDongle;

  @NonNull
  public final RadioGroup radioGroupLicenseMode;

  @NonNull
  public final RadioGroup radioGroupLicenseType;

  @NonNull
  public final RadioButton radioLicenseFile;

  @NonNull
  public final RadioButton radioLicenseText;

  @NonNull
  public final RadioButton radioNontrial;

  @NonNull
  public final RadioButton radioTrial;

  @NonNull
  public final EditText txtDongleUrl;

  @NonNull
  public final TextView txtLicenseExpiredOn;

  @NonNull
  public final TextView txtLicenseFile;

  @NonNull
  public final TextView txtLicenseStatus;

  @NonNull
  public final TextView txtLicenseType;

  @NonNull
  public final TextView txtProgressStatus;

  @NonNull
  public final EditText txtSerialkey;

  @NonNull
  public final LinearLayout viewActions;

  /**
   * Holds a nested binding, not a view: bind wraps the app bar container with
   * AppBarLayoutBinding.bind, so the app bar's children are reached through this object.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final LinearLayout viewCurrentActivation;

  @NonNull
  public final LinearLayout viewLicense;

  @NonNull
  public final LinearLayout viewLicenseExpiration;

  @NonNull
  public final LinearLayout viewLicenseFile;

  @NonNull
  public final RelativeLayout viewLoading;

  /**
   * Only stores the references and performs no checks, relying on bind having already rejected any
   * missing view.
   */
  private ActivityLicensingBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnActivate, @NonNull ImageButton btnBrowse,
      @NonNull MaterialButton btnDeactivate, @NonNull CircularProgressIndicator progress,
      @NonNull RadioButton radioDongle, @NonNull RadioGroup radioGroupLicenseMode,
      @NonNull RadioGroup radioGroupLicenseType, @NonNull RadioButton radioLicenseFile,
      @NonNull RadioButton radioLicenseText, @NonNull RadioButton radioNontrial,
      @NonNull RadioButton radioTrial, @NonNull EditText txtDongleUrl,
      @NonNull TextView txtLicenseExpiredOn, @NonNull TextView txtLicenseFile,
      @NonNull TextView txtLicenseStatus, @NonNull TextView txtLicenseType,
      @NonNull TextView txtProgressStatus, @NonNull EditText txtSerialkey,
      @NonNull LinearLayout viewActions, @NonNull AppBarLayoutBinding viewAppBar,
      @NonNull LinearLayout viewCurrentActivation, @NonNull LinearLayout viewLicense,
      @NonNull LinearLayout viewLicenseExpiration, @NonNull LinearLayout viewLicenseFile,
      @NonNull RelativeLayout viewLoading) {
    this.rootView = rootView;
    this.btnActivate = btnActivate;
    this.btnBrowse = btnBrowse;
    this.btnDeactivate = btnDeactivate;
    this.progress = progress;
    this.radioDongle = radioDongle;
    this.radioGroupLicenseMode = radioGroupLicenseMode;
    this.radioGroupLicenseType = radioGroupLicenseType;
    this.radioLicenseFile = radioLicenseFile;
    this.radioLicenseText = radioLicenseText;
    this.radioNontrial = radioNontrial;
    this.radioTrial = radioTrial;
    this.txtDongleUrl = txtDongleUrl;
    this.txtLicenseExpiredOn = txtLicenseExpiredOn;
    this.txtLicenseFile = txtLicenseFile;
    this.txtLicenseStatus = txtLicenseStatus;
    this.txtLicenseType = txtLicenseType;
    this.txtProgressStatus = txtProgressStatus;
    this.txtSerialkey = txtSerialkey;
    this.viewActions = viewActions;
    this.viewAppBar = viewAppBar;
    this.viewCurrentActivation = viewCurrentActivation;
    this.viewLicense = viewLicense;
    this.viewLicenseExpiration = viewLicenseExpiration;
    this.viewLicenseFile = viewLicenseFile;
    this.viewLoading = viewLoading;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root gets no layout params derived from a parent and is
   * left detached for the caller to place.
   */
  @NonNull
  public static ActivityLicensingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, otherwise addView is
   * invoked on null and throws NullPointerException.
   */
  @NonNull
  public static ActivityLicensingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that inflate returns the layout's own root rather
    // than parent. parent is still passed so the root's layout params are generated for that
    // container.
    View root = inflater.inflate(R.layout.activity_licensing, parent, false);
    // Attaching is done by hand after inflation, which keeps root pointing at the layout root that
    // bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout holding all the required ids. The root cast
   * happens only after every lookup has succeeded, so a root of another type fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static ActivityLicensingBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Leaving this labelled block through break skips the constructor call, and id still holds the
    // id that was just looked up and not found. Reaching the return means every view was present.
    missingId: {
      // Example: if btn_activate is found but btn_browse is not, id equals R.id.btn_browse at the
      // break, so the message names that id and no later ids are searched.
      id = R.id.btn_activate;
      // findChildViewById searches rootView's descendants by id and yields null when none matches.
      // The cast throws ClassCastException if the view with this id is not a MaterialButton.
      MaterialButton btnActivate = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btn_browse;
      ImageButton btnBrowse = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnBrowse == null) {
        break missingId;
      }

      id = R.id.btn_deactivate;
      MaterialButton btnDeactivate = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnDeactivate == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.radio_dongle;
      RadioButton radioDongle = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioDongle == null) {
        break missingId;
      }

      id = R.id.radio_group_license_mode;
      RadioGroup radioGroupLicenseMode = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroupLicenseMode == null) {
        break missingId;
      }

      id = R.id.radio_group_license_type;
      RadioGroup radioGroupLicenseType = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroupLicenseType == null) {
        break missingId;
      }

      id = R.id.radio_license_file;
      RadioButton radioLicenseFile = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioLicenseFile == null) {
        break missingId;
      }

      id = R.id.radio_license_text;
      RadioButton radioLicenseText = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioLicenseText == null) {
        break missingId;
      }

      id = R.id.radio_nontrial;
      RadioButton radioNontrial = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioNontrial == null) {
        break missingId;
      }

      id = R.id.radio_trial;
      RadioButton radioTrial = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioTrial == null) {
        break missingId;
      }

      id = R.id.txt_dongle_url;
      EditText txtDongleUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (txtDongleUrl == null) {
        break missingId;
      }

      id = R.id.txt_license_expired_on;
      TextView txtLicenseExpiredOn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLicenseExpiredOn == null) {
        break missingId;
      }

      id = R.id.txt_license_file;
      TextView txtLicenseFile = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLicenseFile == null) {
        break missingId;
      }

      id = R.id.txt_license_status;
      TextView txtLicenseStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLicenseStatus == null) {
        break missingId;
      }

      id = R.id.txt_license_type;
      TextView txtLicenseType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLicenseType == null) {
        break missingId;
      }

      id = R.id.txt_progress_status;
      TextView txtProgressStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtProgressStatus == null) {
        break missingId;
      }

      id = R.id.txt_serialkey;
      EditText txtSerialkey = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (txtSerialkey == null) {
        break missingId;
      }

      id = R.id.view_actions;
      LinearLayout viewActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Fetched as a plain View instead of a specific type, because it only serves as the root
      // handed to the nested binding below.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // This method checks only that the app bar container itself exists; lookups inside the app
      // bar layout happen in AppBarLayoutBinding.bind.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_current_activation;
      LinearLayout viewCurrentActivation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewCurrentActivation == null) {
        break missingId;
      }

      id = R.id.view_license;
      LinearLayout viewLicense = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLicense == null) {
        break missingId;
      }

      id = R.id.view_license_expiration;
      LinearLayout viewLicenseExpiration = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLicenseExpiration == null) {
        break missingId;
      }

      id = R.id.view_license_file;
      LinearLayout viewLicenseFile = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLicenseFile == null) {
        break missingId;
      }

      id = R.id.view_loading;
      RelativeLayout viewLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // All locals are non-null at this point, so every public field of the new instance is set.
      return new ActivityLicensingBinding((RelativeLayout) rootView, btnActivate, btnBrowse,
          btnDeactivate, progress, radioDongle, radioGroupLicenseMode, radioGroupLicenseType,
          radioLicenseFile, radioLicenseText, radioNontrial, radioTrial, txtDongleUrl,
          txtLicenseExpiredOn, txtLicenseFile, txtLicenseStatus, txtLicenseType, txtProgressStatus,
          txtSerialkey, viewActions, binding_viewAppBar, viewCurrentActivation, viewLicense,
          viewLicenseExpiration, viewLicenseFile, viewLoading);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the layout id's name rather than a raw integer. It throws Resources.NotFoundException if the
    // id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception rather than as a null field, so a layout lacking
    // any required id never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
