package com.evbefen.iddk.android;

import java.io.Serializable;

/**
 * Base of the SDK's value types: one int value. Subclasses that allow only some values check them
 * with isIndexUsable.
 */
public class IddkValue implements Serializable {
	private static final long serialVersionUID = 1360826667806852900L;

	protected int value;

	public IddkValue() {
	}

	public IddkValue(int v) {
		value = v;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int v) {
		value = v;
	}

	public int intValue() {
		return value;
	}

	public byte byteValue() {
		return (byte) value;
	}

	public String toString() {
		return String.valueOf(value);
	}

	/**
	 * Throws unless v is one of usable.
	 */
	protected void isIndexUsable(int[] usable, int v, String message) throws IddkException {
		for (int u : usable) {
			if (u == v) {
				return;
			}
		}
		throw new IddkException(message);
	}
}
