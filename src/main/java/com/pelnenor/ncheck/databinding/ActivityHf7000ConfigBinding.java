/*
 * Binds the views of R.layout.activity_hf7000_config, rooted at a LinearLayout, to typed fields,
 * together with the binding of the included app bar. Callers get an instance from inflate or bind.
 * bind resolves five direct views and one include in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find, so every field is non-null after
 * construction.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityHf7000ConfigBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfigure;

  /**
   * Only the Spinner reference is held; nothing in this class sets its adapter or selection.
   */
  @NonNull
  public final Spinner spinnerBtscanner;

  @NonNull
  public final TextView txtCurrent;

  @NonNull
  public final LinearLayout viewActionBeforeUpload;

  /**
   * The binding object for the include found at R.id.view_app_bar, not the include's view itself.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private ActivityHf7000ConfigBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfigure, @NonNull Spinner spinnerBtscanner, @NonNull TextView txtCurrent,
      @NonNull LinearLayout viewActionBeforeUpload, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfigure = btnConfigure;
    this.spinnerBtscanner = spinnerBtscanner;
    this.txtCurrent = txtCurrent;
    this.viewActionBeforeUpload = viewActionBeforeUpload;
    this.viewAppBar = viewAppBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHf7000ConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent set, the inflated root is added to parent after inflation, so parent must
   * not be null in that case.
   */
  @NonNull
  public static ActivityHf7000ConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_hf7000_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findChildViewById result is cast to its field type. A view of another class under the
   * same ID fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static ActivityHf7000ConfigBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_configure;
      Button btnConfigure = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnConfigure == null) {
        break missingId;
      }

      id = R.id.spinner_btscanner;
      Spinner spinnerBtscanner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerBtscanner == null) {
        break missingId;
      }

      id = R.id.txt_current;
      TextView txtCurrent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCurrent == null) {
        break missingId;
      }

      id = R.id.view_action_before_upload;
      LinearLayout viewActionBeforeUpload = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewActionBeforeUpload == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Fetched as a plain View and handed to AppBarLayoutBinding.bind, which resolves the
      // include's own children; exceptions from that call are not caught here.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      return new ActivityHf7000ConfigBinding((LinearLayout) rootView, btnCancel, btnConfigure,
          spinnerBtscanner, txtCurrent, viewActionBeforeUpload, binding_viewAppBar);
    }
    // id still holds the ID whose lookup returned null. For example, if only the spinner is absent
    // it is R.id.spinner_btscanner, and getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
