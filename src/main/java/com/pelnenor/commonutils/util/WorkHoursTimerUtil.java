package com.pelnenor.commonutils.util;

import android.content.Context;

/**
 * Whether the work-hour timer can be shown: the local database always has the data, a server
 * from this version on sends it.
 */
public class WorkHoursTimerUtil {

    private static final String WORK_HOURS_SERVER_VERSION = "5.1.14.226";

    public static boolean isCompatible(Context context, String serverVersion) {
        return AppSettings.isStandaloneMode(context) || DeviceSettings.isOfflineEnabled()
                || VersionUtil.isCompatible(serverVersion, WORK_HOURS_SERVER_VERSION);
    }
}
