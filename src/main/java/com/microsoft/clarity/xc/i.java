package com.microsoft.clarity.xc;

import com.pelnenor.uiutils.R;

/**
 * The uiutils module's strings under the short names its screens use.
 */
public final class i {
    public static final int a = R.string.about_title;
    public static final int r = R.string.no_email_app_found;
    public static final int s = R.string.no_browser_app_found;
    public static final int d = R.string.my_attendance;
    public static final int j = R.string.device_not_registered;
    public static final int w = R.string.person_full_name;
    public static final int C = R.string.failed_to_load_person_info;
    public static final int L = R.string.select_date;
    public static final int a0 = R.string.failed_to_load_events;

    private i() {
    }
}
