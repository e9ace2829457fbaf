/*
 * Binds the iris capture dialog layout. inflate loads it and calls bind, which checks five
 * required children in the order img_default, iris_view, txt_status, view_app_bar, view_progress,
 * wrapping the app bar child in AppBarLayoutBinding. The first child not found stops the checks,
 * and bind throws a NullPointerException with that ID's resource name; otherwise the children
 * become final fields of a new instance.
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
import com.pelnenor.biometrics.view.NIrisView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;

public final class FragmentIrisCaptureDialogBinding {
    private final RelativeLayout rootView;

    public final ImageView imgDefault;

    public final NIrisView irisView;

    public final TextView txtStatus;

    public final AppBarLayoutBinding viewAppBar;

    public final RelativeLayout viewProgress;

    private FragmentIrisCaptureDialogBinding(RelativeLayout rootView, ImageView imgDefault,
                                             NIrisView irisView, TextView txtStatus, AppBarLayoutBinding viewAppBar,
                                             RelativeLayout viewProgress) {
        this.rootView = rootView;
        this.imgDefault = imgDefault;
        this.irisView = irisView;
        this.txtStatus = txtStatus;
        this.viewAppBar = viewAppBar;
        this.viewProgress = viewProgress;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentIrisCaptureDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentIrisCaptureDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                           boolean attachToParent) {
        // attachToParent is not forwarded, so the call returns the inflated root itself rather
        // than parent; parent only provides layout parameters.
        View root = inflater.inflate(R.layout.fragment_iris_capture_dialog, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentIrisCaptureDialogBinding bind(View rootView) {
        int id;
        // id always holds the ID being looked up, so when a null lookup breaks out of this block,
        // the code after it knows which view is missing. If both iris_view and txt_status are
        // absent, only iris_view is reported because it is checked first.
        missingId:
        {
            id = R.id.img_default;
            ImageView imgDefault = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgDefault != null) {
                id = R.id.iris_view;
                NIrisView irisView = (NIrisView) ViewBindings.findChildViewById(rootView, id);
                if (irisView != null) {
                    id = R.id.txt_status;
                    TextView txtStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (txtStatus != null) {
                        id = R.id.view_app_bar;
                        View viewAppBar = ViewBindings.findChildViewById(rootView, id);
                        if (viewAppBar != null) {
                            // Stored as an AppBarLayoutBinding so callers reach the app bar's own
                            // children through it.
                            AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);
                            id = R.id.view_progress;
                            RelativeLayout viewProgress = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                            if (viewProgress != null) {
                                // Only reached when all five lookups succeed; the root must be a
                                // RelativeLayout for the cast to hold.
                                return new FragmentIrisCaptureDialogBinding((RelativeLayout) rootView,
                                        imgDefault, irisView, txtStatus, binding_viewAppBar, viewProgress);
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
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
