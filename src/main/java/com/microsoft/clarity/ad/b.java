package com.microsoft.clarity.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.uiutils.R;

/**
 * Holds the views of activity_event: the app bar and the content with the person, the date
 * filter and the list of events.
 */
public final class b {

    private final LinearLayout rootView;
    public final AppBarLayoutBinding b;
    public final Content c_3;

    /** The content part of activity_event. */
    public static final class Content {
        public final ImageView d;
        public final TextInputLayout e;
        public final RecyclerView f_3;
        public final View g;
        public final View h;
        public final TextView i;
        public final TextView j;
        public final TextView k;

        Content(View root) {
            d = root.findViewById(R.id.img_person);
            e = root.findViewById(R.id.layout_date);
            f_3 = root.findViewById(R.id.list_events);
            g = root.findViewById(R.id.view_loading);
            h = root.findViewById(R.id.view_empty);
            i = root.findViewById(R.id.txt_email);
            j = root.findViewById(R.id.txt_date);
            k = root.findViewById(R.id.txt_person_name);
        }
    }

    private b(LinearLayout rootView) {
        this.rootView = rootView;
        this.b = AppBarLayoutBinding.bind(rootView.findViewById(R.id.view_app_bar));
        this.c_3 = new Content(rootView.findViewById(R.id.view_content));
    }

    public LinearLayout b() {
        return rootView;
    }

    public static b c(LayoutInflater inflater) {
        return new b((LinearLayout) inflater.inflate(R.layout.activity_event, null, false));
    }
}
