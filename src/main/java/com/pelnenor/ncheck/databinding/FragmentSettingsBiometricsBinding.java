/*
 * Binds the widgets of the fragment_settings_biometrics layout to typed public fields, so callers
 * reach them without repeated lookups. Control enters through either inflate overload, which
 * inflates the layout and hands its root to bind, or through bind directly with a root inflated
 * elsewhere. bind resolves all thirty-two child views in one fixed order and only then calls the
 * private constructor, so every instance holds a complete set of non-null references. A layout
 * missing any required view ends in a NullPointerException naming the first absent id, never in a
 * partly filled binding.
 */
package com.pelnenor.ncheck.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.ncheck.R;

/**
 * Instances are immutable holders: every field is final and set once. The constructor is private,
 * so the only way to get one is through bind or an inflate overload.
 */
public final class FragmentSettingsBiometricsBinding {
    /**
     * Root of the inflated hierarchy, kept private and handed out through getRoot. bind casts the
     * given root to RelativeLayout, so the layout's top element must be that type.
     */
    private final RelativeLayout rootView;

    /**
     * Like every public view field below, this is never null once the binding exists, because bind
     * will not construct the object while any lookup returns null.
     */
    public final Button btnReset;

    public final Button btnSave;

    public final CheckBox chkHighSpeedFaceDetection;

    public final ProgressBar progress;

    public final SeekBar seekEnrollmentAccuracy;

    public final SeekBar seekFaceConfidence;

    public final SeekBar seekFaceQuality;

    public final SeekBar seekFaceYaw;

    public final SeekBar seekFingerQuality;

    public final SeekBar seekHatDetectionThredhold;

    public final SeekBar seekIrisQuality;

    public final SeekBar seekLivenessThredhold;

    public final SeekBar seekMaskDetectionThreshold;

    public final SeekBar seekRecognitionAccuracy;

    public final SeekBar seekVerificationAccuracy;

    public final Spinner spinnerHatDetection;

    public final Spinner spinnerLiveness;

    public final Spinner spinnerMaskDetection;

    public final TextView txtEnrollmentAccuracy;

    public final TextView txtFaceConfidence;

    public final TextView txtFaceQuality;

    public final TextView txtFaceYaw;

    public final TextView txtFingerQuality;

    public final TextView txtHatDetectionThreshold;

    public final TextView txtIrisQuality;

    public final TextView txtLivenessThreshold;

    public final TextView txtMaskDetectionThreshold;

    public final TextView txtRecognitionAccuracy;

    public final TextView txtVerificationAccuracy;

    public final LinearLayout viewActions;

    public final LinearLayout viewHatTreshold;

    public final LinearLayout viewMaskTreshold;

    /**
     * Only bind calls this, and it passes views already checked for null. The parameter order must
     * match the argument order in bind, since many parameters share a type (eleven SeekBars,
     * eleven TextViews), and a swap would still compile but wire fields to the wrong widgets.
     */
    private FragmentSettingsBiometricsBinding(RelativeLayout rootView, Button btnReset, Button btnSave,
            CheckBox chkHighSpeedFaceDetection, ProgressBar progress, SeekBar seekEnrollmentAccuracy,
            SeekBar seekFaceConfidence, SeekBar seekFaceQuality, SeekBar seekFaceYaw, SeekBar seekFingerQuality,
            SeekBar seekHatDetectionThredhold, SeekBar seekIrisQuality, SeekBar seekLivenessThredhold,
            SeekBar seekMaskDetectionThreshold, SeekBar seekRecognitionAccuracy, SeekBar seekVerificationAccuracy,
            Spinner spinnerHatDetection, Spinner spinnerLiveness, Spinner spinnerMaskDetection,
            TextView txtEnrollmentAccuracy, TextView txtFaceConfidence, TextView txtFaceQuality, TextView txtFaceYaw,
            TextView txtFingerQuality, TextView txtHatDetectionThreshold, TextView txtIrisQuality,
            TextView txtLivenessThreshold, TextView txtMaskDetectionThreshold, TextView txtRecognitionAccuracy,
            TextView txtVerificationAccuracy, LinearLayout viewActions, LinearLayout viewHatTreshold,
            LinearLayout viewMaskTreshold) {
        this.rootView = rootView;
        this.btnReset = btnReset;
        this.btnSave = btnSave;
        this.chkHighSpeedFaceDetection = chkHighSpeedFaceDetection;
        this.progress = progress;
        this.seekEnrollmentAccuracy = seekEnrollmentAccuracy;
        this.seekFaceConfidence = seekFaceConfidence;
        this.seekFaceQuality = seekFaceQuality;
        this.seekFaceYaw = seekFaceYaw;
        this.seekFingerQuality = seekFingerQuality;
        this.seekHatDetectionThredhold = seekHatDetectionThredhold;
        this.seekIrisQuality = seekIrisQuality;
        this.seekLivenessThredhold = seekLivenessThredhold;
        this.seekMaskDetectionThreshold = seekMaskDetectionThreshold;
        this.seekRecognitionAccuracy = seekRecognitionAccuracy;
        this.seekVerificationAccuracy = seekVerificationAccuracy;
        this.spinnerHatDetection = spinnerHatDetection;
        this.spinnerLiveness = spinnerLiveness;
        this.spinnerMaskDetection = spinnerMaskDetection;
        this.txtEnrollmentAccuracy = txtEnrollmentAccuracy;
        this.txtFaceConfidence = txtFaceConfidence;
        this.txtFaceQuality = txtFaceQuality;
        this.txtFaceYaw = txtFaceYaw;
        this.txtFingerQuality = txtFingerQuality;
        this.txtHatDetectionThreshold = txtHatDetectionThreshold;
        this.txtIrisQuality = txtIrisQuality;
        this.txtLivenessThreshold = txtLivenessThreshold;
        this.txtMaskDetectionThreshold = txtMaskDetectionThreshold;
        this.txtRecognitionAccuracy = txtRecognitionAccuracy;
        this.txtVerificationAccuracy = txtVerificationAccuracy;
        this.viewActions = viewActions;
        this.viewHatTreshold = viewHatTreshold;
        this.viewMaskTreshold = viewMaskTreshold;
    }

