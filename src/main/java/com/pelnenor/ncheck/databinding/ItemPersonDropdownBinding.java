/*
 * Binds the item_person_dropdown card, exposing its circular image and name text view as typed
 * final fields. inflate loads the layout and calls bind, which finds both children by id and wraps
 * them with the root CardView.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.ncheck.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemPersonDropdownBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CircleImageView itemPersonImage;

  @NonNull
  public final TextView txtName;

  private ItemPersonDropdownBinding(@NonNull CardView rootView,
      @NonNull CircleImageView itemPersonImage, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.itemPersonImage = itemPersonImage;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    // The card comes back detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so root is the card. attachToParent true requires a
    // non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.item_person_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonDropdownBinding bind(@NonNull View rootView) {
    int id;
    // itemPersonImage is searched first. If it is missing, the break keeps its id and txt_name is
    // never looked up.
    missingId: {
      id = R.id.itemPersonImage;
      CircleImageView itemPersonImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonImage == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a CardView.
      return new ItemPersonDropdownBinding((CardView) rootView, itemPersonImage, txtName);
    }
    // Reports the missing view by resource name rather than by numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
