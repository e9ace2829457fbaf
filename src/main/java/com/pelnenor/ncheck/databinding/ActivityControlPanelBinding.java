/*
 * Gives typed access to the RecyclerView list, the progress bar and the app bar of
 * activity_control_panel, whose root must be a RelativeLayout. inflate creates the layout
 * unattached and passes its root to bind. bind checks list, loading_details and view_app_bar in
 * that order. It throws a NullPointerException naming the first id it cannot find, and otherwise
 * returns a binding holding all three.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityControlPanelBinding {
  private final RelativeLayout rootView;

  public final RecyclerView list;

  public final ProgressBar loadingDetails;

  public final AppBarLayoutBinding viewAppBar;

  private ActivityControlPanelBinding(RelativeLayout rootView,
      RecyclerView list, ProgressBar loadingDetails,
      AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.list = list;
    this.loadingDetails = loadingDetails;
    this.viewAppBar = viewAppBar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityControlPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityControlPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; attaching is done by addView, so bind always sees the
    // new root, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityControlPanelBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // The app bar is kept as its own binding object, and only its root view is looked up here.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      return new ActivityControlPanelBinding((RelativeLayout) rootView, list, loadingDetails,
          binding_viewAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
