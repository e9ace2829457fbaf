/*
 * Binds the stream capture screen layout to typed fields. inflate loads the layout with attaching
 * deferred, optionally adds the root to parent, and hands it to bind. bind looks up thirteen
 * required children one after another, turning the debub_view child into a ViewDebugBinding, and
 * returns an instance holding them all. The first lookup that comes back null ends the search, and
 * bind throws a NullPointerException naming that ID, so a caller never receives a binding with a
 * null field.
 */
package com.pelnenor.biometriccaptureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.viewbinding.ViewBindings;
import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.captureutils.databinding.ViewDebugBinding;

public final class FragmentStreamCaptureBinding {
    /**
     * Root of the inflated layout; kept private and exposed only through getRoot.
     */
    private final RelativeLayout rootView;

    public final FloatingActionButton btnCapture;

    public final LinearLayout cameraStatus;

    /**
     * Holds a binding for the nested debug layout rather than a View, so its inner views are
     * reached through it.
     */
    public final ViewDebugBinding debubView;

    public final LinearLayout faceCaptureProgressView;

    public final LinearLayout faceView;

    public final ImageView imgFaceMask;

    public final ImageView logo;

    public final FrameLayout mainLayout;

    public final LinearLayout powersavingView;

    public final TextView txtCapturingState;

    public final TextView txtDescription;

    public final TextView txtFaceMask;

    public final TextView txtTitle;

    /**
     * Private so instances come only from bind, after every child has been checked for null.
     */
    private FragmentStreamCaptureBinding(RelativeLayout rootView,
                                         FloatingActionButton btnCapture,
                                         LinearLayout cameraStatus, ViewDebugBinding debubView, LinearLayout faceCaptureProgressView,
                                         LinearLayout faceView, ImageView imgFaceMask, ImageView logo,
                                         FrameLayout mainLayout,
                                         LinearLayout powersavingView, TextView txtCapturingState,
                                         TextView txtDescription,
                                         TextView txtFaceMask, TextView txtTitle) {
        this.rootView = rootView;
        this.btnCapture = btnCapture;
        this.cameraStatus = cameraStatus;
        this.debubView = debubView;
        this.faceCaptureProgressView = faceCaptureProgressView;
        this.faceView = faceView;
        this.imgFaceMask = imgFaceMask;
        this.logo = logo;
        this.mainLayout = mainLayout;
        this.powersavingView = powersavingView;
        this.txtCapturingState = txtCapturingState;
        this.txtDescription = txtDescription;
        this.txtFaceMask = txtFaceMask;
        this.txtTitle = txtTitle;
    }

    /**
     * Returns the same RelativeLayout that bind received as rootView.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentStreamCaptureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true, a null parent makes addView
     * throw a NullPointerException.
     */
    public static FragmentStreamCaptureBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToParent is never forwarded to inflate, so the returned view is always the
        // layout's root; if it were forwarded as true, inflate would return parent and bind would
        // search the wrong tree.
        View root = inflater.inflate(R.layout.fragment_stream_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentStreamCaptureBinding bind(View rootView) {
        int id;
        // id is reassigned before every lookup, so it always names the view currently being
        // searched for; a break from any level of this labeled block carries that ID to the error
        // code after it.
        missingId:
        {
            // Lookups run in a fixed order from btn_capture to txt_title, and only the first
            // missing ID is reported: with logo and txt_title both absent, the check stops at logo
            // and the message names logo alone.
            id = R.id.btn_capture;
            FloatingActionButton btnCapture = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (btnCapture != null) {
                id = R.id.camera_status;
                LinearLayout cameraStatus = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (cameraStatus != null) {
                    id = R.id.debub_view;
                    View debubView = ViewBindings.findChildViewById(rootView, id);
                    if (debubView != null) {
                        // The debug child is wrapped right after it is found, before the remaining
                        // lookups, and the wrapper rather than the raw View is what the
                        // constructor receives.
                        ViewDebugBinding binding_debubView = ViewDebugBinding.bind(debubView);
                        id = R.id.face_capture_progress_view;
                        LinearLayout faceCaptureProgressView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (faceCaptureProgressView != null) {
                            id = R.id.face_view;
                            LinearLayout faceView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (faceView != null) {
                                id = R.id.img_face_mask;
                                ImageView imgFaceMask = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (imgFaceMask != null) {
                                    id = R.id.logo;
                                    ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (logo != null) {
                                        id = R.id.main_layout;
                                        // main_layout is fetched as a FrameLayout; a view with
                                        // that ID of another type fails the cast with a
                                        // ClassCastException.
                                        FrameLayout mainLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (mainLayout != null) {
                                            id = R.id.powersaving_view;
                                            LinearLayout powersavingView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (powersavingView != null) {
                                                id = R.id.txt_capturing_state;
                                                TextView txtCapturingState = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (txtCapturingState != null) {
                                                    id = R.id.txt_description;
                                                    TextView txtDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (txtDescription != null) {
                                                        id = R.id.txt_face_mask;
                                                        TextView txtFaceMask = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (txtFaceMask != null) {
                                                            id = R.id.txt_title;
                                                            TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (txtTitle != null) {
                                                                // Reached only when all thirteen lookups returned
                                                                // non-null; the root is cast to RelativeLayout, so a
                                                                // root of another type fails here with a
                                                                // ClassCastException.
                                                                return new FragmentStreamCaptureBinding((RelativeLayout) rootView,
                                                                        btnCapture, cameraStatus,
                                                                        binding_debubView, faceCaptureProgressView, faceView, imgFaceMask,
                                                                        logo, mainLayout, powersavingView, txtCapturingState,
                                                                        txtDescription, txtFaceMask, txtTitle
                                                                );
                                                            }
                                                            // Each nested level ends with its own break, so a
                                                            // null result at any depth leaves the block with id
                                                            // unchanged.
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
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        // getResourceName turns the numeric id into its resource name, which becomes the exception
        // message so the missing view can be identified.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
