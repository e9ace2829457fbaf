/*
 * Wraps an inflated item_eventlog card so callers reach its five text views through typed final
 * fields instead of repeated lookups. Both inflate overloads load the layout and hand its root to
 * bind. bind resolves every child by id and builds the holder. bind can also be called directly on
 * a root view that already exists. The instance only holds references, which are set once in the
 * private constructor and never reassigned.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.ncheck.R;

public final class ItemEventlogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtEmpCode;

  @NonNull
  public final TextView txtEvent;

  @NonNull
  public final TextView txtEventDescription;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtTime;

  private ItemEventlogBinding(@NonNull CardView rootView, @NonNull TextView txtEmpCode,
      @NonNull TextView txtEvent, @NonNull TextView txtEventDescription, @NonNull TextView txtName,
      @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.txtEmpCode = txtEmpCode;
    this.txtEvent = txtEvent;
    this.txtEventDescription = txtEventDescription;
    this.txtName = txtName;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventlogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the card gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned View is the card itself rather
    // than the parent. parent still supplies layout params when it is given. Attaching is done by
    // hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_eventlog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventlogBinding bind(@NonNull View rootView) {
    int id;
    // id is stored before each search, so a break leaves id holding the first view that is
    // missing. For example, if txt_event is absent, txt_event_description and later views are
    // never searched and the message names txt_event.
    missingId: {
      id = R.id.txt_emp_code;
      TextView txtEmpCode = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpCode == null) {
        break missingId;
      }

      id = R.id.txt_event;
      TextView txtEvent = ViewBindings.findChildViewById(rootView, id);
      if (txtEvent == null) {
        break missingId;
      }

      id = R.id.txt_event_description;
      TextView txtEventDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtEventDescription == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView; any other root type throws
      // ClassCastException here.
      return new ItemEventlogBinding((CardView) rootView, txtEmpCode, txtEvent, txtEventDescription,
          txtName, txtTime);
    }
    // getResourceName turns the int left by the break into its package:type/entry name, so the
    // NullPointerException names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
