/*
 * Binds the fingerprint capture dialog layout to typed fields. inflate loads the layout and passes
 * its root to bind, which looks up five required children by ID, wraps the app bar child in its
 * own binding, and builds an instance holding them as final fields. If any child is absent, bind
 * throws a NullPointerException naming that ID instead of returning a partly filled binding.
 */
package com.pelnenor.biometriccaptureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.biometrics.view.NFingerView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;

public final class FragmentFingerprintCaptureDialogBinding {
    private final RelativeLayout rootView;

    public final NFingerView fingerView;

    public final ImageView imgDefault;

    public final TextView txtStatus;

    public final AppBarLayoutBinding viewAppBar;

    public final RelativeLayout viewProgress;

    private FragmentFingerprintCaptureDialogBinding(RelativeLayout rootView, NFingerView fingerView,
                                                    ImageView imgDefault, TextView txtStatus, AppBarLayoutBinding viewAppBar,
                                                    RelativeLayout viewProgress) {
        this.rootView = rootView;
        this.fingerView = fingerView;
        this.imgDefault = imgDefault;
        this.txtStatus = txtStatus;
        this.viewAppBar = viewAppBar;
        this.viewProgress = viewProgress;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentFingerprintCaptureDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentFingerprintCaptureDialogBinding inflate(LayoutInflater inflater,
                                                                  ViewGroup parent, boolean attachToParent) {
        // Passing false here keeps inflate returning the layout's own root, which bind needs;
        // parent still supplies layout parameters, and attaching is done by hand just below.
        View root = inflater.inflate(R.layout.fragment_fingerprint_capture_dialog, parent, false);
        // parent must be non-null whenever attachToParent is true; the one-argument inflate passes
        // null with false, so it skips addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentFingerprintCaptureDialogBinding bind(View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, and any null result breaks out of this
        // labeled block, so on leaving it id names the first missing view; for example,
        // finger_view present but img_default absent leaves id at img_default.
        missingId:
        {
            id = R.id.finger_view;
            NFingerView fingerView = (NFingerView) ViewBindings.findChildViewById(rootView, id);
            if (fingerView != null) {
                id = R.id.img_default;
                ImageView imgDefault = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (imgDefault != null) {
                    id = R.id.txt_status;
                    TextView txtStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (txtStatus != null) {
                        id = R.id.view_app_bar;
                        View viewAppBar = ViewBindings.findChildViewById(rootView, id);
                        if (viewAppBar != null) {
                            // The app bar child is a nested layout, so it is wrapped with
                            // AppBarLayoutBinding.bind and kept as that binding, not as a View.
                            AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);
                            id = R.id.view_progress;
                            RelativeLayout viewProgress = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                            if (viewProgress != null) {
                                // The root is cast to RelativeLayout, so a root of another type
                                // fails here with a ClassCastException.
                                return new FragmentFingerprintCaptureDialogBinding((RelativeLayout) rootView,
                                        fingerView, imgDefault, txtStatus, binding_viewAppBar, viewProgress);
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        // Only reached after a failed lookup; the message carries that ID's resource name.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
