/*
 * Binds the item_controlpanel layout, a LinearLayout root with one ImageView and two TextViews,
 * all required. inflate builds the view tree and hands its root to bind. bind resolves the three
 * ids in order and either returns a binding holding the views or throws for the first one absent.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

public final class ItemControlpanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView controlPanelIcon;

  @NonNull
  public final TextView txtMainText;

  @NonNull
  public final TextView txtSubText;

  private ItemControlpanelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView controlPanelIcon, @NonNull TextView txtMainText,
      @NonNull TextView txtSubText) {
    this.rootView = rootView;
    this.controlPanelIcon = controlPanelIcon;
    this.txtMainText = txtMainText;
    this.txtSubText = txtSubText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlpanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false inside inflate. attachToParent only controls the later addView,
   * which needs a non-null parent.
   */
  @NonNull
  public static ItemControlpanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_controlpanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlpanelBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.control_panel_icon;
      ImageView controlPanelIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (controlPanelIcon == null) {
        break missingId;
      }

      // These resource names mix upper and lower case, so R.id.txt_mainText and R.id.txt_subText
      // must match the layout spelling exactly, case included.
      id = R.id.txt_mainText;
      TextView txtMainText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtMainText == null) {
        break missingId;
      }

      id = R.id.txt_subText;
      TextView txtSubText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSubText == null) {
        break missingId;
      }

      return new ItemControlpanelBinding((LinearLayout) rootView, controlPanelIcon, txtMainText,
          txtSubText);
    }
    // Example: if control_panel_icon is present but txt_mainText is not, id holds
    // R.id.txt_mainText and txt_subText is never checked. The message ends with the name
    // getResourceName returns for txt_mainText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
