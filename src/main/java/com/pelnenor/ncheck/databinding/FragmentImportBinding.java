/*
 * Binds the import layout, rooted at a FrameLayout, to a directory image and text field, an import
 * button, three checkboxes, a loading ProgressBar, a password input and a warning TextView.
 * inflate creates the tree and delegates to bind. bind finds nine children by id in order and
 * reuses the root as mainContent. The first absent child stops the search and raises an exception
 * that names its id; otherwise the holder is returned with final fields.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.ncheck.R;

public final class FragmentImportBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnDirectory;

  @NonNull
  public final Button btnImport;

  @NonNull
  public final CheckBox chkAuthData;

  @NonNull
  public final CheckBox chkEventlog;

  @NonNull
  public final CheckBox chkPerson;

  @NonNull
  public final ProgressBar loadingDetails;

  /**
   * The same object as the root view, so getRoot and mainContent refer to one FrameLayout.
   */
  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final EditText txtDirectory;

  @NonNull
  public final TextInputEditText txtPassword;

  @NonNull
  public final TextView txtWarning;

  /**
   * Private, so instances exist only through bind, after every view has been found.
   */
  private FragmentImportBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnDirectory,
      @NonNull Button btnImport, @NonNull CheckBox chkAuthData, @NonNull CheckBox chkEventlog,
      @NonNull CheckBox chkPerson, @NonNull ProgressBar loadingDetails,
      @NonNull FrameLayout mainContent, @NonNull EditText txtDirectory,
      @NonNull TextInputEditText txtPassword, @NonNull TextView txtWarning) {
    this.rootView = rootView;
    this.btnDirectory = btnDirectory;
    this.btnImport = btnImport;
    this.chkAuthData = chkAuthData;
    this.chkEventlog = chkEventlog;
    this.chkPerson = chkPerson;
    this.loadingDetails = loadingDetails;
    this.mainContent = mainContent;
    this.txtDirectory = txtDirectory;
    this.txtPassword = txtPassword;
    this.txtWarning = txtWarning;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters; attaching happens through addView below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // id follows the lookup in progress, so a break reports the first view not found. For example,
    // if chk_auth_data is absent, the exception names chk_auth_data and the remaining seven
    // lookups are skipped.
    missingId: {
      id = R.id.btn_directory;
      ImageView btnDirectory = ViewBindings.findChildViewById(rootView, id);
      if (btnDirectory == null) {
        break missingId;
      }

      id = R.id.btn_import;
      Button btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.chk_auth_data;
      CheckBox chkAuthData = ViewBindings.findChildViewById(rootView, id);
      if (chkAuthData == null) {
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

      // The root is taken directly because lookups only search below it. This cast comes before
      // the txt_directory, txt_password and txt_warning checks, so a non-FrameLayout root throws
      // ClassCastException first. id keeps R.id.loading_details meanwhile, but no break can happen
      // before it is reassigned.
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

      id = R.id.txt_warning;
      // Cast on assignment, so a view with this id that is not a TextView throws
      // ClassCastException instead of the missing-view exception.
      TextView txtWarning = ViewBindings.findChildViewById(rootView, id);
      if (txtWarning == null) {
        break missingId;
      }

      // The repeated cast of rootView cannot fail, because the cast for mainContent already
      // succeeded.
      return new FragmentImportBinding((FrameLayout) rootView, btnDirectory, btnImport, chkAuthData,
          chkEventlog, chkPerson, loadingDetails, mainContent, txtDirectory, txtPassword,
          txtWarning);
    }
    // getResourceName gives the qualified package:type/entry name, which is appended to the fixed
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
