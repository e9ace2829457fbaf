/*
 * Pairs a main menu item type with whether that item is shown. Both values come from the
 * constructor, and the setters can change them later.
 */
package com.pelnenor.commonutils.bo.view;

/**
 * Whether a main menu item is shown.
 */
public class MenuItemState {

	private MenuItemType menuItemType;

	private boolean visible;

	public MenuItemState(MenuItemType menuItemType, boolean visible) {
		this.menuItemType = menuItemType;
		this.visible = visible;
	}

	public MenuItemType getMenuItemType() {
		return menuItemType;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setMenuItemType(MenuItemType menuItemType) {
		this.menuItemType = menuItemType;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
