/*
 * Binds the event selection control layout: a RelativeLayout root with a FrameLayout container, a
 * Material CircularProgressIndicator, a nested RelativeLayout and a status TextView. bind resolves
 * the four ids in order and throws, naming the first one missing. Otherwise it returns a holder
 * whose fields never change.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.pelnenor.ncheck.R;

public final class FragmentEventSelectionControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public final CircularProgressIndicator progress;

  /**
   * A RelativeLayout separate from the root; it is found by id among the root's descendants, not
   * taken from the root.
   */
  @NonNull
  public final RelativeLayout progressIdentifying;

  @NonNull
  public final TextView txtProgressStatus;

  private FragmentEventSelectionControlBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentHolder, @NonNull CircularProgressIndicator progress,
      @NonNull RelativeLayout progressIdentifying, @NonNull TextView txtProgressStatus) {
    this.rootView = rootView;
    this.fragmentHolder = fragmentHolder;
    this.progress = progress;
    this.progressIdentifying = progressIdentifying;
    this.txtProgressStatus = txtProgressStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventSelectionControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventSelectionControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout parameters during inflation; attaching happens through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_event_selection_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventSelectionControlBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A null result breaks out with id naming that view. If fragment_holder is absent, the
    // exception names it and none of the other three ids is searched.
    missingId: {
      id = R.id.fragment_holder;
      FrameLayout fragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHolder == null) {
        break missingId;
      }

      id = R.id.progress;
      // The found view is cast on assignment, so a view with id progress of another type throws
      // ClassCastException here instead of the missing-view exception.
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_identifying;
      RelativeLayout progressIdentifying = ViewBindings.findChildViewById(rootView, id);
      if (progressIdentifying == null) {
        break missingId;
      }

      id = R.id.txt_progress_status;
      TextView txtProgressStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, but only after all four
      // lookups succeed.
      return new FragmentEventSelectionControlBinding((RelativeLayout) rootView, fragmentHolder,
          progress, progressIdentifying, txtProgressStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
