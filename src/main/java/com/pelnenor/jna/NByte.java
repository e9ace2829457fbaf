/*
 * One-byte unsigned JNA integer holding 0 to 255.
 */
package com.pelnenor.jna;

import com.sun.jna.IntegerType;

public final class NByte extends IntegerType {

	public NByte() {
		this((byte) 0);
	}

	private static short validateValue(short value) {
		if ((value < 0 || value > 255)) {
			throw new IllegalArgumentException("value must be in range [0..255].");
		}
		return value;
	}

	public NByte(short value) {
		super(Byte.SIZE >>> 3, validateValue(value), true);
	}

	public NByte(byte value) {
		// Masking maps a signed byte to its unsigned value, so (byte) -1 becomes 255.
		super(Byte.SIZE >>> 3, (short) (value & 255), true);
	}

}
