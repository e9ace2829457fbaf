package com.evbefen.iddk.android;

/**
 * Thrown when a value type is given a value it does not allow.
 */
public class IddkException extends Exception {
	private static final long serialVersionUID = 1360826667806852901L;

	public IddkException(String message) {
		super(message);
	}
}
