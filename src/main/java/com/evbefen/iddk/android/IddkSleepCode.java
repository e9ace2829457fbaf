package com.evbefen.iddk.android;

/**
 * How a sleeping device wakes up.
 */
public final class IddkSleepCode extends IddkValue {
	private static final long serialVersionUID = 1360826667806852904L;

	public IddkSleepCode(int v) {
		super(v);
	}
}
