/*
 * Gives the test screen typed access to its identify button and log text view, each found once by
 * id. inflate builds the tree and passes it to bind, which returns the holder or throws naming the
 * first missing id.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

public final class ActivityTestBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnIdentify;

  @NonNull
  public final TextView txtLog;

  private ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnIdentify,
      @NonNull TextView txtLog) {
    this.rootView = rootView;
    this.btnIdentify = btnIdentify;
    this.txtLog = txtLog;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes root the layout itself; the optional parent only
    // supplies layout params before the manual addView below.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the missing view, reaching the throw;
    // success returns from inside.
    missingId: {
      id = R.id.btn_identify;
      Button btnIdentify = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnIdentify == null) {
        break missingId;
      }

      id = R.id.txt_log;
      TextView txtLog = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLog == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityTestBinding((LinearLayout) rootView, btnIdentify, txtLog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
