package com.microsoft.clarity.xc;

import com.pelnenor.uiutils.R;

/**
 * The uiutils module's colours under the short names its screens use.
 */
public final class d {
    public static final int d = R.color.app_bar_icon;

    private d() {
    }
}
