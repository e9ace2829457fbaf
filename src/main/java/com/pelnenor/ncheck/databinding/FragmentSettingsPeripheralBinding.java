/*
 * Wraps one inflated instance of the fragment_settings_peripheral layout and exposes its 25
 * required child views as typed public final fields: two buttons, eighteen checkboxes, a progress
 * bar, a spinner, a text input, a text view and a linear layout. Callers get an instance only
 * through the static inflate overloads or bind. inflate turns the layout resource into a view tree
 * and hands its root to bind, which looks up each child by id, casts it and passes all of them to
 * the private constructor. Instances share no state; each holds references into its own tree.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

/**
 * Instances never change: every field is final and set once by the private constructor, which only
 * bind calls, so each reference is non-null for the life of the binding.
 */
public final class FragmentSettingsPeripheralBinding {
  /**
   * Root of the inflated tree. bind casts the view it receives to RelativeLayout, so a layout
   * whose root is another type fails there with ClassCastException rather than with the
   * missing-view message.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final CheckBox chkAddress;

  @NonNull
  public final CheckBox chkCaptureIdFirst;

  @NonNull
  public final CheckBox chkEvent;

  @NonNull
  public final CheckBox chkEventAccess;

  @NonNull
  public final CheckBox chkEventCheckin;

  @NonNull
  public final CheckBox chkEventCheckout;

  @NonNull
  public final CheckBox chkLocation;

  @NonNull
  public final CheckBox chkPeripheralcode;

  @NonNull
  public final CheckBox chkSequence;

  @NonNull
  public final CheckBox chkShiftCode;

  @NonNull
  public final CheckBox chkTimestamp;

  @NonNull
  public final CheckBox chkTriggerOnAccess;

  @NonNull
  public final CheckBox chkTriggerOnCheckin;

  @NonNull
  public final CheckBox chkTriggerOnCheckout;

  @NonNull
  public final CheckBox chkTriggerOnUnidentified;

  @NonNull
  public final CheckBox chkUserRef;

  @NonNull
  public final CheckBox chkUsername;

  @NonNull
  public final CheckBox chkUserstatus;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Spinner spinnerAuthMode;

  @NonNull
  public final TextInputEditText textPath;

  @NonNull
  public final TextView txtCaptureIdFirst;

  @NonNull
  public final LinearLayout viewActions;

  /**
   * Receives views already looked up and null-checked by bind. Eighteen parameters share the
   * CheckBox type, so the compiler cannot catch two of them passed in the wrong order; the
   * argument list in bind must keep the same order as these parameters.
   */
  private FragmentSettingsPeripheralBinding(@NonNull RelativeLayout rootView, @NonNull Button btnReset,
      @NonNull Button btnSave, @NonNull CheckBox chkAddress, @NonNull CheckBox chkCaptureIdFirst,
      @NonNull CheckBox chkEvent, @NonNull CheckBox chkEventAccess,
      @NonNull CheckBox chkEventCheckin, @NonNull CheckBox chkEventCheckout,
      @NonNull CheckBox chkLocation, @NonNull CheckBox chkPeripheralcode,
      @NonNull CheckBox chkSequence, @NonNull CheckBox chkShiftCode, @NonNull CheckBox chkTimestamp,
      @NonNull CheckBox chkTriggerOnAccess, @NonNull CheckBox chkTriggerOnCheckin,
      @NonNull CheckBox chkTriggerOnCheckout, @NonNull CheckBox chkTriggerOnUnidentified,
      @NonNull CheckBox chkUserRef, @NonNull CheckBox chkUsername, @NonNull CheckBox chkUserstatus,
      @NonNull ProgressBar progress, @NonNull Spinner spinnerAuthMode,
      @NonNull TextInputEditText textPath, @NonNull TextView txtCaptureIdFirst,
      @NonNull LinearLayout viewActions) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.chkAddress = chkAddress;
    this.chkCaptureIdFirst = chkCaptureIdFirst;
    this.chkEvent = chkEvent;
    this.chkEventAccess = chkEventAccess;
    this.chkEventCheckin = chkEventCheckin;
    this.chkEventCheckout = chkEventCheckout;
    this.chkLocation = chkLocation;
    this.chkPeripheralcode = chkPeripheralcode;
    this.chkSequence = chkSequence;
    this.chkShiftCode = chkShiftCode;
    this.chkTimestamp = chkTimestamp;
    this.chkTriggerOnAccess = chkTriggerOnAccess;
    this.chkTriggerOnCheckin = chkTriggerOnCheckin;
    this.chkTriggerOnCheckout = chkTriggerOnCheckout;
    this.chkTriggerOnUnidentified = chkTriggerOnUnidentified;
    this.chkUserRef = chkUserRef;
    this.chkUsername = chkUsername;
    this.chkUserstatus = chkUserstatus;
    this.progress = progress;
    this.spinnerAuthMode = spinnerAuthMode;
    this.textPath = textPath;
    this.txtCaptureIdFirst = txtCaptureIdFirst;
    this.viewActions = viewActions;
  }

  /**
   * Returns the view bind was given, not a copy, typed as the layout's RelativeLayout root.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. Under LayoutInflater's rules a null parent
   * means the root's own layout_* attributes are not turned into LayoutParams, so whoever adds the
   * root somewhere must supply them.
   */
  @NonNull
  public static FragmentSettingsPeripheralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToRoot as false, and the root is added with parent.addView
   * afterwards only when attachToParent is true. This way bind always receives the layout root
   * itself, never the parent that LayoutInflater returns when it attaches. parent must be non-null
   * whenever attachToParent is true, or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentSettingsPeripheralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings_peripheral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view inflated from this layout by any means and never inflates anything itself. Each
   * lookup result is cast to the expected widget class, so a view that exists under the right id
   * but has another type fails with ClassCastException instead of the NullPointerException below.
   */
  @NonNull
  public static FragmentSettingsPeripheralBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // The labeled block acts as a forward jump. Each failed lookup breaks out with id still
    // holding the id just tried, and only a full run reaches the return inside it.
    missingId: {
      id = R.id.btn_reset;
      Button btnReset = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.chk_address;
      CheckBox chkAddress = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkAddress == null) {
        break missingId;
      }

      id = R.id.chk_capture_id_first;
      CheckBox chkCaptureIdFirst = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkCaptureIdFirst == null) {
        break missingId;
      }

      id = R.id.chk_event;
      CheckBox chkEvent = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkEvent == null) {
        break missingId;
      }

      id = R.id.chk_event_access;
      CheckBox chkEventAccess = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkEventAccess == null) {
        break missingId;
      }

      id = R.id.chk_event_checkin;
      CheckBox chkEventCheckin = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkEventCheckin == null) {
        break missingId;
      }

      id = R.id.chk_event_checkout;
      CheckBox chkEventCheckout = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkEventCheckout == null) {
        break missingId;
      }

      id = R.id.chk_location;
      CheckBox chkLocation = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkLocation == null) {
        break missingId;
      }

      id = R.id.chk_peripheralcode;
      CheckBox chkPeripheralcode = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkPeripheralcode == null) {
        break missingId;
      }

      id = R.id.chk_sequence;
      CheckBox chkSequence = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkSequence == null) {
        break missingId;
      }

      id = R.id.chk_shift_code;
      CheckBox chkShiftCode = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkShiftCode == null) {
        break missingId;
      }

      id = R.id.chk_timestamp;
      CheckBox chkTimestamp = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkTimestamp == null) {
        break missingId;
      }

      id = R.id.chk_trigger_on_access;
      CheckBox chkTriggerOnAccess = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkTriggerOnAccess == null) {
        break missingId;
      }

      id = R.id.chk_trigger_on_checkin;
      CheckBox chkTriggerOnCheckin = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkTriggerOnCheckin == null) {
        break missingId;
      }

      id = R.id.chk_trigger_on_checkout;
      CheckBox chkTriggerOnCheckout = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkTriggerOnCheckout == null) {
        break missingId;
      }

      id = R.id.chk_trigger_on_unidentified;
      CheckBox chkTriggerOnUnidentified = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkTriggerOnUnidentified == null) {
        break missingId;
      }

      id = R.id.chk_user_ref;
      CheckBox chkUserRef = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkUserRef == null) {
        break missingId;
      }

      id = R.id.chk_username;
      CheckBox chkUsername = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkUsername == null) {
        break missingId;
      }

      id = R.id.chk_userstatus;
      CheckBox chkUserstatus = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkUserstatus == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.spinner_auth_mode;
      Spinner spinnerAuthMode = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerAuthMode == null) {
        break missingId;
      }

      id = R.id.text_path;
      TextInputEditText textPath = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textPath == null) {
        break missingId;
      }

      id = R.id.txt_capture_id_first;
      TextView txtCaptureIdFirst = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCaptureIdFirst == null) {
        break missingId;
      }

      id = R.id.view_actions;
      LinearLayout viewActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      // All twenty-five views were found, so the binding is built; the arguments follow the
      // constructor's parameter order one by one.
      return new FragmentSettingsPeripheralBinding((RelativeLayout) rootView, btnReset, btnSave,
          chkAddress, chkCaptureIdFirst, chkEvent, chkEventAccess, chkEventCheckin,
          chkEventCheckout, chkLocation, chkPeripheralcode, chkSequence, chkShiftCode, chkTimestamp,
          chkTriggerOnAccess, chkTriggerOnCheckin, chkTriggerOnCheckout, chkTriggerOnUnidentified,
          chkUserRef, chkUsername, chkUserstatus, progress, spinnerAuthMode, textPath,
          txtCaptureIdFirst, viewActions);
    }
    // Reached only after a break. Example: if chk_event and chk_location are both absent, the
    // block stops at chk_event and id still equals R.id.chk_event. The message then ends with the
    // full name getResourceName returns, of the form package:id/chk_event.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
