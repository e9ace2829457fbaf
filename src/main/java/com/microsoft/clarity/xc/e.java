package com.microsoft.clarity.xc;

import com.pelnenor.uiutils.R;

/**
 * The uiutils module's drawables under the short names its screens use.
 */
public final class e {
    public static final int a = R.drawable.ic_arrow_back;

    private e() {
    }
}
