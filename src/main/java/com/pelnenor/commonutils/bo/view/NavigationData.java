package com.pelnenor.commonutils.bo.view;

/**
 * The app bar's title and navigation button that a screen asks for.
 */
public class NavigationData {
	private final boolean titleVisible;
	private final String title;
	private final boolean navigationVisible;
	private final Integer navigationIcon;

	public NavigationData(boolean titleVisible, String title, boolean navigationVisible, Integer navigationIcon) {
		this.titleVisible = titleVisible;
		this.title = title;
		this.navigationVisible = navigationVisible;
		this.navigationIcon = navigationIcon;
	}
}
