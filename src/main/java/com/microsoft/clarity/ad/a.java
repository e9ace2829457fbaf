package com.microsoft.clarity.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.uiutils.R;

/**
 * Holds the views of activity_about: application name, version, website and support address,
 * and the rows that open the website and the support mail.
 */
public final class a {

    private final LinearLayout rootView;
    public final TextView b;
    public final TextView i;
    public final TextView j;
    public final TextView k;
    public final AppBarLayoutBinding m;
    public final View o;
    public final View q;

    private a(LinearLayout rootView) {
        this.rootView = rootView;
        this.b = rootView.findViewById(R.id.txt_application_name);
        this.i = rootView.findViewById(R.id.txt_support_email);
        this.j = rootView.findViewById(R.id.txt_version);
        this.k = rootView.findViewById(R.id.txt_website);
        this.m = AppBarLayoutBinding.bind(rootView.findViewById(R.id.view_app_bar));
        this.o = rootView.findViewById(R.id.view_support_email);
        this.q = rootView.findViewById(R.id.view_website);
    }

    public LinearLayout b() {
        return rootView;
    }

    public static a c(LayoutInflater inflater) {
        return new a((LinearLayout) inflater.inflate(R.layout.activity_about, null, false));
    }
}
