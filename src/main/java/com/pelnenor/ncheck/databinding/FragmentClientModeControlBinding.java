/*
 * Binds the client-mode control layout: a RelativeLayout root holding a FrameLayout container and
 * an included app bar. bind finds both children by id. It then wraps the app bar view in its own
 * AppBarLayoutBinding, so callers reach the nested views through viewAppBar rather than through
 * fields of this class.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class FragmentClientModeControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentHolder;

  /**
   * A nested binding rather than a view; its root is the view found under R.id.view_app_bar.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private FragmentClientModeControlBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentHolder, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.fragmentHolder = fragmentHolder;
    this.viewAppBar = viewAppBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClientModeControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClientModeControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters; attaching is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_client_mode_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClientModeControlBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fragment_holder;
      FrameLayout fragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHolder == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Looked up as a plain View, because only the nested binding needs its concrete type.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // Runs only after the null check, so AppBarLayoutBinding.bind always receives a found view.
      // Anything it throws is not caught here and does not go through the missingId message below.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      return new FragmentClientModeControlBinding((RelativeLayout) rootView, fragmentHolder,
          binding_viewAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
