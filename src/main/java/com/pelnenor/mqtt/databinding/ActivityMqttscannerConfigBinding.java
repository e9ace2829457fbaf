/*
 * Holds typed references to the views of the MQTT scanner configuration layout, so callers can use
 * fields instead of repeated lookups. The inflate overloads build the view tree and hand it to
 * bind. bind looks up each required child by id and either returns a fully populated binding or
 * throws, naming the first id it could not find. The included app bar is wrapped in its own
 * AppBarLayoutBinding. Every field is final and set once in the private constructor, so instances
 * come only from inflate or bind.
 */
package com.pelnenor.mqtt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.mqtt.R;

public final class ActivityMqttscannerConfigBinding {
  /**
   * The top-level layout, exposed through getRoot; bind passes the same object as the main field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnOk;

  @NonNull
  public final CheckBox chkDefaultBroker;

  @NonNull
  public final CheckBox chkEnableAuthentication;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it refers to the same object as
   * rootView.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RecyclerView rvSubscribers;

  @NonNull
  public final TextInputEditText textBroker;

  @NonNull
  public final TextInputEditText textPassword;

  @NonNull
  public final TextInputEditText textUserName;

  @NonNull
  public final TextView txtNoSubscribers;

  /**
   * A binding for the included app bar layout rather than a raw view; its children are resolved by
   * AppBarLayoutBinding.bind.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final LinearLayout viewAuthentication;

  @NonNull
  public final LinearLayout viewCustomBroker;

  /**
   * Only bind calls this, after it has confirmed that every view is present.
   */
  private ActivityMqttscannerConfigBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnAdd, @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnOk,
      @NonNull CheckBox chkDefaultBroker, @NonNull CheckBox chkEnableAuthentication,
      @NonNull LinearLayout main, @NonNull RecyclerView rvSubscribers,
      @NonNull TextInputEditText textBroker, @NonNull TextInputEditText textPassword,
      @NonNull TextInputEditText textUserName, @NonNull TextView txtNoSubscribers,
      @NonNull AppBarLayoutBinding viewAppBar, @NonNull LinearLayout viewAuthentication,
      @NonNull LinearLayout viewCustomBroker) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.chkDefaultBroker = chkDefaultBroker;
    this.chkEnableAuthentication = chkEnableAuthentication;
    this.main = main;
    this.rvSubscribers = rvSubscribers;
    this.textBroker = textBroker;
    this.textPassword = textPassword;
    this.textUserName = textUserName;
    this.txtNoSubscribers = txtNoSubscribers;
    this.viewAppBar = viewAppBar;
    this.viewAuthentication = viewAuthentication;
    this.viewCustomBroker = viewCustomBroker;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMqttscannerConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMqttscannerConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout parameters here; attaching
    // happens below, and only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_mqttscanner_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding always follows inflation, so a layout that lacks any required id fails at this
    // point.
    return bind(root);
  }

  @NonNull
  public static ActivityMqttscannerConfigBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break the error can name the exact
    // view that was missing.
    int id;
    // Each null lookup breaks out of this labelled block; reaching the return inside it means
    // every view was found.
    missingId: {
      id = R.id.btn_add;
      ImageView btnAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MaterialButton btnCancel = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      MaterialButton btnOk = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.chk_default_broker;
      CheckBox chkDefaultBroker = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkDefaultBroker == null) {
        break missingId;
      }

      id = R.id.chk_enable_authentication;
      CheckBox chkEnableAuthentication = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkEnableAuthentication == null) {
        break missingId;
      }

      // Cast without a lookup, so a root that is not a LinearLayout throws ClassCastException
      // instead of the missing-view error.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.rv_subscribers;
      RecyclerView rvSubscribers = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSubscribers == null) {
        break missingId;
      }

      id = R.id.text_broker;
      TextInputEditText textBroker = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textBroker == null) {
        break missingId;
      }

      id = R.id.text_password;
      TextInputEditText textPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textPassword == null) {
        break missingId;
      }

      id = R.id.text_user_name;
      TextInputEditText textUserName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textUserName == null) {
        break missingId;
      }

      id = R.id.txt_no_subscribers;
      TextView txtNoSubscribers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtNoSubscribers == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Fetched as a plain View because it is the root of an included layout whose own children
      // are bound next.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_authentication;
      LinearLayout viewAuthentication = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewAuthentication == null) {
        break missingId;
      }

      id = R.id.view_custom_broker;
      LinearLayout viewCustomBroker = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewCustomBroker == null) {
        break missingId;
      }

      return new ActivityMqttscannerConfigBinding((LinearLayout) rootView, btnAdd, btnCancel,
          btnOk, chkDefaultBroker, chkEnableAuthentication, main, rvSubscribers, textBroker,
          textPassword, textUserName, txtNoSubscribers, binding_viewAppBar, viewAuthentication,
          viewCustomBroker);
    }
    // Reached only through a break; the last id tried is converted to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
