/*
 * Binds the peripheral layout, rooted at a RelativeLayout, to five required views: a LinearLayout,
 * a ProgressBar, a platform Switch, a Material text input and a status TextView. inflate creates
 * the tree and hands it to bind. bind resolves the ids in order and throws on the first one
 * missing. Otherwise it returns a holder whose fields stay fixed.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.ncheck.R;

public final class FragmentPeripheralBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Switch switchStatus;

  @NonNull
  public final TextInputEditText txtName;

  @NonNull
  public final TextView txtStatus;

  /**
   * Private, so only bind can call it, once every lookup has returned a non-null view.
   */
  private FragmentPeripheralBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout mainLayout, @NonNull ProgressBar progress,
      @NonNull Switch switchStatus, @NonNull TextInputEditText txtName, @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.progress = progress;
    this.switchStatus = switchStatus;
    this.txtName = txtName;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPeripheralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPeripheralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout parameters and attaches separately; attachToParent true with a
    // null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_peripheral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPeripheralBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A null result breaks out with id naming the view being sought. For example, if main_layout
    // and progress resolve but switch_status does not, the exception names switch_status, and
    // txt_name and txt_status are never searched.
    missingId: {
      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      // The found view is cast on assignment, so a view with id progress that is not a ProgressBar
      // throws ClassCastException rather than the missing-view exception.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.switch_status;
      Switch switchStatus = ViewBindings.findChildViewById(rootView, id);
      if (switchStatus == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextInputEditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout; it runs only after all five
      // lookups succeed.
      return new FragmentPeripheralBinding((RelativeLayout) rootView, mainLayout, progress,
          switchStatus, txtName, txtStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
