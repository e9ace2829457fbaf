/*
 * Binds R.layout.activity_peripheral, rooted at a RelativeLayout, to its RecyclerView and to the
 * binding of its included app bar. inflate builds the tree and calls bind. bind checks container,
 * then view_app_bar, and throws a NullPointerException naming the first absent ID.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityPeripheralBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Only the RecyclerView reference is held; no adapter or layout manager is set in this class.
   */
  @NonNull
  public final RecyclerView container;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private ActivityPeripheralBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView container, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.container = container;
    this.viewAppBar = viewAppBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPeripheralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout params; attaching happens through addView, which
   * needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityPeripheralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_peripheral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPeripheralBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = R.id.container;
      RecyclerView container = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      // Both lookups have succeeded at this point; the root cast to RelativeLayout happens here,
      // so a root of another type fails with ClassCastException.
      return new ActivityPeripheralBinding((RelativeLayout) rootView, container,
          binding_viewAppBar);
    }
    // If container is missing, id is still R.id.container and the view_app_bar check never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
