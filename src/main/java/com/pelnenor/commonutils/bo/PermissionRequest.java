/*
 * Tracks one permission request for a screen. The constructor fixes the permission list, the hint
 * and whether the permissions are required. granted and showPermissionRationale start false and
 * change only through their setters.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * Permissions a screen asks for, the hint shown when the user should be told why, and whether
 * the screen needs them.
 */
public class PermissionRequest {

	private boolean granted;

	/**
	 * Nullable Integer, so a request can carry no hint at all.
	 */
	private Integer permissionRationalHint;

	private boolean permissionRequired;

	private List<String> permissions;

	/**
	 * False until setShowPermissionRationale is called.
	 */
	private boolean showPermissionRationale;

	public PermissionRequest(List<String> permissions, Integer permissionRationalHint, boolean permissionRequired) {
		this.permissions = permissions;
		this.permissionRationalHint = permissionRationalHint;
		this.permissionRequired = permissionRequired;
	}

	/**
	 * Returns showPermissionRationale; call it by this exact name, since it has no is or get
	 * prefix.
	 */
	public boolean ShowPermissionRationale() {
		return showPermissionRationale;
	}

	public void setShowPermissionRationale(boolean showPermissionRationale) {
		this.showPermissionRationale = showPermissionRationale;
	}

	public boolean isGranted() {
		return granted;
	}

	public Integer getPermissionRationalHint() {
		return permissionRationalHint;
	}

	public boolean isPermissionRequired() {
		return permissionRequired;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void setGranted(boolean granted) {
		this.granted = granted;
	}

	public void setPermissionRationalHint(Integer permissionRationalHint) {
		this.permissionRationalHint = permissionRationalHint;
	}

	public void setPermissionRequired(boolean permissionRequired) {
		this.permissionRequired = permissionRequired;
	}

	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}
}
