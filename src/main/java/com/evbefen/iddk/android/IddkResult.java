package com.evbefen.iddk.android;

/**
 * Result code of an SDK call; 0 is success.
 */
public final class IddkResult extends IddkValue {
	private static final long serialVersionUID = 1360826667806852902L;

	public IddkResult() {
		super();
	}

	public IddkResult(int v) {
		super(v);
	}
}
