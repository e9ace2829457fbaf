/*
 * Binds one resolution list item layout, a LinearLayout root with a RadioButton and a TextView.
 * inflate loads it, adds it to parent only when asked, and calls bind. bind finds radioButton and
 * then text_resolution, and throws a NullPointerException naming whichever is missing first.
 */
package com.pelnenor.biometriccaptureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.pelnenor.biometriccaptureutils.R;

public final class ItemStreamResolutionBinding {
    private final LinearLayout rootView;

    public final RadioButton radioButton;

    public final TextView textResolution;

    private ItemStreamResolutionBinding(LinearLayout rootView, RadioButton radioButton,
                                        TextView textResolution) {
        this.rootView = rootView;
        this.radioButton = radioButton;
        this.textResolution = textResolution;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemStreamResolutionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemStreamResolutionBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                      boolean attachToParent) {
        // Passing false keeps the returned view as the item root, so bind can cast it to
        // LinearLayout; parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.item_stream_resolution, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemStreamResolutionBinding bind(View rootView) {
        int id;
        missingId:
        {
            // radioButton is checked first, so if both children are absent the message names
            // radioButton.
            id = R.id.radioButton;
            RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioButton != null) {
                id = R.id.text_resolution;
                TextView textResolution = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (textResolution != null) {
                    // The root must be a LinearLayout for this cast, and both children are
                    // non-null at this point.
                    return new ItemStreamResolutionBinding((LinearLayout) rootView, radioButton,
                            textResolution);
                }
                break missingId;
            }
            break missingId;
        }
        // Reached only by a break; id holds whichever lookup failed.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
