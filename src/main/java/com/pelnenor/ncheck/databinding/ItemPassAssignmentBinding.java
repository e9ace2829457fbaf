/*
 * Holds typed references to the views of an item_pass_assignment card: four images, three text
 * views, an edit container and the card itself. The inflate overloads load that layout and
 * delegate to bind. bind looks up eight children in a fixed order and fails on the first one that
 * is absent. viewParent and the private root field are both set from the same rootView, so they
 * point at one CardView. Every reference is final and set in the private constructor, so an
 * instance comes only from inflate or bind.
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

public final class ItemPassAssignmentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgBarcode;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgPersonId;

  @NonNull
  public final ImageView imgRfid;

  @NonNull
  public final TextView txtFrom;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtTo;

  @NonNull
  public final LinearLayout viewEdit;

  /**
   * This is the same object that getRoot returns. bind assigns it from rootView rather than by an
   * id lookup, so no child search can fail for it.
   */
  @NonNull
  public final CardView viewParent;

  private ItemPassAssignmentBinding(@NonNull CardView rootView, @NonNull ImageView imgBarcode,
      @NonNull ImageView imgDelete, @NonNull ImageView imgPersonId, @NonNull ImageView imgRfid,
      @NonNull TextView txtFrom, @NonNull TextView txtName, @NonNull TextView txtTo,
      @NonNull LinearLayout viewEdit, @NonNull CardView viewParent) {
    this.rootView = rootView;
    this.imgBarcode = imgBarcode;
    this.imgDelete = imgDelete;
    this.imgPersonId = imgPersonId;
    this.imgRfid = imgRfid;
    this.txtFrom = txtFrom;
    this.txtName = txtName;
    this.txtTo = txtTo;
    this.viewEdit = viewEdit;
    this.viewParent = viewParent;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPassAssignmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPassAssignmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so root is always the card and not the
    // parent. The later addView attaches it only when asked, and that call needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_pass_assignment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPassAssignmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: img_barcode, img_delete, img_person_id, img_rfid, txt_from,
    // txt_name, txt_to, view_edit. id is overwritten before each search, so after a break it names
    // the first absent view and the ids after it are never checked.
    missingId: {
      id = R.id.img_barcode;
      ImageView imgBarcode = ViewBindings.findChildViewById(rootView, id);
      if (imgBarcode == null) {
        break missingId;
      }

      id = R.id.img_delete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.img_person_id;
      ImageView imgPersonId = ViewBindings.findChildViewById(rootView, id);
      if (imgPersonId == null) {
        break missingId;
      }

      id = R.id.img_rfid;
      ImageView imgRfid = ViewBindings.findChildViewById(rootView, id);
      if (imgRfid == null) {
        break missingId;
      }

      id = R.id.txt_from;
      TextView txtFrom = ViewBindings.findChildViewById(rootView, id);
      if (txtFrom == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_to;
      TextView txtTo = ViewBindings.findChildViewById(rootView, id);
      if (txtTo == null) {
        break missingId;
      }

      id = R.id.view_edit;
      LinearLayout viewEdit = ViewBindings.findChildViewById(rootView, id);
      if (viewEdit == null) {
        break missingId;
      }

      // The root doubles as viewParent. The cast throws ClassCastException if the layout root is
      // not a CardView.
      CardView viewParent = (CardView) rootView;

      return new ItemPassAssignmentBinding((CardView) rootView, imgBarcode, imgDelete, imgPersonId,
          imgRfid, txtFrom, txtName, txtTo, viewEdit, viewParent);
    }
    // Converts the id left by the break into its resource name for the exception message, for
    // example one ending in id/view_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
