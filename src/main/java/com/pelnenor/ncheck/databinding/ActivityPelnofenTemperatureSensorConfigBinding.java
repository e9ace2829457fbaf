/*
 * Collects the cancel and OK buttons, the threshold input field and its layout, and the app bar of
 * the temperature sensor config screen into one object. inflate builds the layout without
 * attaching it, optionally adds it to parent, and passes its root to bind. bind checks btn_cancel,
 * btn_ok, txt_threshold, view_app_bar and view_threshold in that order, and throws a
 * NullPointerException naming the first absent id.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

/**
 * Typed references to the required views of activity_pelnofen_temperature_sensor_config. Instances
 * are created only through inflate or bind.
 */
public final class ActivityPelnofenTemperatureSensorConfigBinding {
  private final RelativeLayout rootView;

  public final MaterialButton btnCancel;

  public final MaterialButton btnOk;

  public final TextInputEditText txtThreshold;

  public final AppBarLayoutBinding viewAppBar;

  public final TextInputLayout viewThreshold;

  private ActivityPelnofenTemperatureSensorConfigBinding(RelativeLayout rootView,
      MaterialButton btnCancel, MaterialButton btnOk,
      TextInputEditText txtThreshold, AppBarLayoutBinding viewAppBar,
      TextInputLayout viewThreshold) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.txtThreshold = txtThreshold;
    this.viewAppBar = viewAppBar;
    this.viewThreshold = viewThreshold;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityPelnofenTemperatureSensorConfigBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPelnofenTemperatureSensorConfigBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means bind always receives the new root; a
    // null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_pelnofen_temperature_sensor_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPelnofenTemperatureSensorConfigBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's id, so the
    // message built after it names exactly one resource.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      MaterialButton btnOk = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // txt_threshold must be a TextInputEditText and view_threshold a TextInputLayout; a view of
      // another type under either id fails the cast instead of reaching the missing-id exception.
      id = R.id.txt_threshold;
      TextInputEditText txtThreshold = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (txtThreshold == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_threshold;
      TextInputLayout viewThreshold = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewThreshold == null) {
        break missingId;
      }

      return new ActivityPelnofenTemperatureSensorConfigBinding((RelativeLayout) rootView, btnCancel,
          btnOk, txtThreshold, binding_viewAppBar, viewThreshold);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
