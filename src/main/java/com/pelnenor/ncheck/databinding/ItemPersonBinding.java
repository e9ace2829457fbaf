/*
 * Exposes the circular portrait and the email, employee-code and name text views of an item_person
 * card as typed fields. Either inflate overload loads the layout and passes the root to bind. bind
 * resolves each child by id in a fixed order and throws on the first one it cannot find.
 * References are final once constructed.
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

public final class ItemPersonBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CircleImageView itemPersonImage;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtEmpCode;

  @NonNull
  public final TextView txtName;

  private ItemPersonBinding(@NonNull CardView rootView, @NonNull CircleImageView itemPersonImage,
      @NonNull TextView txtEmail, @NonNull TextView txtEmpCode, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.itemPersonImage = itemPersonImage;
    this.txtEmail = txtEmail;
    this.txtEmpCode = txtEmpCode;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the caller has to add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation rather than by the inflater, so root is always the
    // card. When it is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so after a break it still holds the id that failed, which
    // the code after the block reports.
    missingId: {
      id = R.id.itemPersonImage;
      // findChildViewById returns whatever type the variable expects. A view with this id that is
      // not a CircleImageView fails with ClassCastException here instead of returning null.
      CircleImageView itemPersonImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonImage == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_emp_code;
      TextView txtEmpCode = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpCode == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The layout root must be a CardView for this cast to succeed.
      return new ItemPersonBinding((CardView) rootView, itemPersonImage, txtEmail, txtEmpCode,
          txtName);
    }
    // The id of the first absent view becomes its resource name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
