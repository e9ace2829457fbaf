package com.microsoft.clarity.m4;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** ViewBindings under the name the generated bindings call it by. */
public final class a {

    private a() {
    }

    /** findChildViewById */
    public static <T extends View> T a(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
