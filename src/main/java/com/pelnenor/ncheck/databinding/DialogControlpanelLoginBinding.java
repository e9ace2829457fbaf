/*
 * Binds the control panel login dialog layout, holding a password field, a content container and
 * an included progress layout, each found once by id. As in the other bindings, inflate builds the
 * tree and bind throws on the first missing id in lookup order. The progress include is exposed as
 * its own binding object, so its inner views are reached through viewProgress rather than by
 * searching the tree again.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.LayoutProgressBinding;
import com.pelnenor.ncheck.R;

public final class DialogControlpanelLoginBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText textPassword;

  @NonNull
  public final LinearLayout viewContent;

  /**
   * Nested binding for the included progress layout, not the raw view.
   */
  @NonNull
  public final LayoutProgressBinding viewProgress;

  private DialogControlpanelLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText textPassword, @NonNull LinearLayout viewContent,
      @NonNull LayoutProgressBinding viewProgress) {
    this.rootView = rootView;
    this.textPassword = textPassword;
    this.viewContent = viewContent;
    this.viewProgress = viewProgress;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogControlpanelLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogControlpanelLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only sizes the layout params; attaching happens through addView so
    // that bind receives the dialog's own root.
    View root = inflater.inflate(R.layout.dialog_controlpanel_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogControlpanelLoginBinding bind(@NonNull View rootView) {
    int id;
    // Any null result below breaks to the throw, with id naming the view that was not found.
    missingId: {
      id = R.id.text_password;
      TextInputEditText textPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textPassword == null) {
        break missingId;
      }

      id = R.id.view_content;
      LinearLayout viewContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.view_progress;
      // The include is found as a plain View and wrapped by LayoutProgressBinding on the next
      // step.
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      LayoutProgressBinding binding_viewProgress = LayoutProgressBinding.bind(viewProgress);

      // Returns only after all three lookups succeeded; the root must be a RelativeLayout for the
      // cast.
      return new DialogControlpanelLoginBinding((RelativeLayout) rootView, textPassword,
          viewContent, binding_viewProgress);
    }
    // Turns the failed numeric id into a readable resource name, e.g. id/view_progress when the
    // include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
