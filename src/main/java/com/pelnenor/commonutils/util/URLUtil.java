package com.pelnenor.commonutils.util;

import android.net.Uri;

/** URL helpers for the server and licence dongle addresses typed in by the user. */
public class URLUtil {

    /** The scheme, host and port of a URL, without path, query or trailing slash. */
    public static String getBaseURL(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        Uri uri = Uri.parse(trimmed.contains("://") ? trimmed : "https://" + trimmed);
        if (uri.getHost() == null) {
            return trimmed;
        }
        String base = (uri.getPort() == -1) ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        return trimmed.contains("://") ? uri.getScheme() + "://" + base : base;
    }
}
