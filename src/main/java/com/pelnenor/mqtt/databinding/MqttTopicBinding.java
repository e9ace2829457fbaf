/*
 * Gives typed access to the views of one MQTT topic card: edit and remove icons, a type icon and
 * label, and a path text. inflate builds the card and passes it to bind, which finds the five
 * children by id in order and throws, naming the first one that is missing.
 */
package com.pelnenor.mqtt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.mqtt.R;

public final class MqttTopicBinding {
  /**
   * The card itself, returned by getRoot; bind casts the passed root to MaterialCardView, so any
   * other root type fails with ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imgEdit;

  @NonNull
  public final ImageView imgRemove;

  @NonNull
  public final ImageView imgType;

  @NonNull
  public final TextView textPath;

  /**
   * Declared as MaterialTextView, so a plain TextView with this id would fail the cast in bind.
   */
  @NonNull
  public final MaterialTextView txtType;

  private MqttTopicBinding(@NonNull MaterialCardView rootView, @NonNull ImageView imgEdit,
      @NonNull ImageView imgRemove, @NonNull ImageView imgType, @NonNull TextView textPath,
      @NonNull MaterialTextView txtType) {
    this.rootView = rootView;
    this.imgEdit = imgEdit;
    this.imgRemove = imgRemove;
    this.imgType = imgType;
    this.textPath = textPath;
    this.txtType = txtType;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MqttTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the card is inflated on its own, and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MqttTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; when attachToParent is true the card is added to parent
    // afterwards, so parent must not be null.
    View root = inflater.inflate(R.layout.mqtt_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MqttTopicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_edit;
      ImageView imgEdit = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgEdit == null) {
        break missingId;
      }

      id = R.id.img_remove;
      ImageView imgRemove = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgRemove == null) {
        break missingId;
      }

      id = R.id.img_type;
      ImageView imgType = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgType == null) {
        break missingId;
      }

      id = R.id.text_path;
      TextView textPath = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPath == null) {
        break missingId;
      }

      id = R.id.txt_type;
      MaterialTextView txtType = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      return new MqttTopicBinding((MaterialCardView) rootView, imgEdit, imgRemove, imgType,
          textPath, txtType);
    }
    // Reached only when a lookup returned null; id still holds the id of that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
