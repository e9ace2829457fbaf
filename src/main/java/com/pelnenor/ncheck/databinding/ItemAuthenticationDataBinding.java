/*
 * Keeps typed references to the four required children of the item_authentication_data layout,
 * whose root is a CardView: an ImageView, a CircleImageView from the circleimageview library and
 * two TextViews. The inflate overloads turn the layout into views and pass the root to bind. bind
 * looks each child up by id, stops at the first absent one, and otherwise calls the private
 * constructor.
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

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemAuthenticationDataBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView btnDelete;

  /**
   * The layout must declare this view as a CircleImageView. An ordinary ImageView under
   * img_auth_data passes the null check but fails the cast with ClassCastException.
   */
  @NonNull
  public final CircleImageView imgAuthData;

  @NonNull
  public final TextView txtCreatedAt;

  @NonNull
  public final TextView txtModality;

  private ItemAuthenticationDataBinding(@NonNull CardView rootView, @NonNull ImageView btnDelete,
      @NonNull CircleImageView imgAuthData, @NonNull TextView txtCreatedAt,
      @NonNull TextView txtModality) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.imgAuthData = imgAuthData;
    this.txtCreatedAt = txtCreatedAt;
    this.txtModality = txtModality;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAuthenticationDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies LayoutParams during inflation. Adding happens separately so bind receives the
   * CardView root, and a null parent with attachToParent true throws at addView.
   */
  @NonNull
  public static ItemAuthenticationDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_authentication_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAuthenticationDataBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.img_auth_data;
      CircleImageView imgAuthData = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAuthData == null) {
        break missingId;
      }

      id = R.id.txt_created_at;
      TextView txtCreatedAt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCreatedAt == null) {
        break missingId;
      }

      id = R.id.txt_modality;
      TextView txtModality = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtModality == null) {
        break missingId;
      }

      // rootView is cast to CardView here, so binding a view from another layout with matching ids
      // still fails if its root is not a CardView.
      return new ItemAuthenticationDataBinding((CardView) rootView, btnDelete, imgAuthData,
          txtCreatedAt, txtModality);
    }
    // Example: with txt_created_at missing, btn_delete and img_auth_data are found, the block
    // breaks with id equal to R.id.txt_created_at, and that id's full resource name is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
