/*
 * Holds the views of the TextureView-based capture dialog: preview, attribute overlay, warning
 * text and the included dialog app bar. inflate builds the tree, and the private constructor looks
 * each view up once by id.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.AttributeView;
import com.pelnenor.commonutils.databinding.AppBarLayoutDialogBinding;

/**
 * Views of fragment_camera_capture_old_dialog, the old camera API's face capture dialog.
 */
public final class FragmentCameraCaptureOldDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AttributeView attributeView;

  @NonNull
  public final TextureView texturePreview;

  @NonNull
  public final TextView txtWarning;

  @NonNull
  public final AppBarLayoutDialogBinding viewAppBar;

  /**
   * Each id must be present in the layout, because findViewById returns null for a missing one.
   */
  private FragmentCameraCaptureOldDialogBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    this.attributeView = rootView.findViewById(R.id.attribute_view);
    this.texturePreview = rootView.findViewById(R.id.texture_preview);
    this.txtWarning = rootView.findViewById(R.id.txt_warning);
    this.viewAppBar = AppBarLayoutDialogBinding.bind(rootView.findViewById(R.id.view_app_bar));
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraCaptureOldDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent provides layout params, then added by hand when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera_capture_old_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentCameraCaptureOldDialogBinding((RelativeLayout) root);
  }
}
