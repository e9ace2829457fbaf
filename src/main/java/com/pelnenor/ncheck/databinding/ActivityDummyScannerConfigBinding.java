/*
 * Binds the scanner config screen's layout, with one button and the app bar, to typed fields. The
 * inflate overloads build the view tree and delegate to bind, which checks each required view in
 * turn and throws if any is absent.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityDummyScannerConfigBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private ActivityDummyScannerConfigBinding(@NonNull RelativeLayout rootView,
      @NonNull Button button, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.button = button;
    this.viewAppBar = viewAppBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDummyScannerConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDummyScannerConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives this layout's root and not the parent.
    View root = inflater.inflate(R.layout.activity_dummy_scanner_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDummyScannerConfigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is checked first, so if both views are missing the error names the button.
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      // The root is cast only after both lookups succeed, so a wrong root type surfaces as
      // ClassCastException, not as the missing-view error.
      return new ActivityDummyScannerConfigBinding((RelativeLayout) rootView, button,
          binding_viewAppBar);
    }
    // Reached only by a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
