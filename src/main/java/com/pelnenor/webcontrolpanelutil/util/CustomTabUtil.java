package com.pelnenor.webcontrolpanelutil.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;

/**
 * Opens server pages in the browser. Servers from this version on serve the control panel to the
 * browser; older ones are shown in the app's own web view.
 */
public class CustomTabUtil {

    private static final String CUSTOM_TAB_SERVER_VERSION = "6.0.0.0";

    public static boolean isServerCompatible() {
        return VersionUtil.isCompatible(DeviceSettings.getServerVersion(), CUSTOM_TAB_SERVER_VERSION);
    }

    public static void openCustomTab(Uri uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LoggerUtil.log(CustomTabUtil.class.getSimpleName(), "No browser app found for " + uri);
        }
    }
}
