/*
 * Binds R.layout.activity_main, rooted at a LinearLayout, to typed fields for the bottom
 * navigation, the fragment holder, the nav bar holder and an included loading view. inflate builds
 * the tree and calls bind. bind resolves each ID in order, wraps the loading include in
 * LayoutProgressBinding, and throws a NullPointerException naming the first absent ID.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.LayoutProgressBinding;
import com.pelnenor.ncheck.R;

public final class ActivityMainBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  /**
   * Only the FrameLayout container is held; nothing in this class places content in it.
   */
  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * A nested binding, not a view, created in bind from the view at R.id.view_loading.
   */
  @NonNull
  public final LayoutProgressBinding viewLoading;

  @NonNull
  public final LinearLayout viewNavBarHolder;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull FrameLayout fragmentHolder,
      @NonNull RelativeLayout mainLayout, @NonNull LayoutProgressBinding viewLoading,
      @NonNull LinearLayout viewNavBarHolder) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.fragmentHolder = fragmentHolder;
    this.mainLayout = mainLayout;
    this.viewLoading = viewLoading;
    this.viewNavBarHolder = viewNavBarHolder;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is bottom_navigation_view, fragment_holder, main_layout, view_loading,
   * view_nav_bar_holder, and only the first missing one is reported.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = R.id.bottom_navigation_view;
      BottomNavigationView bottomNavigationView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.fragment_holder;
      FrameLayout fragmentHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentHolder == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.view_loading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // This nested bind runs before view_nav_bar_holder is checked, so an exception from it takes
      // precedence over a missing nav bar holder.
      LayoutProgressBinding binding_viewLoading = LayoutProgressBinding.bind(viewLoading);

      id = R.id.view_nav_bar_holder;
      LinearLayout viewNavBarHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewNavBarHolder == null) {
        break missingId;
      }

      // Reached only when all five IDs have resolved; the root cast to LinearLayout happens here,
      // after the lookups.
      return new ActivityMainBinding((LinearLayout) rootView, bottomNavigationView, fragmentHolder,
          mainLayout, binding_viewLoading, viewNavBarHolder);
    }
    // For example, if main_layout is missing, id was last set to R.id.main_layout before the
    // break, so that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
