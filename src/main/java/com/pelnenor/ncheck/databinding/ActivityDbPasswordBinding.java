/*
 * Binds the password screen's layout to typed view references: the inflate overloads build the
 * view tree and then hand its root to bind, which looks up every required child by id and either
 * returns a fully populated instance or throws. All fields are final and are set once in the
 * private constructor, so callers can only get an instance whose views were all found. The views
 * are checked in a fixed order, and the first one missing is the one named in the exception.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityDbPasswordBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the same object that coordinatorLayout
   * refers to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnOk;

  /**
   * Not found by id: bind takes the root itself for this field, so it always equals getRoot().
   */
  @NonNull
  public final RelativeLayout coordinatorLayout;

  @NonNull
  public final ProgressBar loadingDetails;

  @NonNull
  public final TextInputEditText textConfirmPassword;

  @NonNull
  public final TextView textCurrentPasswordMsg;

  @NonNull
  public final TextView textDefaultPasswordMsg;

  @NonNull
  public final TextInputEditText textOldPassword;

  @NonNull
  public final TextInputEditText textPassword;

  @NonNull
  public final LinearLayout viewActions;

  /**
   * Holds a nested binding for the app bar rather than a raw view, so the app bar's own children
   * are reached through it.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final TextInputLayout viewPrevious;

  /**
   * Private, so bind is the only way an instance is created, and bind reaches this call only after
   * every lookup has succeeded.
   */
  private ActivityDbPasswordBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton btnCancel,
      @NonNull MaterialButton btnOk, @NonNull RelativeLayout coordinatorLayout,
      @NonNull ProgressBar loadingDetails, @NonNull TextInputEditText textConfirmPassword,
      @NonNull TextView textCurrentPasswordMsg, @NonNull TextView textDefaultPasswordMsg,
      @NonNull TextInputEditText textOldPassword, @NonNull TextInputEditText textPassword,
      @NonNull LinearLayout viewActions, @NonNull AppBarLayoutBinding viewAppBar,
      @NonNull TextInputLayout viewPrevious) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.coordinatorLayout = coordinatorLayout;
    this.loadingDetails = loadingDetails;
    this.textConfirmPassword = textConfirmPassword;
    this.textCurrentPasswordMsg = textCurrentPasswordMsg;
    this.textDefaultPasswordMsg = textDefaultPasswordMsg;
    this.textOldPassword = textOldPassword;
    this.textPassword = textPassword;
    this.viewActions = viewActions;
    this.viewAppBar = viewAppBar;
    this.viewPrevious = viewPrevious;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDbPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDbPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns this layout's root instead of the parent; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_db_password, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDbPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that failed;
    // success returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      MaterialButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups, so a root that is not a
      // RelativeLayout raises ClassCastException even if later views are present.
      RelativeLayout coordinatorLayout = (RelativeLayout) rootView;

      id = R.id.loading_details;
      ProgressBar loadingDetails = ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      id = R.id.text_confirm_password;
      TextInputEditText textConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (textConfirmPassword == null) {
        break missingId;
      }

      id = R.id.text_current_password_msg;
      TextView textCurrentPasswordMsg = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentPasswordMsg == null) {
        break missingId;
      }

      id = R.id.text_default_password_msg;
      TextView textDefaultPasswordMsg = ViewBindings.findChildViewById(rootView, id);
      if (textDefaultPasswordMsg == null) {
        break missingId;
      }

      id = R.id.text_old_password;
      TextInputEditText textOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (textOldPassword == null) {
        break missingId;
      }

      id = R.id.text_password;
      TextInputEditText textPassword = ViewBindings.findChildViewById(rootView, id);
      if (textPassword == null) {
        break missingId;
      }

      id = R.id.view_actions;
      LinearLayout viewActions = ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Looked up as a plain View because it is wrapped by AppBarLayoutBinding.bind just below.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_previous;
      TextInputLayout viewPrevious = ViewBindings.findChildViewById(rootView, id);
      if (viewPrevious == null) {
        break missingId;
      }

      return new ActivityDbPasswordBinding((RelativeLayout) rootView, btnCancel, btnOk,
          coordinatorLayout, loadingDetails, textConfirmPassword, textCurrentPasswordMsg,
          textDefaultPasswordMsg, textOldPassword, textPassword, viewActions, binding_viewAppBar,
          viewPrevious);
    }
    // For example, if btn_cancel is found but btn_ok is missing, id still holds R.id.btn_ok, and
    // the message carries that id's full resource name in "package:type/entry" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
