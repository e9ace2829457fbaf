/*
 * Binds the export layout, rooted at a FrameLayout, to a directory image and text field, an export
 * button, two checkboxes, a loading ProgressBar and a password input. bind looks up seven children
 * by id and takes the eighth field, mainContent, from the root itself. The first missing child
 * ends the lookups with an exception naming it; otherwise a fixed holder is returned.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.ncheck.R;

public final class FragmentExportBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnDirectory;

  @NonNull
  public final Button btnExport;

  @NonNull
  public final CheckBox chkEventlog;

  @NonNull
  public final CheckBox chkPerson;

  @NonNull
  public final ProgressBar loadingDetails;

  /**
   * Same object as the root, so mainContent and getRoot return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final EditText txtDirectory;

  @NonNull
  public final TextInputEditText txtPassword;

  private FragmentExportBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnDirectory,
      @NonNull Button btnExport, @NonNull CheckBox chkEventlog, @NonNull CheckBox chkPerson,
      @NonNull ProgressBar loadingDetails, @NonNull FrameLayout mainContent,
      @NonNull EditText txtDirectory, @NonNull TextInputEditText txtPassword) {
    this.rootView = rootView;
    this.btnDirectory = btnDirectory;
    this.btnExport = btnExport;
    this.chkEventlog = chkEventlog;
    this.chkPerson = chkPerson;
    this.loadingDetails = loadingDetails;
    this.mainContent = mainContent;
    this.txtDirectory = txtDirectory;
    this.txtPassword = txtPassword;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only; when attachToParent is true, addView needs it to
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each null lookup breaks out with id set to that view. For example, if chk_person is missing,
    // the exception names chk_person, and loading_details, txt_directory and txt_password are not
    // searched.
    missingId: {
      id = R.id.btn_directory;
      ImageView btnDirectory = ViewBindings.findChildViewById(rootView, id);
      if (btnDirectory == null) {
        break missingId;
      }

      id = R.id.btn_export;
      Button btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.chk_eventlog;
      CheckBox chkEventlog = ViewBindings.findChildViewById(rootView, id);
      if (chkEventlog == null) {
        break missingId;
      }

      id = R.id.chk_person;
      CheckBox chkPerson = ViewBindings.findChildViewById(rootView, id);
      if (chkPerson == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      // Not searched for, because findChildViewById only looks below the root. This cast runs
      // before txt_directory is checked, so a root that is not a FrameLayout throws
      // ClassCastException even if later views are missing. id is not reassigned here, but nothing
      // can break out before the next assignment.
      FrameLayout mainContent = (FrameLayout) rootView;

      id = R.id.txt_directory;
      EditText txtDirectory = ViewBindings.findChildViewById(rootView, id);
      if (txtDirectory == null) {
        break missingId;
      }

      id = R.id.txt_password;
      TextInputEditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      // The second cast of the same root cannot fail, because the cast that produced mainContent
      // already succeeded.
      return new FragmentExportBinding((FrameLayout) rootView, btnDirectory, btnExport, chkEventlog,
          chkPerson, loadingDetails, mainContent, txtDirectory, txtPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
