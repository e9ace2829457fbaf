package com.pelnenor.commonutils.bo.view;

/**
 * The items of the main menu: those whose state the capture screens change, and those the main
 * activity handles when they are chosen.
 */
public enum MenuItemType {
	CONTROL_PANEL, FLASH_OFF, FLASH_ON, REGISTRATION_KIOSK, SEE_RECENT_EVENTS, SELECT_RESOLUTION, SWITCH_CAMERA,
	ADMIN_MODE, ATTENDANCE, CAPTURE_ABOUT, APP_ABOUT, UPGRADE_NOW, LICENSE_MANAGER, DIAGNOSTIC_DATA, SETTINGS,
	UNREGISTER_DEVICE, SYNCHRONIZE, COMPACT_DATABASE, LOGOUT_ATTENDANT, SWITCH_TO_KIOSK, EXIT_FROM_KIOSK

}
