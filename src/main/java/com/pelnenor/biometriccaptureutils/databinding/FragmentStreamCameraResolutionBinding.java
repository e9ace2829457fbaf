/*
 * Binds the stream camera resolution layout, whose one required child is a RecyclerView with ID
 * list. inflate loads the layout without attaching, optionally adds it to parent, and passes the
 * root to bind. bind either returns a binding holding the root and list or throws a
 * NullPointerException naming the missing ID.
 */
package com.pelnenor.biometriccaptureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.biometriccaptureutils.R;

public final class FragmentStreamCameraResolutionBinding {
    private final RelativeLayout rootView;

    public final RecyclerView list;

    private FragmentStreamCameraResolutionBinding(RelativeLayout rootView, RecyclerView list) {
        this.rootView = rootView;
        this.list = list;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentStreamCameraResolutionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentStreamCameraResolutionBinding inflate(LayoutInflater inflater,
                                                                ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_stream_camera_resolution, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentStreamCameraResolutionBinding bind(View rootView) {
        int id;
        // With a single lookup no break is needed: a null list simply falls out of the block with
        // id still set to list.
        missingId:
        {
            id = R.id.list;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list != null) {
                // A root that is not a RelativeLayout fails this cast with a ClassCastException.
                return new FragmentStreamCameraResolutionBinding((RelativeLayout) rootView, list);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
