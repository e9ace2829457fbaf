/*
 * Holds the text views of the debug panel, each found once by id. The panel is bound to an
 * existing view through bind, so it can sit inside another layout.
 */
package com.pelnenor.captureutils.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnenor.captureutils.R;

/**
 * Views of view_debug: the face engine's figures shown while debugging.
 */
public final class ViewDebugBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView txtDetectionSummary;

  @NonNull
  public final TextView txtExtractionStatus;

  @NonNull
  public final TextView txtExtractionSummary;

  @NonNull
  public final TextView txtFaceConfidence;

  @NonNull
  public final TextView txtFastDetection;

  @NonNull
  public final TextView txtFrameSize;

  @NonNull
  public final TextView txtIod;

  @NonNull
  public final TextView txtLastExtractionSummary;

  @NonNull
  public final TextView txtQuality;

  @NonNull
  public final TextView txtTemplateSize;

  /**
   * The root may be any View, since it is not cast. Every id must exist beneath it, or the
   * matching field is null.
   */
  private ViewDebugBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.txtDetectionSummary = rootView.findViewById(R.id.txt_detection_summary);
    this.txtExtractionStatus = rootView.findViewById(R.id.txt_extraction_status);
    this.txtExtractionSummary = rootView.findViewById(R.id.txt_extraction_summary);
    this.txtFaceConfidence = rootView.findViewById(R.id.txt_face_confidence);
    this.txtFastDetection = rootView.findViewById(R.id.txt_fast_detection);
    this.txtFrameSize = rootView.findViewById(R.id.txt_frame_size);
    this.txtIod = rootView.findViewById(R.id.txt_iod);
    this.txtLastExtractionSummary = rootView.findViewById(R.id.txt_last_extraction_summary);
    this.txtQuality = rootView.findViewById(R.id.txt_quality);
    this.txtTemplateSize = rootView.findViewById(R.id.txt_template_size);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no inflate: the caller passes a view that already contains the panel, such as an
   * included layout.
   */
  @NonNull
  public static ViewDebugBinding bind(@NonNull View rootView) {
    return new ViewDebugBinding(rootView);
  }
}
