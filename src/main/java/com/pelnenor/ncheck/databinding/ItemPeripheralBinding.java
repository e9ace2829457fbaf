/*
 * Gives typed access to the connectivity icon and to the code and name text views of an
 * item_peripheral card. The inflate overloads load the layout and delegate to bind. bind finds the
 * three children by id and wraps them together with the root CardView.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.ncheck.R;

public final class ItemPeripheralBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgConnectivity;

  @NonNull
  public final TextView txtCode;

  @NonNull
  public final TextView txtName;

  private ItemPeripheralBinding(@NonNull CardView rootView, @NonNull ImageView imgConnectivity,
      @NonNull TextView txtCode, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.imgConnectivity = imgConnectivity;
    this.txtCode = txtCode;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPeripheralBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPeripheralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the card. When attachToParent is true, the addView
    // below attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_peripheral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPeripheralBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its lookup, so a failure at txt_code leaves id set to txt_code
    // and txt_name is never searched.
    missingId: {
      id = R.id.img_connectivity;
      ImageView imgConnectivity = ViewBindings.findChildViewById(rootView, id);
      if (imgConnectivity == null) {
        break missingId;
      }

      id = R.id.txt_code;
      TextView txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; otherwise it throws
      // ClassCastException.
      return new ItemPeripheralBinding((CardView) rootView, imgConnectivity, txtCode, txtName);
    }
    // The missing id is reported by its resource name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