    /**
     * Returns the root passed to bind; it is the top of the hierarchy that all the fields point
     * into, so it is the view a caller attaches or displays.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout parameters declared on the XML root are not applied
     * and the root is attached nowhere; the caller must add getRoot to a hierarchy itself.
     */
    public static FragmentSettingsBiometricsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentSettingsBiometricsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent goes to the inflater only so the root's layout parameters are generated for
        // that container. The attach flag is always false, so the inflater returns the layout root
        // itself rather than the parent, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_settings_biometrics, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so a layout missing a required view throws while its root
        // is already inside the parent.
        return bind(root);
    }

    public static FragmentSettingsBiometricsBinding bind(View rootView) {
        // Holds the id of the view currently being looked up. After a break it still names the
        // view that was not found, which the error message below reports.
        int id;
        // The labeled block is the single failure exit: any null lookup breaks out, skips the
        // constructor call and falls through to the throw after the block.
        missingId: {
            id = R.id.btn_reset;
            // findChildViewById searches the subtree under rootView for the id. A view of another
            // class with this id fails the cast with ClassCastException before the null check is
            // reached.
            Button btnReset = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.btn_save;
            Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.chk_high_speed_face_detection;
            CheckBox chkHighSpeedFaceDetection = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (chkHighSpeedFaceDetection == null) {
                break missingId;
            }

            // progress, btn_reset, btn_save and view_actions are ids that the general settings
            // binding also looks up. Each lookup stays within the given root, so the shared ids do
            // not clash between the two layouts.
            id = R.id.progress;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.seek_enrollment_accuracy;
            SeekBar seekEnrollmentAccuracy = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekEnrollmentAccuracy == null) {
                break missingId;
            }

            id = R.id.seek_face_confidence;
            SeekBar seekFaceConfidence = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekFaceConfidence == null) {
                break missingId;
            }

            id = R.id.seek_face_quality;
            SeekBar seekFaceQuality = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekFaceQuality == null) {
                break missingId;
            }

            id = R.id.seek_face_yaw;
            SeekBar seekFaceYaw = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekFaceYaw == null) {
                break missingId;
            }

            id = R.id.seek_finger_quality;
            SeekBar seekFingerQuality = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekFingerQuality == null) {
                break missingId;
            }

            // The R.id constant is used exactly as the layout declares it (thredhold). Renaming
            // the id in the layout without changing this line leaves the reference unresolved, and
            // the build fails.
            id = R.id.seek_hat_detection_thredhold;
            SeekBar seekHatDetectionThredhold = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekHatDetectionThredhold == null) {
                break missingId;
            }

            id = R.id.seek_iris_quality;
            SeekBar seekIrisQuality = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekIrisQuality == null) {
                break missingId;
            }

            id = R.id.seek_liveness_thredhold;
            SeekBar seekLivenessThredhold = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekLivenessThredhold == null) {
                break missingId;
            }

            id = R.id.seek_mask_detection_threshold;
            SeekBar seekMaskDetectionThreshold = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekMaskDetectionThreshold == null) {
                break missingId;
            }

            id = R.id.seek_recognition_accuracy;
            SeekBar seekRecognitionAccuracy = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekRecognitionAccuracy == null) {
                break missingId;
            }

            id = R.id.seek_verification_accuracy;
            SeekBar seekVerificationAccuracy = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekVerificationAccuracy == null) {
                break missingId;
            }

            id = R.id.spinner_hat_detection;
            Spinner spinnerHatDetection = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (spinnerHatDetection == null) {
                break missingId;
            }

            id = R.id.spinner_liveness;
            Spinner spinnerLiveness = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (spinnerLiveness == null) {
                break missingId;
            }

            id = R.id.spinner_mask_detection;
            Spinner spinnerMaskDetection = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (spinnerMaskDetection == null) {
                break missingId;
            }

            id = R.id.txt_enrollment_accuracy;
            TextView txtEnrollmentAccuracy = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtEnrollmentAccuracy == null) {
                break missingId;
            }

            id = R.id.txt_face_confidence;
            TextView txtFaceConfidence = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtFaceConfidence == null) {
                break missingId;
            }

            id = R.id.txt_face_quality;
            TextView txtFaceQuality = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtFaceQuality == null) {
                break missingId;
            }

            id = R.id.txt_face_yaw;
            TextView txtFaceYaw = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtFaceYaw == null) {
                break missingId;
            }

            id = R.id.txt_finger_quality;
            TextView txtFingerQuality = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtFingerQuality == null) {
                break missingId;
            }

            id = R.id.txt_hat_detection_threshold;
            TextView txtHatDetectionThreshold = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtHatDetectionThreshold == null) {
                break missingId;
            }

            id = R.id.txt_iris_quality;
            TextView txtIrisQuality = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtIrisQuality == null) {
                break missingId;
            }

            id = R.id.txt_liveness_threshold;
            TextView txtLivenessThreshold = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtLivenessThreshold == null) {
                break missingId;
            }

            id = R.id.txt_mask_detection_threshold;
            TextView txtMaskDetectionThreshold = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtMaskDetectionThreshold == null) {
                break missingId;
            }

            id = R.id.txt_recognition_accuracy;
            TextView txtRecognitionAccuracy = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtRecognitionAccuracy == null) {
                break missingId;
            }

            id = R.id.txt_verification_accuracy;
            TextView txtVerificationAccuracy = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtVerificationAccuracy == null) {
                break missingId;
            }

            id = R.id.view_actions;
            LinearLayout viewActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewActions == null) {
                break missingId;
            }

            id = R.id.view_hat_treshold;
            LinearLayout viewHatTreshold = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewHatTreshold == null) {
                break missingId;
            }

            id = R.id.view_mask_treshold;
            LinearLayout viewMaskTreshold = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewMaskTreshold == null) {
                break missingId;
            }

            // Reached only when every lookup has succeeded. The cast requires the layout root to
            // be a RelativeLayout; otherwise ClassCastException is thrown here.
            return new FragmentSettingsBiometricsBinding((RelativeLayout) rootView, btnReset, btnSave,
                    chkHighSpeedFaceDetection, progress, seekEnrollmentAccuracy, seekFaceConfidence, seekFaceQuality,
                    seekFaceYaw, seekFingerQuality, seekHatDetectionThredhold, seekIrisQuality, seekLivenessThredhold,
                    seekMaskDetectionThreshold, seekRecognitionAccuracy, seekVerificationAccuracy,
                    spinnerHatDetection, spinnerLiveness, spinnerMaskDetection, txtEnrollmentAccuracy,
                    txtFaceConfidence, txtFaceQuality, txtFaceYaw, txtFingerQuality, txtHatDetectionThreshold,
                    txtIrisQuality, txtLivenessThreshold, txtMaskDetectionThreshold, txtRecognitionAccuracy,
                    txtVerificationAccuracy, viewActions, viewHatTreshold, viewMaskTreshold);
        }
        // Example: if btn_reset and btn_save are found but chk_high_speed_face_detection is not,
        // id equals R.id.chk_high_speed_face_detection here. getResourceName yields a string of
        // the form package:id/chk_high_speed_face_detection, and the message ends with it. Later
        // views are never looked up, so only the first missing one is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // The method throws instead of returning null, so callers never receive a binding with
        // gaps and need no null check on the result.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
