/*
 * Looks up the views of activity_about once by id and keeps them in final fields, so an activity
 * can use them without further lookups. inflate builds the layout without attaching it, adds the
 * root to the parent only when asked, and hands it to bind. bind checks each required view in turn
 * and either returns a full binding or throws. The app bar is an included layout, bound through
 * its own AppBarLayoutBinding.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.uiutils.R;

/**
 * Holds the views of activity_about: application name, version, website and support address,
 * and the rows that open the website and the support mail.
 */
public final class ActivityAboutBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's top element must be a LinearLayout or
   * bind fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final TextView txtApplicationName;

  public final TextView txtSupportEmail;

  public final TextView txtVersion;

  public final TextView txtWebsite;

  public final AppBarLayoutBinding viewAppBar;

  public final LinearLayout viewSupportEmail;

  public final LinearLayout viewWebsite;

  private ActivityAboutBinding(LinearLayout rootView, TextView txtApplicationName,
      TextView txtSupportEmail, TextView txtVersion, TextView txtWebsite,
      AppBarLayoutBinding viewAppBar, LinearLayout viewSupportEmail, LinearLayout viewWebsite) {
    this.rootView = rootView;
    this.txtApplicationName = txtApplicationName;
    this.txtSupportEmail = txtSupportEmail;
    this.txtVersion = txtVersion;
    this.txtWebsite = txtWebsite;
    this.viewAppBar = viewAppBar;
    this.viewSupportEmail = viewSupportEmail;
    this.viewWebsite = viewWebsite;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToParent false, the view is built with no parent and left
    // unattached.
    return inflate(inflater, null, false);
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false and calling addView below keeps attachment in one place. With
    // attachToParent true, parent must not be null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAboutBinding bind(View rootView) {
    // id holds the last view looked up, so the exception names the missing one.
    int id;
    // Labelled block: each missing view breaks out to the throw below, and only a complete set of
    // views reaches the return. For example, if txt_version is absent, id is R.id.txt_version at
    // the break, and the message names that resource.
    missingId: {
      id = R.id.txt_application_name;
      TextView txtApplicationName = ViewBindings.findChildViewById(rootView, id);
      if (txtApplicationName == null) {
        break missingId;
      }

      id = R.id.txt_support_email;
      TextView txtSupportEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtSupportEmail == null) {
        break missingId;
      }

      id = R.id.txt_version;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.txt_website;
      TextView txtWebsite = ViewBindings.findChildViewById(rootView, id);
      if (txtWebsite == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // The included app bar is bound right away, so any failure of AppBarLayoutBinding.bind
      // happens before the later views are checked.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_support_email;
      LinearLayout viewSupportEmail = ViewBindings.findChildViewById(rootView, id);
      if (viewSupportEmail == null) {
        break missingId;
      }

      id = R.id.view_website;
      LinearLayout viewWebsite = ViewBindings.findChildViewById(rootView, id);
      if (viewWebsite == null) {
        break missingId;
      }

      return new ActivityAboutBinding((LinearLayout) rootView, txtApplicationName,
          txtSupportEmail, txtVersion, txtWebsite, binding_viewAppBar, viewSupportEmail,
          viewWebsite);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
