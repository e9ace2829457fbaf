/*
 * Looks up each widget of the temperature sensor configuration layout once, by id, and keeps it in
 * a final field, so an activity reaches its buttons, check boxes, timeout seek bar and text views
 * without searching again. The one-argument inflate delegates to the three-argument one, which
 * builds the view tree and hands it to bind. bind checks the required ids in a fixed order and
 * either builds the holder or throws, naming the first id it could not find. The included app bar
 * is wrapped in its own binding object. After construction no field changes, and each one points
 * into the tree returned by getRoot.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

/**
 * Instances are immutable and come only from bind, because the constructor is private.
 */
public final class ActivityTelpoTemperatureSensorConfigBinding {
  /**
   * Top view of the layout, exposed through getRoot and typed RelativeLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnOk;

  @NonNull
  public final Button btnTelpotempsensorCaliberate;

  @NonNull
  public final Button btnTelpotempsensorCheck;

  @NonNull
  public final CheckBox chkAccess;

  @NonNull
  public final CheckBox chkCheckin;

  @NonNull
  public final CheckBox chkCheckout;

  @NonNull
  public final CheckBox chkUnidentified;

  @NonNull
  public final ImageView imageTelpotempsensor;

  @NonNull
  public final SeekBar seekbarTimeout;

  @NonNull
  public final TextView textviewTip;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtEventTimeout;

  /**
   * Holds a nested binding rather than a plain View, so the widgets inside the included app bar
   * are reached as fields of viewAppBar.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private ActivityTelpoTemperatureSensorConfigBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnOk,
      @NonNull Button btnTelpotempsensorCaliberate, @NonNull Button btnTelpotempsensorCheck,
      @NonNull CheckBox chkAccess, @NonNull CheckBox chkCheckin, @NonNull CheckBox chkCheckout,
      @NonNull CheckBox chkUnidentified, @NonNull ImageView imageTelpotempsensor,
      @NonNull SeekBar seekbarTimeout, @NonNull TextView textviewTip, @NonNull TextView txtDistance,
      @NonNull TextView txtEventTimeout, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.btnTelpotempsensorCaliberate = btnTelpotempsensorCaliberate;
    this.btnTelpotempsensorCheck = btnTelpotempsensorCheck;
    this.chkAccess = chkAccess;
    this.chkCheckin = chkCheckin;
    this.chkCheckout = chkCheckout;
    this.chkUnidentified = chkUnidentified;
    this.imageTelpotempsensor = imageTelpotempsensor;
    this.seekbarTimeout = seekbarTimeout;
    this.textviewTip = textviewTip;
    this.txtDistance = txtDistance;
    this.txtEventTimeout = txtEventTimeout;
    this.viewAppBar = viewAppBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params are not resolved against any container, and the
   * view is left unattached.
   */
  @NonNull
  public static ActivityTelpoTemperatureSensorConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTelpoTemperatureSensorConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so inflate returns the layout's own
    // root rather than the parent, while the parent still shapes the layout params; attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_telpo_temperature_sensor_config, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all fourteen required ids, whether inflated here or
   * elsewhere; the root must be a RelativeLayout or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivityTelpoTemperatureSensorConfigBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed, and the message can name it.
    int id;
    // The labeled block acts as a forward jump: any failed lookup breaks out to the throw, and
    // full success returns from inside, so the code after the block runs only when a view is
    // missing.
    missingId: {
      id = R.id.btn_cancel;
      // Each lookup searches below rootView, and the cast checks the type; a view of another class
      // throws ClassCastException instead of the missing-id error. The ids are checked in
      // alphabetical order, so the message names the first missing id in that order.
      MaterialButton btnCancel = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      MaterialButton btnOk = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btn_telpotempsensor_caliberate;
      Button btnTelpotempsensorCaliberate = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTelpotempsensorCaliberate == null) {
        break missingId;
      }

      id = R.id.btn_telpotempsensor_check;
      Button btnTelpotempsensorCheck = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTelpotempsensorCheck == null) {
        break missingId;
      }

      id = R.id.chk_access;
      CheckBox chkAccess = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkAccess == null) {
        break missingId;
      }

      id = R.id.chk_checkin;
      CheckBox chkCheckin = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkCheckin == null) {
        break missingId;
      }

      id = R.id.chk_checkout;
      CheckBox chkCheckout = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkCheckout == null) {
        break missingId;
      }

      id = R.id.chk_unidentified;
      CheckBox chkUnidentified = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkUnidentified == null) {
        break missingId;
      }

      id = R.id.image_telpotempsensor;
      ImageView imageTelpotempsensor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTelpotempsensor == null) {
        break missingId;
      }

      id = R.id.seekbar_timeout;
      SeekBar seekbarTimeout = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekbarTimeout == null) {
        break missingId;
      }

      id = R.id.textview_tip;
      TextView textviewTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textviewTip == null) {
        break missingId;
      }

      id = R.id.txt_distance;
      TextView txtDistance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDistance == null) {
        break missingId;
      }

      id = R.id.txt_event_timeout;
      TextView txtEventTimeout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEventTimeout == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // The id marks an included layout, so it is found as a plain View and turned into a nested
      // binding below.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      // Reached only when all fourteen lookups succeeded.
      return new ActivityTelpoTemperatureSensorConfigBinding((RelativeLayout) rootView, btnCancel,
          btnOk, btnTelpotempsensorCaliberate, btnTelpotempsensorCheck, chkAccess, chkCheckin,
          chkCheckout, chkUnidentified, imageTelpotempsensor, seekbarTimeout, textviewTip,
          txtDistance, txtEventTimeout, binding_viewAppBar);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing cancel
    // button is reported as id/btn_cancel instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at bind time, keeps a layout without a required view from surfacing later as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
