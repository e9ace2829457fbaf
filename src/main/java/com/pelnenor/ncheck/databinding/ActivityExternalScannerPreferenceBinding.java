/*
 * Holds typed references to the views of R.layout.activity_external_scanner_preference so an
 * activity can reach them without repeated lookups. Both inflate methods build the view tree and
 * pass its root to bind, which is the only caller of the private constructor. bind looks up each
 * required child by ID in a fixed order, casts it to its widget type and wraps the app bar include
 * in its own binding. It throws a NullPointerException naming the first ID it cannot find, so
 * every public field is non-null once an instance exists.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

/**
 * Instances are immutable holders: each field is set once in the constructor and points to a view
 * inside the tree returned by getRoot.
 */
public final class ActivityExternalScannerPreferenceBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the passed root to RelativeLayout, so the
   * layout's top-level view must be of that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionConfigureSettings;

  @NonNull
  public final CheckBox checkEnableSensor;

  @NonNull
  public final EditText editTextAction;

  @NonNull
  public final RadioButton radioAboveThreshold;

  @NonNull
  public final RadioButton radioAfterCapture;

  @NonNull
  public final RadioButton radioAllEvents;

  @NonNull
  public final RadioButton radioAratec;

  @NonNull
  public final RadioButton radioBeforeCapture;

  @NonNull
  public final RadioButton radioBelowThreshold;

  @NonNull
  public final RadioButton radioBiomini;

  @NonNull
  public final RadioButton radioSeltevo;

  @NonNull
  public final RadioButton radioCurrentScanner;

  @NonNull
  public final RadioButton radioCustomScanner;

  @NonNull
  public final RadioButton radioDummy;

  /**
   * The four RadioGroup fields are the containers, while each RadioButton field is found by its
   * own ID rather than taken from a group, so buttons and groups are separate references into the
   * same tree.
   */
  @NonNull
  public final RadioGroup radioGroupFeedback;

  @NonNull
  public final RadioGroup radioGroupScanner;

  @NonNull
  public final RadioGroup radioGroupSensorOrder;

  @NonNull
  public final RadioGroup radioGroupSensorThreshold;

  @NonNull
  public final RadioButton radioHf;

  @NonNull
  public final RadioButton radioMqtt;

  @NonNull
  public final RadioButton radioNone;

  @NonNull
  public final RadioButton radioTelpo;

  @NonNull
  public final LinearLayout sensorLayout;

  /**
   * This is the binding of an included layout, not a view; bind builds it by calling
   * AppBarLayoutBinding.bind on the view found at R.id.view_app_bar.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null.
   * The arguments are passed by position and many share the RadioButton type, so swapping two of
   * them here or in bind would still compile but bind the wrong widgets.
   */
  private ActivityExternalScannerPreferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull Button actionConfigureSettings, @NonNull CheckBox checkEnableSensor,
      @NonNull EditText editTextAction, @NonNull RadioButton radioAboveThreshold,
      @NonNull RadioButton radioAfterCapture, @NonNull RadioButton radioAllEvents,
      @NonNull RadioButton radioAratec, @NonNull RadioButton radioBeforeCapture,
      @NonNull RadioButton radioBelowThreshold, @NonNull RadioButton radioBiomini,
      @NonNull RadioButton radioSeltevo, @NonNull RadioButton radioCurrentScanner,
      @NonNull RadioButton radioCustomScanner, @NonNull RadioButton radioDummy,
      @NonNull RadioGroup radioGroupFeedback, @NonNull RadioGroup radioGroupScanner,
      @NonNull RadioGroup radioGroupSensorOrder, @NonNull RadioGroup radioGroupSensorThreshold,
      @NonNull RadioButton radioHf, @NonNull RadioButton radioMqtt, @NonNull RadioButton radioNone,
      @NonNull RadioButton radioTelpo, @NonNull LinearLayout sensorLayout,
      @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.actionConfigureSettings = actionConfigureSettings;
    this.checkEnableSensor = checkEnableSensor;
    this.editTextAction = editTextAction;
    this.radioAboveThreshold = radioAboveThreshold;
    this.radioAfterCapture = radioAfterCapture;
    this.radioAllEvents = radioAllEvents;
    this.radioAratec = radioAratec;
    this.radioBeforeCapture = radioBeforeCapture;
    this.radioBelowThreshold = radioBelowThreshold;
    this.radioBiomini = radioBiomini;
    this.radioSeltevo = radioSeltevo;
    this.radioCurrentScanner = radioCurrentScanner;
    this.radioCustomScanner = radioCustomScanner;
    this.radioDummy = radioDummy;
    this.radioGroupFeedback = radioGroupFeedback;
    this.radioGroupScanner = radioGroupScanner;
    this.radioGroupSensorOrder = radioGroupSensorOrder;
    this.radioGroupSensorThreshold = radioGroupSensorThreshold;
    this.radioHf = radioHf;
    this.radioMqtt = radioMqtt;
    this.radioNone = radioNone;
    this.radioTelpo = radioTelpo;
    this.sensorLayout = sensorLayout;
    this.viewAppBar = viewAppBar;
  }

  /**
   * Returns the same root object that was passed to bind, typed as RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is attached nowhere and gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityExternalScannerPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, is used only to build the root's layout params, because the inflater is
   * always told not to attach. Attaching is done afterwards by addView, so bind receives the same
   * root either way. With attachToParent true, parent must be non-null, since addView is called on
   * it directly.
   */
  @NonNull
  public static ActivityExternalScannerPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_external_scanner_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the top of a tree inflated from this layout. Lookups go through
   * ViewBindings.findChildViewById, which searches below rootView, and each result is cast to its
   * declared type. An ID that belongs to a different widget class therefore raises
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActivityExternalScannerPreferenceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    // id is reassigned before every lookup, so at a break it still holds the ID that came back
    // null. For example, if check_enable_sensor is absent, the block exits with id equal to
    // R.id.check_enable_sensor and the message names that resource.
    missingId: {
      // The checks run in this fixed order, so any later missing views stay unreported until this
      // earlier one is present.
      id = R.id.action_configure_settings;
      Button actionConfigureSettings = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionConfigureSettings == null) {
        break missingId;
      }

      id = R.id.check_enable_sensor;
      CheckBox checkEnableSensor = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkEnableSensor == null) {
        break missingId;
      }

      id = R.id.edit_text_action;
      EditText editTextAction = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextAction == null) {
        break missingId;
      }

      id = R.id.radio_above_threshold;
      RadioButton radioAboveThreshold = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioAboveThreshold == null) {
        break missingId;
      }

      id = R.id.radio_after_capture;
      RadioButton radioAfterCapture = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioAfterCapture == null) {
        break missingId;
      }

      id = R.id.radio_all_events;
      RadioButton radioAllEvents = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioAllEvents == null) {
        break missingId;
      }

      id = R.id.radio_aratec;
      RadioButton radioAratec = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioAratec == null) {
        break missingId;
      }

      id = R.id.radio_before_capture;
      RadioButton radioBeforeCapture = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioBeforeCapture == null) {
        break missingId;
      }

      id = R.id.radio_below_threshold;
      RadioButton radioBelowThreshold = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioBelowThreshold == null) {
        break missingId;
      }

      id = R.id.radio_biomini;
      RadioButton radioBiomini = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioBiomini == null) {
        break missingId;
      }

      id = R.id.radio_seltevo;
      RadioButton radioSeltevo = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioSeltevo == null) {
        break missingId;
      }

      id = R.id.radio_current_scanner;
      RadioButton radioCurrentScanner = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioCurrentScanner == null) {
        break missingId;
      }

      id = R.id.radio_custom_scanner;
      RadioButton radioCustomScanner = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioCustomScanner == null) {
        break missingId;
      }

      id = R.id.radio_dummy;
      RadioButton radioDummy = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioDummy == null) {
        break missingId;
      }

      id = R.id.radio_group_feedback;
      RadioGroup radioGroupFeedback = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroupFeedback == null) {
        break missingId;
      }

      id = R.id.radio_group_scanner;
      RadioGroup radioGroupScanner = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroupScanner == null) {
        break missingId;
      }

      id = R.id.radio_group_sensor_order;
      RadioGroup radioGroupSensorOrder = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSensorOrder == null) {
        break missingId;
      }

      id = R.id.radio_group_sensor_threshold;
      RadioGroup radioGroupSensorThreshold = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSensorThreshold == null) {
        break missingId;
      }

      id = R.id.radio_hf;
      RadioButton radioHf = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioHf == null) {
        break missingId;
      }

      id = R.id.radio_mqtt;
      RadioButton radioMqtt = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioMqtt == null) {
        break missingId;
      }

      id = R.id.radio_none;
      RadioButton radioNone = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioNone == null) {
        break missingId;
      }

      id = R.id.radio_telpo;
      RadioButton radioTelpo = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioTelpo == null) {
        break missingId;
      }

      id = R.id.sensor_layout;
      LinearLayout sensorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sensorLayout == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Kept as a plain View because it is the root of an included layout; its children are
      // resolved by the nested bind below.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // Runs only after the null check, and any exception thrown by this nested bind is not caught
      // or turned into the missingId message.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      // Reached only when all 24 lookups have succeeded. The root is cast here, so a root of
      // another type fails with ClassCastException at this point.
      return new ActivityExternalScannerPreferenceBinding((RelativeLayout) rootView,
          actionConfigureSettings, checkEnableSensor, editTextAction, radioAboveThreshold,
          radioAfterCapture, radioAllEvents, radioAratec, radioBeforeCapture, radioBelowThreshold,
          radioBiomini, radioSeltevo, radioCurrentScanner, radioCustomScanner, radioDummy,
          radioGroupFeedback, radioGroupScanner, radioGroupSensorOrder, radioGroupSensorThreshold,
          radioHf, radioMqtt, radioNone, radioTelpo, sensorLayout, binding_viewAppBar);
    }
    // Turns the numeric ID into its full resource name (package, type and entry) for the message.
    // getResourceName throws Resources.NotFoundException if the root's resources do not know the
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Every absent view produces this one exception type, whichever view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
