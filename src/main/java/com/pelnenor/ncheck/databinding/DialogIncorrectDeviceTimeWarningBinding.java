/*
 * Binds the incorrect device time warning dialog layout, holding two text views that callers fill
 * in. inflate passes the new tree to bind, which checks txt_approximate and then txt_current. It
 * throws naming whichever of the two is missing first.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

public final class DialogIncorrectDeviceTimeWarningBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtApproximate;

  @NonNull
  public final TextView txtCurrent;

  /**
   * Private; bind calls it only after both text views were found, so neither field is ever null.
   */
  private DialogIncorrectDeviceTimeWarningBinding(@NonNull FrameLayout rootView,
      @NonNull TextView txtApproximate, @NonNull TextView txtCurrent) {
    this.rootView = rootView;
    this.txtApproximate = txtApproximate;
    this.txtCurrent = txtCurrent;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIncorrectDeviceTimeWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIncorrectDeviceTimeWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the layout's top view; a true attachToParent requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_incorrect_device_time_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIncorrectDeviceTimeWarningBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still naming that view; if both are missing, the message
    // names txt_approximate, because it is checked first.
    missingId: {
      id = R.id.txt_approximate;
      TextView txtApproximate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtApproximate == null) {
        break missingId;
      }

      id = R.id.txt_current;
      TextView txtCurrent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCurrent == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout for this cast.
      return new DialogIncorrectDeviceTimeWarningBinding((FrameLayout) rootView, txtApproximate,
          txtCurrent);
    }
    // Converts the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
