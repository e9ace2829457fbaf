/*
 * Gives typed access to the list, the action button, the progress bar, the empty-state text and
 * the app bar of activity_biometric, plus its RelativeLayout root. inflate creates the layout and
 * passes the root to bind. bind finds each required child by id in a fixed order and throws a
 * NullPointerException naming the first missing id, so no partial binding is ever returned.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityBiometricBinding {
  private final RelativeLayout rootView;

  public final RecyclerView container;

  public final FloatingActionButton fab;

  public final ProgressBar loadingDetails;

  public final RelativeLayout mainContent;

  public final AppBarLayoutBinding viewAppBar;

  public final TextView viewEmpty;

  private ActivityBiometricBinding(RelativeLayout rootView,
      RecyclerView container, FloatingActionButton fab,
      ProgressBar loadingDetails, RelativeLayout mainContent,
      AppBarLayoutBinding viewAppBar, TextView viewEmpty) {
    this.rootView = rootView;
    this.container = container;
    this.fab = fab;
    this.loadingDetails = loadingDetails;
    this.mainContent = mainContent;
    this.viewAppBar = viewAppBar;
    this.viewEmpty = viewEmpty;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityBiometricBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBiometricBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation through addView, so a null parent together with
    // true throws.
    View root = inflater.inflate(R.layout.activity_biometric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBiometricBinding bind(View rootView) {
    int id;
    // Lookup order is container, fab, loading_details, view_app_bar, view_empty, and id holds the
    // last one tried; if both fab and view_empty are absent, only fab is reported.
    missingId: {
      id = R.id.container;
      RecyclerView container = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      // mainContent is the root view itself, not a child lookup, so it can never be reported
      // missing; it and rootView refer to the same object.
      RelativeLayout mainContent = (RelativeLayout) rootView;

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // Only the app bar's root is found here; its inner views are bound by
      // AppBarLayoutBinding.bind.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_empty;
      TextView viewEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      return new ActivityBiometricBinding((RelativeLayout) rootView, container, fab, loadingDetails,
          mainContent, binding_viewAppBar, viewEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
