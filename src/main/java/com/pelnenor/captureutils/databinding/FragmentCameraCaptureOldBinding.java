/*
 * Holds the views of the capture layout that uses a TextureView preview with an AttributeView
 * drawn over it. inflate builds the tree, and the private constructor looks each view up once by
 * id and binds the included face-properties layout through its own binding.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.AttributeView;

/**
 * Views of fragment_camera_capture_old, the old camera API's preview of the capture screen.
 */
public final class FragmentCameraCaptureOldBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AttributeView attributeView;

  @NonNull
  public final FloatingActionButton btnCapture;

  @NonNull
  public final LinearLayout faceCaptureProgressView;

  @NonNull
  public final LinearLayout powersavingView;

  @NonNull
  public final TextureView texturePreview;

  @NonNull
  public final TextView txtCapturingState;

  @NonNull
  public final TextView txtWarning;

  @NonNull
  public final ViewFacePropertiesBinding viewFaceProperties;

  /**
   * Unlike the CameraX layout, there is no PreviewView, overlay or progress view here; the preview
   * is the TextureView.
   */
  private FragmentCameraCaptureOldBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    this.attributeView = rootView.findViewById(R.id.attribute_view);
    this.btnCapture = rootView.findViewById(R.id.btn_capture);
    this.faceCaptureProgressView = rootView.findViewById(R.id.face_capture_progress_view);
    this.powersavingView = rootView.findViewById(R.id.powersaving_view);
    this.texturePreview = rootView.findViewById(R.id.texture_preview);
    this.txtCapturingState = rootView.findViewById(R.id.txt_capturing_state);
    this.txtWarning = rootView.findViewById(R.id.txt_warning);
    // The face-properties include shares its id and binding class with the CameraX capture layout.
    this.viewFaceProperties = ViewFacePropertiesBinding.bind(rootView.findViewById(R.id.view_face_properties));
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraCaptureOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Added to the parent only when attachToParent is true, and then the parent must be non-null;
    // the cast requires a RelativeLayout root.
    View root = inflater.inflate(R.layout.fragment_camera_capture_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentCameraCaptureOldBinding((RelativeLayout) root);
  }
}
