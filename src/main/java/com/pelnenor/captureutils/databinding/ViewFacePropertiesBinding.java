/*
 * Holds the two image views of the face-properties include, found once by id under the given root;
 * it is created only through bind, from the root view of an include.
 */
package com.pelnenor.captureutils.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.pelnenor.captureutils.R;

/**
 * Views of view_face_properties: the hat and mask detection marks over the camera preview.
 */
public final class ViewFacePropertiesBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imgHat;

  @NonNull
  public final ImageView imgMask;

  private ViewFacePropertiesBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.imgHat = rootView.findViewById(R.id.img_hat);
    this.imgMask = rootView.findViewById(R.id.img_mask);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFacePropertiesBinding bind(@NonNull View rootView) {
    return new ViewFacePropertiesBinding(rootView);
  }
}
