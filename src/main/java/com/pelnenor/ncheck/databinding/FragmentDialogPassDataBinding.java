/*
 * Binds the pass-data dialog layout, rooted at a RelativeLayout, to eight required views: a
 * capture image, a loading ProgressBar, three radio buttons, a RadioGroup, a Material text input
 * and a LinearLayout container. inflate creates the tree and delegates to bind. bind looks up each
 * id in the listed order and stops at the first one that is absent. The holder keeps final
 * references, so the same view objects are returned for the life of the binding.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.ncheck.R;

public final class FragmentDialogPassDataBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final ProgressBar loadingDetails;

  @NonNull
  public final RadioButton radioBarcode;

  @NonNull
  public final RadioButton radioRfid;

  @NonNull
  public final RadioButton radioUserId;

  @NonNull
  public final RadioGroup rgPassType;

  @NonNull
  public final TextInputEditText textData;

  @NonNull
  public final LinearLayout viewData;

  /**
   * Private, so only bind can create an instance, and only once all eight views have been found.
   */
  private FragmentDialogPassDataBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCapture, @NonNull ProgressBar loadingDetails,
      @NonNull RadioButton radioBarcode, @NonNull RadioButton radioRfid,
      @NonNull RadioButton radioUserId, @NonNull RadioGroup rgPassType,
      @NonNull TextInputEditText textData, @NonNull LinearLayout viewData) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.loadingDetails = loadingDetails;
    this.radioBarcode = radioBarcode;
    this.radioRfid = radioRfid;
    this.radioUserId = radioUserId;
    this.rgPassType = rgPassType;
    this.textData = textData;
    this.viewData = viewData;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogPassDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogPassDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root receives matching layout parameters. When attachToParent
    // is true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_pass_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogPassDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // id is overwritten before each lookup, so after a break it names the first view that was not
    // found. For example, if radio_barcode and radio_rfid resolve but radio_user_id does not, the
    // exception names radio_user_id, and rg_pass_type, text_data and view_data are never searched.
    missingId: {
      id = R.id.btn_capture;
      ImageView btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      // The three radio buttons are looked up separately from rg_pass_type, so each must carry its
      // own id in the layout, or bind fails at that id.
      id = R.id.radio_barcode;
      RadioButton radioBarcode = ViewBindings.findChildViewById(rootView, id);
      if (radioBarcode == null) {
        break missingId;
      }

      id = R.id.radio_rfid;
      RadioButton radioRfid = ViewBindings.findChildViewById(rootView, id);
      if (radioRfid == null) {
        break missingId;
      }

      id = R.id.radio_user_id;
      RadioButton radioUserId = ViewBindings.findChildViewById(rootView, id);
      if (radioUserId == null) {
        break missingId;
      }

      id = R.id.rg_pass_type;
      RadioGroup rgPassType = ViewBindings.findChildViewById(rootView, id);
      if (rgPassType == null) {
        break missingId;
      }

      id = R.id.text_data;
      // The assignment casts the found view, so a view with id text_data that is not a
      // TextInputEditText throws ClassCastException rather than the missing-view exception.
      TextInputEditText textData = ViewBindings.findChildViewById(rootView, id);
      if (textData == null) {
        break missingId;
      }

      id = R.id.view_data;
      LinearLayout viewData = ViewBindings.findChildViewById(rootView, id);
      if (viewData == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds, and it throws ClassCastException if
      // the root is not a RelativeLayout.
      return new FragmentDialogPassDataBinding((RelativeLayout) rootView, btnCapture, loadingDetails,
          radioBarcode, radioRfid, radioUserId, rgPassType, textData, viewData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
