/*
 * Holds direct references to the ten text views of the view_debug layout so callers can update
 * debug text without repeated lookups. inflate builds the layout and hands its root to bind, which
 * finds each required child by id in a fixed order. bind constructs the holder only when every
 * child is found, and the first missing id aborts with a NullPointerException naming that
 * resource. getRoot returns the LinearLayout root so the holder's view can be placed in a
 * hierarchy.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

public final class ViewDebugBinding {
  /**
   * Root of the inflated layout; bind casts it to LinearLayout, so any other root type fails with
   * a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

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

  private ViewDebugBinding(@NonNull LinearLayout rootView, @NonNull TextView txtDetectionSummary,
      @NonNull TextView txtExtractionStatus, @NonNull TextView txtExtractionSummary,
      @NonNull TextView txtFaceConfidence, @NonNull TextView txtFastDetection,
      @NonNull TextView txtFrameSize, @NonNull TextView txtIod,
      @NonNull TextView txtLastExtractionSummary, @NonNull TextView txtQuality,
      @NonNull TextView txtTemplateSize) {
    this.rootView = rootView;
    this.txtDetectionSummary = txtDetectionSummary;
    this.txtExtractionStatus = txtExtractionStatus;
    this.txtExtractionSummary = txtExtractionSummary;
    this.txtFaceConfidence = txtFaceConfidence;
    this.txtFastDetection = txtFastDetection;
    this.txtFrameSize = txtFrameSize;
    this.txtIod = txtIod;
    this.txtLastExtractionSummary = txtLastExtractionSummary;
    this.txtQuality = txtQuality;
    this.txtTemplateSize = txtTemplateSize;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when a parent is given, so the parent only
    // supplies layout parameters; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.view_debug, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must be non-null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDebugBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the failing id;
    // the success path returns from inside the block, so the code after it runs only when a view
    // is missing.
    missingId: {
      id = R.id.txt_detection_summary;
      TextView txtDetectionSummary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDetectionSummary == null) {
        break missingId;
      }

      id = R.id.txt_extraction_status;
      TextView txtExtractionStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtExtractionStatus == null) {
        break missingId;
      }

      id = R.id.txt_extraction_summary;
      TextView txtExtractionSummary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtExtractionSummary == null) {
        break missingId;
      }

      id = R.id.txt_face_confidence;
      TextView txtFaceConfidence = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFaceConfidence == null) {
        break missingId;
      }

      id = R.id.txt_fast_detection;
      TextView txtFastDetection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFastDetection == null) {
        break missingId;
      }

      id = R.id.txt_frame_size;
      TextView txtFrameSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFrameSize == null) {
        break missingId;
      }

      id = R.id.txt_iod;
      TextView txtIod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtIod == null) {
        break missingId;
      }

      id = R.id.txt_last_extraction_summary;
      TextView txtLastExtractionSummary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLastExtractionSummary == null) {
        break missingId;
      }

      id = R.id.txt_quality;
      TextView txtQuality = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtQuality == null) {
        break missingId;
      }

      id = R.id.txt_template_size;
      TextView txtTemplateSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTemplateSize == null) {
        break missingId;
      }

      // All ten children were found; the root is cast to LinearLayout here.
      return new ViewDebugBinding((LinearLayout) rootView, txtDetectionSummary,
          txtExtractionStatus, txtExtractionSummary, txtFaceConfidence, txtFastDetection,
          txtFrameSize, txtIod, txtLastExtractionSummary, txtQuality, txtTemplateSize);
    }
    // Converts the numeric id into its resource name for the message; because lookups stop at the
    // first miss, only that one id is reported even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
