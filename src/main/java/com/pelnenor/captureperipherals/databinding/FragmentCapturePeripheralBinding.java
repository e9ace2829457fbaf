/*
 * Holds direct references to the views of the fragment_capture_peripheral layout so callers avoid
 * repeated lookups. inflate builds the view tree, and the private constructor finds each view by
 * id once. The three nested classes do the same for the included sensor, registration-info and
 * sync-status layouts, searching only under the included view's root.
 */
package com.pelnenor.captureperipherals.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.captureperipherals.R;
import com.pelnenor.captureperipherals.view.CircularProgressView;

/**
 * Views of fragment_capture_peripheral, the client capture screen.
 */
public final class FragmentCapturePeripheralBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnUserId;

  @NonNull
  public final TextView captureStatus;

  @NonNull
  public final CircularProgressView circularProgress;

  @NonNull
  public final FrameLayout layoutCamera;

  @NonNull
  public final SensorLayoutBinding sensorLayout;

  @NonNull
  public final RegistrationInfoBinding viewRegistrationInfo;

  @NonNull
  public final SyncStatusBarBinding viewSyncStatusBar;

  /**
   * Each id must exist under rootView. findViewById returns null for a missing id, and a nested
   * constructor given null throws NullPointerException.
   */
  private FragmentCapturePeripheralBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    this.btnUserId = rootView.findViewById(R.id.btn_user_id);
    this.captureStatus = rootView.findViewById(R.id.capture_status);
    this.circularProgress = rootView.findViewById(R.id.circular_progress);
    this.layoutCamera = rootView.findViewById(R.id.layout_camera);
    this.sensorLayout = new SensorLayoutBinding(rootView.findViewById(R.id.sensor_layout));
    this.viewRegistrationInfo = new RegistrationInfoBinding(rootView.findViewById(R.id.view_registration_info));
    this.viewSyncStatusBar = new SyncStatusBarBinding(rootView.findViewById(R.id.view_sync_status_bar));
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCapturePeripheralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false still lets the inflater give the root layout
    // params from parent. Attaching is done by hand below, so parent may be null only when
    // attachToParent is false, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_capture_peripheral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root element must be a RelativeLayout, or this cast throws ClassCastException.
    return new FragmentCapturePeripheralBinding((RelativeLayout) root);
  }

  public static final class SensorLayoutBinding {
    @NonNull
    public final TextView txtSensor;

    SensorLayoutBinding(View root) {
      txtSensor = root.findViewById(R.id.txt_sensor);
    }
  }

  /**
   * Views of the included registration-info layout; the two text views are looked up only within
   * it.
   */
  public static final class RegistrationInfoBinding {
    @NonNull
    public final TextView txtLicenseDanger;

    @NonNull
    public final TextView txtLicenseNormal;

    RegistrationInfoBinding(View root) {
      txtLicenseDanger = root.findViewById(R.id.txt_license_danger);
      txtLicenseNormal = root.findViewById(R.id.txt_license_normal);
    }
  }

  public static final class SyncStatusBarBinding {
    @NonNull
    public final View viewSync;

    @NonNull
    public final TextView txtSyncProgress;

    SyncStatusBarBinding(View root) {
      viewSync = root.findViewById(R.id.view_sync);
      txtSyncProgress = root.findViewById(R.id.txt_sync_progress);
    }
  }
}
