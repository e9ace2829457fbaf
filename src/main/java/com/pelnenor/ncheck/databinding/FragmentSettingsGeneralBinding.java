/*
 * Binds the widgets of the fragment_settings_general layout to typed public fields. Either inflate
 * overload inflates the layout and passes its root to bind; bind can also be called on a root
 * inflated elsewhere. bind looks up all fifteen child views in a fixed order and constructs the
 * binding only when every one is present, so no field of an instance is null. The first absent
 * view stops the lookups and produces a NullPointerException that names its resource.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

/**
 * Every field is final and set once by the private constructor, and only bind calls that
 * constructor.
 */
public final class FragmentSettingsGeneralBinding {
    private final RelativeLayout rootView;

    public final Button btnReset;

    public final Button btnSave;

    public final CheckBox checkEmptyPassword;

    public final CheckBox chkEnableManuelEventSelection;

    public final EditText edtxtUnidentifiedEventlogCount;

    public final LinearLayout layoutManualCaptureOptions;

    public final LinearLayout passwordView;

    public final ProgressBar progress;

    public final RadioButton radioCheckinCheckoutSelection;

    public final RadioButton radioSelectStartButton;

    public final RadioGroup radiogroupManualCaptureOptions;

    public final Spinner spnEventLogImageSize;

    /**
     * textConfirm and textPassword are Material TextInputEditText views. bind casts to that class,
     * so plain EditText views under these ids would fail with ClassCastException.
     */
    public final TextInputEditText textConfirm;

    public final TextInputEditText textPassword;

    public final LinearLayout viewActions;

    /**
     * Parameter order must line up with the argument list in bind. Several neighbouring parameters
     * share a type (two CheckBoxes, two RadioButtons, two TextInputEditTexts), so a swap would
     * compile but cross the fields.
     */
    private FragmentSettingsGeneralBinding(RelativeLayout rootView, Button btnReset, Button btnSave,
            CheckBox checkEmptyPassword, CheckBox chkEnableManuelEventSelection,
            EditText edtxtUnidentifiedEventlogCount, LinearLayout layoutManualCaptureOptions, LinearLayout passwordView,
            ProgressBar progress, RadioButton radioCheckinCheckoutSelection, RadioButton radioSelectStartButton,
            RadioGroup radiogroupManualCaptureOptions, Spinner spnEventLogImageSize, TextInputEditText textConfirm,
            TextInputEditText textPassword, LinearLayout viewActions) {
        this.rootView = rootView;
        this.btnReset = btnReset;
        this.btnSave = btnSave;
        this.checkEmptyPassword = checkEmptyPassword;
        this.chkEnableManuelEventSelection = chkEnableManuelEventSelection;
        this.edtxtUnidentifiedEventlogCount = edtxtUnidentifiedEventlogCount;
        this.layoutManualCaptureOptions = layoutManualCaptureOptions;
        this.passwordView = passwordView;
        this.progress = progress;
        this.radioCheckinCheckoutSelection = radioCheckinCheckoutSelection;
        this.radioSelectStartButton = radioSelectStartButton;
        this.radiogroupManualCaptureOptions = radiogroupManualCaptureOptions;
        this.spnEventLogImageSize = spnEventLogImageSize;
        this.textConfirm = textConfirm;
        this.textPassword = textPassword;
        this.viewActions = viewActions;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the layout parameters on the XML root are dropped, and the caller must
     * attach getRoot itself.
     */
    public static FragmentSettingsGeneralBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout parameters, so the inflater returns the layout root rather
     * than the parent. Attaching is done manually, and attachToParent set to true with a null
     * parent fails at addView.
     */
    public static FragmentSettingsGeneralBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings_general, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSettingsGeneralBinding bind(View rootView) {
        int id;
        // If several views are missing, only the first one in this order is reported, because the
        // block is left at the first null lookup.
        missingId: {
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

            id = R.id.check_empty_password;
            CheckBox checkEmptyPassword = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkEmptyPassword == null) {
                break missingId;
            }

            id = R.id.chk_enable_manuel_event_selection;
            CheckBox chkEnableManuelEventSelection = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (chkEnableManuelEventSelection == null) {
                break missingId;
            }

            id = R.id.edtxt_unidentified_eventlog_count;
            EditText edtxtUnidentifiedEventlogCount = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (edtxtUnidentifiedEventlogCount == null) {
                break missingId;
            }

            id = R.id.layout_manual_capture_options;
            LinearLayout layoutManualCaptureOptions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutManualCaptureOptions == null) {
                break missingId;
            }

            id = R.id.password_view;
            LinearLayout passwordView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (passwordView == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // Each radio button and its group are looked up separately from the root, so the
            // binding does not check that the buttons sit inside radiogroupManualCaptureOptions.
            id = R.id.radio_checkin_checkout_selection;
            RadioButton radioCheckinCheckoutSelection = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioCheckinCheckoutSelection == null) {
                break missingId;
            }

            id = R.id.radio_select_start_button;
            RadioButton radioSelectStartButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioSelectStartButton == null) {
                break missingId;
            }

            id = R.id.radiogroup_manual_capture_options;
            RadioGroup radiogroupManualCaptureOptions = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (radiogroupManualCaptureOptions == null) {
                break missingId;
            }

            id = R.id.spn_event_log_image_size;
            Spinner spnEventLogImageSize = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (spnEventLogImageSize == null) {
                break missingId;
            }

            id = R.id.text_confirm;
            TextInputEditText textConfirm = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (textConfirm == null) {
                break missingId;
            }

            id = R.id.text_password;
            TextInputEditText textPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (textPassword == null) {
                break missingId;
            }

            id = R.id.view_actions;
            LinearLayout viewActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewActions == null) {
                break missingId;
            }

            // Reached only after all fifteen checks pass. The root cast requires a RelativeLayout
            // at the top of the layout.
            return new FragmentSettingsGeneralBinding((RelativeLayout) rootView, btnReset, btnSave,
                    checkEmptyPassword, chkEnableManuelEventSelection, edtxtUnidentifiedEventlogCount,
                    layoutManualCaptureOptions, passwordView, progress, radioCheckinCheckoutSelection,
                    radioSelectStartButton, radiogroupManualCaptureOptions, spnEventLogImageSize, textConfirm,
                    textPassword, viewActions);
        }
        // Example: if every view is present except text_password, id is R.id.text_password here.
        // The message then reads "Missing required view with ID: " followed by the resource name
        // in package:id/text_password form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
