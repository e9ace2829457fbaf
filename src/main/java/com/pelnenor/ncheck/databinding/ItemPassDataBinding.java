/*
 * Binds the item_pass_data card layout to typed fields: four image views, one text view, a linear
 * container, and the card itself as viewParent. inflate loads the layout and passes its root to
 * bind. bind fetches the children by id one after another and constructs the holder only when all
 * of them are found. viewParent and the root field reference the same CardView. Fields are final,
 * so the binding keeps the views that were present when bind ran.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.ncheck.R;

public final class ItemPassDataBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgBarcode;

  @NonNull
  public final ImageView imgPersonId;

  @NonNull
  public final ImageView imgRemove;

  @NonNull
  public final ImageView imgRfid;

  @NonNull
  public final TextView txtData;

  @NonNull
  public final CardView viewParent;

  @NonNull
  public final LinearLayout viewPassData;

  private ItemPassDataBinding(@NonNull CardView rootView, @NonNull ImageView imgBarcode,
      @NonNull ImageView imgPersonId, @NonNull ImageView imgRemove, @NonNull ImageView imgRfid,
      @NonNull TextView txtData, @NonNull CardView viewParent, @NonNull LinearLayout viewPassData) {
    this.rootView = rootView;
    this.imgBarcode = imgBarcode;
    this.imgPersonId = imgPersonId;
    this.imgRemove = imgRemove;
    this.imgRfid = imgRfid;
    this.txtData = txtData;
    this.viewParent = viewParent;
    this.viewPassData = viewPassData;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPassDataBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload is the same as inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPassDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attach off, so root is the inflated card. addView below
    // attaches it when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_pass_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPassDataBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so a break exits with id equal to the missing view's id.
    // For example, a layout without img_remove fails after img_barcode and img_person_id are
    // found, and img_rfid onward is never searched.
    missingId: {
      id = R.id.img_barcode;
      ImageView imgBarcode = ViewBindings.findChildViewById(rootView, id);
      if (imgBarcode == null) {
        break missingId;
      }

      id = R.id.img_person_id;
      ImageView imgPersonId = ViewBindings.findChildViewById(rootView, id);
      if (imgPersonId == null) {
        break missingId;
      }

      id = R.id.img_remove;
      ImageView imgRemove = ViewBindings.findChildViewById(rootView, id);
      if (imgRemove == null) {
        break missingId;
      }

      id = R.id.img_rfid;
      ImageView imgRfid = ViewBindings.findChildViewById(rootView, id);
      if (imgRfid == null) {
        break missingId;
      }

      id = R.id.txt_data;
      TextView txtData = ViewBindings.findChildViewById(rootView, id);
      if (txtData == null) {
        break missingId;
      }

      // This cast sits between the txt_data and view_pass_data lookups and needs no id. A root
      // that is not a CardView throws ClassCastException before view_pass_data is checked.
      CardView viewParent = (CardView) rootView;

      id = R.id.view_pass_data;
      LinearLayout viewPassData = ViewBindings.findChildViewById(rootView, id);
      if (viewPassData == null) {
        break missingId;
      }

      return new ItemPassDataBinding((CardView) rootView, imgBarcode, imgPersonId, imgRemove,
          imgRfid, txtData, viewParent, viewPassData);
    }
    // The resource name of the first missing id goes into the NullPointerException text in place
    // of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
