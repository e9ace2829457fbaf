package com.pelnenor.jna;

import com.sun.jna.IntegerType;
import com.sun.jna.Native;

/**
 * A native size_t: its width follows the platform (4 or 8 bytes).
 */
public final class NativeSize extends IntegerType {

	private static final long serialVersionUID = 1L;

	public static final int SIZE = Native.SIZE_T_SIZE;

	public NativeSize() {
		this(0L);
	}

	public NativeSize(int value) {
		this((long) value);
	}

	public NativeSize(long value) {
		super(SIZE, value);
	}

}
