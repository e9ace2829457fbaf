/*
 * Binds activity_event, which consists of an included app bar and an included content part, each
 * bound by its own binding class. inflate creates the layout without attaching it, adds it to the
 * parent only when attachToParent is true, and passes it to bind. bind returns the binding or
 * throws if either part is absent.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.uiutils.R;

/**
 * Holds the views of activity_event: the app bar and the content with the person, the date
 * filter and the list of events.
 */
public final class ActivityEventBinding {
  private final LinearLayout rootView;

  public final AppBarLayoutBinding viewAppBar;

  /**
   * Gives access to the person, the date filter and the event list through ContentEventBinding.
   */
  public final ContentEventBinding viewContent;

  private ActivityEventBinding(LinearLayout rootView, AppBarLayoutBinding viewAppBar,
      ContentEventBinding viewContent) {
    this.rootView = rootView;
    this.viewAppBar = viewAppBar;
    this.viewContent = viewContent;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityEventBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityEventBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityEventBinding bind(View rootView) {
    // id holds the last view looked up, so the exception names the missing one.
    int id;
    // If view_app_bar or view_content is missing, id keeps that view's id and control jumps to the
    // throw.
    missingId: {
      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_content;
      View viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }
      // ContentEventBinding.bind checks every view of the content part, so a view missing inside
      // the content fails there rather than here.
      ContentEventBinding binding_viewContent = ContentEventBinding.bind(viewContent);

      return new ActivityEventBinding((LinearLayout) rootView, binding_viewAppBar,
          binding_viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
