/*
 * Holds the views of the camera capture dialog layout, looked up once when the binding is created.
 * inflate builds the tree and the private constructor finds the capture, flash, camera switch and
 * resolution buttons, the preview, the overlay and the text views by id, and binds the included
 * dialog app bar through its own binding.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.GraphicOverlayView;
import com.pelnenor.commonutils.databinding.AppBarLayoutDialogBinding;

/**
 * Views of fragment_camera_capture_dialog, the camera capture dialog (face or barcode).
 */
public final class FragmentCameraCaptureDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton btnCapture;

  @NonNull
  public final ImageButton btnChangeResolution;

  @NonNull
  public final ImageButton btnFlashOff;

  @NonNull
  public final ImageButton btnFlashOn;

  @NonNull
  public final ImageButton btnSwitchCamera;

  @NonNull
  public final PreviewView camera;

  @NonNull
  public final TextView cameraStatus;

  @NonNull
  public final GraphicOverlayView graphicOverlayView;

  @NonNull
  public final TextView txtHint;

  @NonNull
  public final TextView txtWarning;

  @NonNull
  public final AppBarLayoutDialogBinding viewAppBar;

  /**
   * Each id must exist in this layout; findViewById gives null for a missing one, although the
   * fields are marked non-null.
   */
  private FragmentCameraCaptureDialogBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    this.btnCapture = rootView.findViewById(R.id.btn_capture);
    this.btnChangeResolution = rootView.findViewById(R.id.btn_change_resolution);
    this.btnFlashOff = rootView.findViewById(R.id.btn_flash_off);
    this.btnFlashOn = rootView.findViewById(R.id.btn_flash_on);
    this.btnSwitchCamera = rootView.findViewById(R.id.btn_switch_camera);
    this.camera = rootView.findViewById(R.id.camera);
    this.cameraStatus = rootView.findViewById(R.id.camera_status);
    this.graphicOverlayView = rootView.findViewById(R.id.graphic_overlay_view);
    this.txtHint = rootView.findViewById(R.id.txt_hint);
    this.txtWarning = rootView.findViewById(R.id.txt_warning);
    // The app bar is a separate included layout, so its views are reached through viewAppBar
    // instead of fields on this binding.
    this.viewAppBar = AppBarLayoutDialogBinding.bind(rootView.findViewById(R.id.view_app_bar));
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraCaptureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the parent supplies the layout params, then added when
    // attachToParent is true, which needs a non-null parent. The root must be a RelativeLayout.
    View root = inflater.inflate(R.layout.fragment_camera_capture_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentCameraCaptureDialogBinding((RelativeLayout) root);
  }
}
