package com.evbefen.iddk.android;

/**
 * Role a user logs in with.
 */
public final class IddkSystemRole extends IddkValue {
	private static final long serialVersionUID = 1360826667806852903L;

	public IddkSystemRole(int v) {
		super(v);
	}
}
