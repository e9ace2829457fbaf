/*
 * Stores ByteOrder values in native memory as 4-byte ints, one per element, converting each way
 * through NIOTypes.getValue and NIOTypes.getByteOrder.
 */
package com.pelnenor.jna;

import com.pelnenor.io.NIOTypes;
import com.sun.jna.Pointer;

import java.nio.ByteOrder;

public final class ByteOrderArray extends NativeArray<ByteOrder> {

	@Override
	protected void read(ByteOrder[] values, int count) {
		for (int i = 0; i < count; i++) {
			// Element i sits at offset i * 4, so index 2 is read at byte 8.
			values[i] = NIOTypes.getByteOrder(getInt(i * 4));
		}
	}

	@Override
	protected void write(ByteOrder[] values) {
		long offset = 0;
		for (ByteOrder value : values) {
			setInt(offset, NIOTypes.getValue(value));
			offset += 4;
		}
	}

	public ByteOrderArray(int count) {
		super(ByteOrder.class, count, Integer.SIZE >>> 3);
	}

	public ByteOrderArray(Pointer pointer, int count) {
		this(pointer, count, true);
	}

	public ByteOrderArray(Pointer pointer, int count, boolean freePointer) {
		super(ByteOrder.class, pointer, count, freePointer, Integer.SIZE >>> 3);
	}

	public ByteOrderArray(ByteOrder[] values) {
		// A null array yields an empty instance with nothing written.
		this((values != null) ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

}
