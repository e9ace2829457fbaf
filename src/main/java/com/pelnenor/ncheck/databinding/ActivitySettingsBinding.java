/*
 * Wraps the activity_settings layout, exposing the FrameLayout with ID settings_fragment and the
 * included app bar. inflate creates the tree and optionally adds it to a parent. bind then looks
 * up both children, binds the app bar through AppBarLayoutBinding, and stores them with the
 * RelativeLayout root; a missing child aborts with a NullPointerException naming its ID.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivitySettingsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout settingsFragment;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout settingsFragment, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.settingsFragment = settingsFragment;
    this.viewAppBar = viewAppBar;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public RelativeLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while still letting parent supply layout
    // parameters; attaching happens in the next step and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // settings_fragment is checked before view_app_bar, so if both are absent the message names
    // settings_fragment.
    missingId: {
      id = R.id.settings_fragment;
      FrameLayout settingsFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsFragment == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      return new ActivitySettingsBinding((RelativeLayout) rootView, settingsFragment,
          binding_viewAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
