/*
 * Binds R.layout.activity_people, rooted at a RelativeLayout, to typed fields for a RecyclerView,
 * a floating action button, a ProgressBar, a TextView and the included app bar. bind resolves each
 * child by ID in order and throws a NullPointerException naming the first absent one. mainContent
 * is not looked up but taken from the root itself.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityPeopleBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView container;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ProgressBar loadingDetails;

  /**
   * Refers to the same object as rootView, so this field and getRoot return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final TextView viewEmpty;

  private ActivityPeopleBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView container,
      @NonNull FloatingActionButton fab, @NonNull ProgressBar loadingDetails,
      @NonNull RelativeLayout mainContent, @NonNull AppBarLayoutBinding viewAppBar,
      @NonNull TextView viewEmpty) {
    this.rootView = rootView;
    this.container = container;
    this.fab = fab;
    this.loadingDetails = loadingDetails;
    this.mainContent = mainContent;
    this.viewAppBar = viewAppBar;
    this.viewEmpty = viewEmpty;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_people, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is container, fab, loading_details, view_app_bar, view_empty. If container
   * and view_empty are both absent, only R.id.container is reported.
   */
  @NonNull
  public static ActivityPeopleBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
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

      // No lookup is made because mainContent is the root itself, and findChildViewById searches
      // only below the view it is given, so it would not return the root.
      RelativeLayout mainContent = (RelativeLayout) rootView;

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // This nested bind runs before view_empty is checked, and exceptions from it are not caught
      // here.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_empty;
      TextView viewEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      return new ActivityPeopleBinding((RelativeLayout) rootView, container, fab, loadingDetails,
          mainContent, binding_viewAppBar, viewEmpty);
    }
    // id names the lookup that returned null. The mainContent step never sets id, so it can never
    // be the reported ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
