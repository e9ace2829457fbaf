/*
 * Holds typed references to the ten required child views of the fragment_settings_shift layout
 * under a RelativeLayout root: three ImageViews, two Buttons, a progress bar, three text views and
 * a linear layout. The inflate overloads turn the layout into a view tree and pass its root to
 * bind. bind finds each child by id, stops at the first one absent, and otherwise hands all ten to
 * the private constructor.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

public final class FragmentSettingsShiftBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared and cast as ImageView, as are btnShiftend and btnShiftstart. Changing any of these
   * views in the layout to a class that is not an ImageView breaks the cast in bind.
   */
  @NonNull
  public final ImageView btnDaystart;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView btnShiftend;

  @NonNull
  public final ImageView btnShiftstart;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView txtDayStart;

  @NonNull
  public final TextView txtShiftEnd;

  @NonNull
  public final TextView txtShiftStart;

  @NonNull
  public final LinearLayout viewActions;

  /**
   * Only bind calls this, after every view passed in has been found, so no field is ever null.
   */
  private FragmentSettingsShiftBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnDaystart, @NonNull Button btnReset, @NonNull Button btnSave,
      @NonNull ImageView btnShiftend, @NonNull ImageView btnShiftstart,
      @NonNull ProgressBar progress, @NonNull TextView txtDayStart, @NonNull TextView txtShiftEnd,
      @NonNull TextView txtShiftStart, @NonNull LinearLayout viewActions) {
    this.rootView = rootView;
    this.btnDaystart = btnDaystart;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.btnShiftend = btnShiftend;
    this.btnShiftstart = btnShiftstart;
    this.progress = progress;
    this.txtDayStart = txtDayStart;
    this.txtShiftEnd = txtShiftEnd;
    this.txtShiftStart = txtShiftStart;
    this.viewActions = viewActions;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root's layout_* attributes are not applied as
   * LayoutParams.
   */
  @NonNull
  public static FragmentSettingsShiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent to get LayoutParams but never lets LayoutInflater attach, so bind gets
   * the layout root. A true attachToParent with a null parent throws NullPointerException at
   * addView.
   */
  @NonNull
  public static FragmentSettingsShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings_shift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casts rootView to RelativeLayout only at the end, so a wrong root type surfaces only after
   * every child lookup succeeds.
   */
  @NonNull
  public static FragmentSettingsShiftBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_daystart;
      ImageView btnDaystart = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnDaystart == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      Button btnReset = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_shiftend;
      ImageView btnShiftend = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnShiftend == null) {
        break missingId;
      }

      id = R.id.btn_shiftstart;
      ImageView btnShiftstart = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnShiftstart == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_day_start;
      TextView txtDayStart = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDayStart == null) {
        break missingId;
      }

      id = R.id.txt_shift_end;
      TextView txtShiftEnd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtShiftEnd == null) {
        break missingId;
      }

      id = R.id.txt_shift_start;
      TextView txtShiftStart = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtShiftStart == null) {
        break missingId;
      }

      id = R.id.view_actions;
      LinearLayout viewActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      return new FragmentSettingsShiftBinding((RelativeLayout) rootView, btnDaystart, btnReset,
          btnSave, btnShiftend, btnShiftstart, progress, txtDayStart, txtShiftEnd, txtShiftStart,
          viewActions);
    }
    // Example: with btn_save missing, lookups stop right after btn_reset succeeds and id holds
    // R.id.btn_save. The exception text ends with its full resource name, such as
    // package:id/btn_save, and the views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
