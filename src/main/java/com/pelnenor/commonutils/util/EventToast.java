package com.pelnenor.commonutils.util;

import android.content.Context;

import com.pelnenor.commonutils.bo.Eventlog;

/**
 * Shows the app's toasts: errors in the error style, everything else as information.
 */
public class EventToast {

    public enum EventToastLevel {
        ERROR,
        INFO
    }

    public static void showToast(EventToastLevel level, String message, Context context) {
        if (context == null) {
            return;
        }
        NCheckToast.makeText(context, message, NCheckToast.LENGTH_LONG,
                level == EventToastLevel.ERROR ? NCheckToast.ERROR : NCheckToast.INFO, true).show();
    }

    public static void showToast(EventToastLevel level, int messageResId, Context context) {
        if (context == null) {
            return;
        }
        showToast(level, context.getString(messageResId), context);
    }

    public static void showDuplicateEventTimeoutToast(Context context, Eventlog eventlog) {
        if (context == null) {
            return;
        }
        NCheckToast.makeDuplicateEventTimeToast(context, eventlog, NCheckToast.LENGTH_LONG).show();
    }
}
