/*
 * Gives typed access to the four required views of the MQTT subscriber dialog layout: two
 * spinners, a topic text field and a LinearLayout. inflate creates the layout and hands it to
 * bind, which resolves each child by id in a fixed order and throws on the first one it does not
 * find.
 */
package com.pelnenor.mqtt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.mqtt.R;

public final class FragmentDialogMqttSubscriberBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spnScannerType;

  @NonNull
  public final Spinner spnSubscriberQos;

  @NonNull
  public final TextInputEditText textTopic;

  @NonNull
  public final LinearLayout viewData;

  /**
   * Only bind calls this, after it has checked that each view is present.
   */
  private FragmentDialogMqttSubscriberBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner spnScannerType, @NonNull Spinner spnSubscriberQos,
      @NonNull TextInputEditText textTopic, @NonNull LinearLayout viewData) {
    this.rootView = rootView;
    this.spnScannerType = spnScannerType;
    this.spnSubscriberQos = spnSubscriberQos;
    this.textTopic = textTopic;
    this.viewData = viewData;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogMqttSubscriberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogMqttSubscriberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent when one is given, but the view is attached only below
    // and only when attachToParent is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_dialog_mqtt_subscriber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogMqttSubscriberBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out here while id still holds the view that failed.
    missingId: {
      id = R.id.spn_scanner_type;
      Spinner spnScannerType = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spnScannerType == null) {
        break missingId;
      }

      id = R.id.spn_subscriber_qos;
      Spinner spnSubscriberQos = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spnSubscriberQos == null) {
        break missingId;
      }

      id = R.id.text_topic;
      TextInputEditText textTopic = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textTopic == null) {
        break missingId;
      }

      id = R.id.view_data;
      LinearLayout viewData = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewData == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type throws ClassCastException
      // instead of the missing-view error.
      return new FragmentDialogMqttSubscriberBinding((LinearLayout) rootView, spnScannerType,
          spnSubscriberQos, textTopic, viewData);
    }
    // Converts the failed id into its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
