/*
 * Binds the biometric layout, whose root is a LinearLayout, to three required views: two buttons
 * and a CircularProgressBar. inflate creates the tree and hands it to bind. bind resolves each id
 * in turn and throws on the first one that is missing.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.pelnenor.ncheck.R;

public final class FragmentBiometricBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnReExtract;

  @NonNull
  public final CircularProgressBar progress;

  /**
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private FragmentBiometricBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnReExtract, @NonNull CircularProgressBar progress) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnReExtract = btnReExtract;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBiometricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBiometricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout parameters here. Attaching happens through addView when
    // attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_biometric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBiometricBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A missing view breaks out with id set to that view's id. For example, if btn_cancel exists
    // but btn_re_extract does not, the exception names btn_re_extract and the progress lookup
    // never runs.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_re_extract;
      Button btnReExtract = ViewBindings.findChildViewById(rootView, id);
      if (btnReExtract == null) {
        break missingId;
      }

      id = R.id.progress;
      // The generic result is cast when it is assigned, so a view with this id of a different type
      // throws ClassCastException here instead of the missing-view exception.
      CircularProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentBiometricBinding((LinearLayout) rootView, btnCancel, btnReExtract,
          progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
