/*
 * Binds content_event, the content part of activity_event. It covers one person with image, name
 * and email, a date field with its input layout, and the event list with a progress bar and an
 * empty-state text. bind looks up the eight views one after another and builds the binding only
 * when all of them are found. The first absent view ends the lookup with a NullPointerException
 * that names it. The root must be a RelativeLayout, since bind casts to it.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnenor.uiutils.R;

/**
 * Holds the views of content_event, the content part of activity_event: the person, the date
 * filter and the list of events with its loading and empty views.
 */
public final class ContentEventBinding {
  private final RelativeLayout rootView;

  public final ImageView imgPerson;

  public final TextInputLayout layoutDate;

  /**
   * listEvents, viewEmpty and viewLoading all belong to the event list. This class sets none of
   * their visibility, so choosing which one shows is left to the code that uses the binding.
   */
  public final RecyclerView listEvents;

  public final TextInputEditText txtDate;

  public final TextView txtEmail;

  public final TextView txtPersonName;

  public final TextView viewEmpty;

  public final ProgressBar viewLoading;

  private ContentEventBinding(RelativeLayout rootView, ImageView imgPerson,
      TextInputLayout layoutDate, RecyclerView listEvents, TextInputEditText txtDate,
      TextView txtEmail, TextView txtPersonName, TextView viewEmpty, ProgressBar viewLoading) {
    this.rootView = rootView;
    this.imgPerson = imgPerson;
    this.layoutDate = layoutDate;
    this.listEvents = listEvents;
    this.txtDate = txtDate;
    this.txtEmail = txtEmail;
    this.txtPersonName = txtPersonName;
    this.viewEmpty = viewEmpty;
    this.viewLoading = viewLoading;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ContentEventBinding inflate(LayoutInflater inflater) {
    // Shortcut for a detached view: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  public static ContentEventBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false always returns the inflated root itself rather than the
    // parent, so bind receives the content view. Attachment happens by hand below.
    View root = inflater.inflate(R.layout.content_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContentEventBinding bind(View rootView) {
    // id holds the last view looked up, so the exception names the missing one.
    int id;
    // Lookups follow the field order. On the first null, id still holds that view's id (for
    // example R.id.list_events if the list is absent), and control jumps past the return to the
    // throw.
    missingId: {
      id = R.id.img_person;
      ImageView imgPerson = ViewBindings.findChildViewById(rootView, id);
      if (imgPerson == null) {
        break missingId;
      }

      id = R.id.layout_date;
      TextInputLayout layoutDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutDate == null) {
        break missingId;
      }

      id = R.id.list_events;
      RecyclerView listEvents = ViewBindings.findChildViewById(rootView, id);
      if (listEvents == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextInputEditText txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_person_name;
      TextView txtPersonName = ViewBindings.findChildViewById(rootView, id);
      if (txtPersonName == null) {
        break missingId;
      }

      id = R.id.view_empty;
      TextView viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = R.id.view_loading;
      ProgressBar viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new ContentEventBinding((RelativeLayout) rootView, imgPerson, layoutDate, listEvents,
          txtDate, txtEmail, txtPersonName, viewEmpty, viewLoading);
    }
    // Resolves id to its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
