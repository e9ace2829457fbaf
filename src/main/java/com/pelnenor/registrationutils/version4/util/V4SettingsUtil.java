/*
 * Holds the values in static fields, each set on its own. Nothing here persists or checks them, so
 * they last only as long as the process.
 */
package com.pelnenor.registrationutils.version4.util;

import com.pelnenor.commonutils.bo.ServerType;

/**
 * The connection to a V4 server that a successful device registration leaves, kept for the
 * running app.
 */
public class V4SettingsUtil {

    /**
     * Until its setter runs, each field keeps the Java default: null for references, false for the
     * flags.
     */
    private static ServerType connectedServer;
    private static String serverUrl;
    private static String userName;
    private static boolean deviceActivated;
    private static boolean deviceFound;
    private static boolean userBlocked;
    private static String clientkey;

    public static void setConnectedServer(ServerType value) {
        connectedServer = value;
    }

    public static void setServerUrl(String value) {
        serverUrl = value;
    }

    public static void setUserName(String value) {
        userName = value;
    }

    public static void setDeviceActivated(boolean value) {
        deviceActivated = value;
    }

    public static void setDeviceFound(boolean value) {
        deviceFound = value;
    }

    public static void setUserBlocked(boolean value) {
        userBlocked = value;
    }

    public static void setClientkey(String value) {
        clientkey = value;
    }
}
