/*
 * Gives typed access to a LinearLayout loading panel, the app bar, the ViewPager2 and the tab bar
 * of activity_control_panel_settings, under a RelativeLayout root. inflate creates the layout
 * unattached and passes its root to bind. bind finds each required child by id and wraps the two
 * bars in their own binding types. It returns only a complete binding, and otherwise throws a
 * NullPointerException naming the first id found missing.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.commonutils.databinding.AppBarTabLayoutBinding;
import com.pelnenor.ncheck.R;

public final class ActivityControlPanelSettingsBinding {
  private final RelativeLayout rootView;

  public final LinearLayout loadingDetails;

  public final AppBarLayoutBinding viewAppBar;

  public final ViewPager2 viewPager;

  public final AppBarTabLayoutBinding viewTabs;

  private ActivityControlPanelSettingsBinding(RelativeLayout rootView,
      LinearLayout loadingDetails, AppBarLayoutBinding viewAppBar,
      ViewPager2 viewPager, AppBarTabLayoutBinding viewTabs) {
    this.rootView = rootView;
    this.loadingDetails = loadingDetails;
    this.viewAppBar = viewAppBar;
    this.viewPager = viewPager;
    this.viewTabs = viewTabs;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityControlPanelSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityControlPanelSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since addView is called on it
    // otherwise.
    View root = inflater.inflate(R.layout.activity_control_panel_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityControlPanelSettingsBinding bind(View rootView) {
    // id tracks the current lookup; for example, if view_tabs is the only absent view, the first
    // three lookups succeed and the message names view_tabs.
    int id;
    missingId: {
      id = R.id.loading_details;
      // loading_details must be a LinearLayout here; a view of another type under that id fails
      // the cast with a ClassCastException rather than reaching the missing-id exception.
      LinearLayout loadingDetails = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_tabs;
      View viewTabs = ViewBindings.findChildViewById(rootView, id);
      if (viewTabs == null) {
        break missingId;
      }
      AppBarTabLayoutBinding binding_viewTabs = AppBarTabLayoutBinding.bind(viewTabs);

      return new ActivityControlPanelSettingsBinding((RelativeLayout) rootView, loadingDetails,
          binding_viewAppBar, viewPager, binding_viewTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
