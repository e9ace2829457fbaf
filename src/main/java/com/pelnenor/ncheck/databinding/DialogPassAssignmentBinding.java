/*
 * Binds the pass assignment dialog layout, holding code and date fields, date picker icons, a pass
 * data list, a loading indicator and the dialog buttons, each found once by id. inflate builds the
 * tree and passes it to bind. bind checks eighteen ids in alphabetical order and either builds the
 * immutable holder or throws naming the first missing one. Every public field points into the tree
 * returned by getRoot and never changes after construction.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

/**
 * Instances exist only through bind, because the constructor is private.
 */
public final class DialogPassAssignmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * Typed as ImageView, so this date picker trigger is an image, not a Button.
   */
  @NonNull
  public final ImageView btnDateExpired;

  @NonNull
  public final ImageView btnDateGenerated;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final TextInputLayout layoutDateExpiring;

  @NonNull
  public final TextInputLayout layoutDateGenerated;

  @NonNull
  public final LinearLayout listPassData;

  @NonNull
  public final ProgressBar loadingDetails;

  /**
   * Only the list view is bound here; any adapter or layout manager has to be set by the caller.
   */
  @NonNull
  public final RecyclerView rvPassData;

  @NonNull
  public final TextInputEditText textCode;

  @NonNull
  public final TextInputEditText textDateExpired;

  @NonNull
  public final TextInputEditText textDateGenerated;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout viewDates;

  /**
   * Bound as a plain View, so any view class works for view_divider.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final TextInputLayout viewName;

  @NonNull
  public final LinearLayout viewPassData;

  /**
   * Stores the eighteen references that bind has already checked for null.
   */
  private DialogPassAssignmentBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull ImageView btnDateExpired, @NonNull ImageView btnDateGenerated,
      @NonNull Button btnOk, @NonNull ImageView imgAdd,
      @NonNull TextInputLayout layoutDateExpiring, @NonNull TextInputLayout layoutDateGenerated,
      @NonNull LinearLayout listPassData, @NonNull ProgressBar loadingDetails,
      @NonNull RecyclerView rvPassData, @NonNull TextInputEditText textCode,
      @NonNull TextInputEditText textDateExpired, @NonNull TextInputEditText textDateGenerated,
      @NonNull TextView title, @NonNull LinearLayout viewDates, @NonNull View viewDivider,
      @NonNull TextInputLayout viewName, @NonNull LinearLayout viewPassData) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDateExpired = btnDateExpired;
    this.btnDateGenerated = btnDateGenerated;
    this.btnOk = btnOk;
    this.imgAdd = imgAdd;
    this.layoutDateExpiring = layoutDateExpiring;
    this.layoutDateGenerated = layoutDateGenerated;
    this.listPassData = listPassData;
    this.loadingDetails = loadingDetails;
    this.rvPassData = rvPassData;
    this.textCode = textCode;
    this.textDateExpired = textDateExpired;
    this.textDateGenerated = textDateGenerated;
    this.title = title;
    this.viewDates = viewDates;
    this.viewDivider = viewDivider;
    this.viewName = viewName;
    this.viewPassData = viewPassData;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPassAssignmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPassAssignmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the dialog's own top view; attaching, if requested, is done
    // by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pass_assignment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPassAssignmentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view's id; success returns from inside
    // the block, so the throw runs only for a missing view.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_date_expired;
      // Each cast checks the widget type; a view of another class throws ClassCastException
      // instead of the missing-id error.
      ImageView btnDateExpired = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnDateExpired == null) {
        break missingId;
      }

      id = R.id.btn_date_generated;
      ImageView btnDateGenerated = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnDateGenerated == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.img_add;
      ImageView imgAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
        break missingId;
      }

      id = R.id.layout_date_expiring;
      TextInputLayout layoutDateExpiring = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDateExpiring == null) {
        break missingId;
      }

      id = R.id.layout_date_generated;
      TextInputLayout layoutDateGenerated = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDateGenerated == null) {
        break missingId;
      }

      id = R.id.list_pass_data;
      LinearLayout listPassData = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listPassData == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      id = R.id.rv_pass_data;
      // RecyclerView comes from androidx, so the layout must use that class for rv_pass_data.
      RecyclerView rvPassData = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvPassData == null) {
        break missingId;
      }

      id = R.id.text_code;
      TextInputEditText textCode = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textCode == null) {
        break missingId;
      }

      id = R.id.text_date_expired;
      TextInputEditText textDateExpired = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textDateExpired == null) {
        break missingId;
      }

      id = R.id.text_date_generated;
      TextInputEditText textDateGenerated = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textDateGenerated == null) {
        break missingId;
      }

      id = R.id.title;
      // If the tree holds more than one view with the title id, the lookup returns the first one
      // in traversal order.
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_dates;
      LinearLayout viewDates = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewDates == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_name;
      TextInputLayout viewName = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewName == null) {
        break missingId;
      }

      id = R.id.view_pass_data;
      LinearLayout viewPassData = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewPassData == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the root must be a RelativeLayout for
      // the cast.
      return new DialogPassAssignmentBinding((RelativeLayout) rootView, btnCancel, btnDateExpired,
          btnDateGenerated, btnOk, imgAdd, layoutDateExpiring, layoutDateGenerated, listPassData,
          loadingDetails, rvPassData, textCode, textDateExpired, textDateGenerated, title,
          viewDates, viewDivider, viewName, viewPassData);
    }
    // The resource name lets the message say which view is absent, e.g. id/rv_pass_data, instead
    // of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
