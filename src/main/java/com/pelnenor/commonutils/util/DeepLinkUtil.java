/*
 * Parses an incoming link into a type, a bundle of its other query parameters, and an error text.
 * A wrong scheme, host or action gives the localized invalid-link message, and a valid link
 * carries its own error parameter, if it has one.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pelnenor.commonutils.R;

import java.util.Locale;

/**
 * Reads the app's deep links, ncheck://standard?action=...: the server's answers to login,
 * logout and enrolment pages, and event requests from other apps. The other query parameters
 * are handed on in a bundle.
 */
public class DeepLinkUtil {

    public static final String SCHEME = "ncheck";
    public static final String HOST = "standard";
    private static final String ACTION = "action";
    private static final String ERROR = "error";

    public enum DeepLinkType {
        REGISTER_EVENT,
        LOGIN_SUCCESS,
        LOGOUT,
        ENROLL
    }

    public static class ExplicitIntentData {

        private DeepLinkType type;
        private Bundle bundle;
        private String error;

        /** A missing link gives no type, bundle or error. */
        public ExplicitIntentData(Uri data, Context context) {
            // No link leaves all three fields null, which callers can tell apart from an invalid
            // link, whose error is set.
            if (data == null) {
                return;
            }
            if (!SCHEME.equalsIgnoreCase(data.getScheme()) || !HOST.equalsIgnoreCase(data.getHost())) {
                error = context.getString(R.string.invalid_deep_link);
                return;
            }
            String action = data.getQueryParameter(ACTION);
            type = action == null ? null : toType(action);
            if (type == null) {
                error = context.getString(R.string.invalid_deep_link);
                return;
            }
            // The bundle holds every parameter except action, including error, each as a string.
            bundle = new Bundle();
            for (String name : data.getQueryParameterNames()) {
                if (!ACTION.equals(name)) {
                    bundle.putString(name, data.getQueryParameter(name));
                }
            }
            // Null when the link has no error parameter; a link that has one still keeps its type
            // and bundle.
            error = data.getQueryParameter(ERROR);
        }

        private static DeepLinkType toType(String action) {
            // Underscores and hyphens are removed and the case is folded: Login-Success becomes
            // loginsuccess, giving LOGIN_SUCCESS. An unknown action gives null.
            switch (action.replace("_", "").replace("-", "").toLowerCase(Locale.ROOT)) {
                case "registerevent":
                    return DeepLinkType.REGISTER_EVENT;
                case "login":
                case "loginsuccess":
                    return DeepLinkType.LOGIN_SUCCESS;
                case "logout":
                    return DeepLinkType.LOGOUT;
                case "enroll":
                    return DeepLinkType.ENROLL;
                default:
                    return null;
            }
        }

        public DeepLinkType getType() {
            return type;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public String getError() {
            return error;
        }
    }
}
