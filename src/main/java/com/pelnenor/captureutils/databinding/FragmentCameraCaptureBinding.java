/*
 * Holds the views of the camera capture layout, looked up once when the binding is created, so the
 * fragment does not call findViewById again. inflate builds the view tree; the private constructor
 * finds each view by id and binds the included face-properties and progress layouts through their
 * own bindings.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.GraphicOverlayView;
import com.pelnenor.commonutils.databinding.LayoutProgressBinding;

/**
 * Views of fragment_camera_capture, the camera preview of the capture screen.
 */
public final class FragmentCameraCaptureBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCameraStatusAction;

  @NonNull
  public final FloatingActionButton btnCapture;

  @NonNull
  public final PreviewView camera;

  @NonNull
  public final LinearLayout cameraStatus;

  @NonNull
  public final LinearLayout faceCaptureProgressView;

  @NonNull
  public final GraphicOverlayView graphicOverlayView;

  @NonNull
  public final LinearLayout powersavingView;

  @NonNull
  public final TextView txtCapturingState;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtWarning;

  @NonNull
  public final ViewFacePropertiesBinding viewFaceProperties;

  @NonNull
  public final LayoutProgressBinding viewProgress;

  /**
   * Every id must exist in the layout: findViewById returns null for a missing id, and the nested
   * bind calls would then receive null.
   */
  private FragmentCameraCaptureBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    this.btnCameraStatusAction = rootView.findViewById(R.id.btn_camera_status_action);
    this.btnCapture = rootView.findViewById(R.id.btn_capture);
    this.camera = rootView.findViewById(R.id.camera);
    this.cameraStatus = rootView.findViewById(R.id.camera_status);
    this.faceCaptureProgressView = rootView.findViewById(R.id.face_capture_progress_view);
    this.graphicOverlayView = rootView.findViewById(R.id.graphic_overlay_view);
    this.powersavingView = rootView.findViewById(R.id.powersaving_view);
    this.txtCapturingState = rootView.findViewById(R.id.txt_capturing_state);
    this.txtDescription = rootView.findViewById(R.id.txt_description);
    this.txtWarning = rootView.findViewById(R.id.txt_warning);
    // The included layouts are looked up by their include ids, and their inner views are reached
    // through the nested bindings, for example viewFaceProperties.imgHat.
    this.viewFaceProperties = ViewFacePropertiesBinding.bind(rootView.findViewById(R.id.view_face_properties));
    this.viewProgress = LayoutProgressBinding.bind(rootView.findViewById(R.id.view_progress));
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so its layout params come from the parent,
    // and is then added by hand. A parent is required when attachToParent is true. The root must
    // be a RelativeLayout, or the cast fails.
    View root = inflater.inflate(R.layout.fragment_camera_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentCameraCaptureBinding((RelativeLayout) root);
  }
}
