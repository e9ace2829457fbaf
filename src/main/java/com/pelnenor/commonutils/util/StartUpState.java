package com.pelnenor.commonutils.util;

/** Why the splash screen is opened: the start-up checks, or a step that passes through it. */
public enum StartUpState {
    NONE,
    STARTUP_CHECK,
    LOGIN,
    LOGIN_SUCCESS,
    LOGOUT,
    CONTROL_PANEL,
    ENROLL,
    ENROLL_COMPLETE,
    APPOINTMENT,
    UNREGISTER,
    COMPACT_DB,
    CHANGE_DB_PASSWORD,
    START_KIOSK,
    EXIT_KIOSK
}
