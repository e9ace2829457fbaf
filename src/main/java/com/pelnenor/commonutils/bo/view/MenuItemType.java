package com.pelnenor.commonutils.bo.view;

/**
 * The items of the main menu whose state the capture screens change.
 */
public enum MenuItemType {
	CONTROL_PANEL, FLASH_OFF, FLASH_ON, REGISTRATION_KIOSK, SEE_RECENT_EVENTS, SELECT_RESOLUTION, SWITCH_CAMERA

}
