/*
 * Wraps the activity_self_enroll_biometric layout, whose binding has no child view fields. inflate
 * builds the tree and may attach it to a parent, and bind only checks the root for null and casts
 * it to ConstraintLayout before storing it.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnenor.ncheck.R;

public final class ActivitySelfEnrollBiometricBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivitySelfEnrollBiometricBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public ConstraintLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfEnrollBiometricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfEnrollBiometricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_self_enroll_biometric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfEnrollBiometricBinding bind(@NonNull View rootView) {
    // There are no child lookups here, so this null test is the only check before the cast; a root
    // that is not a ConstraintLayout throws a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivitySelfEnrollBiometricBinding((ConstraintLayout) rootView);
  }
}
