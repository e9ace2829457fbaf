/*
 * Stores Dates in native memory as 8-byte values, converting through NTypes.toNativeDate and
 * NTypes.toDate with a UTC flag that is fixed when the instance is built.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

import java.util.Date;

public final class DateArray extends NativeArray<Date> {

	/**
	 * Set only by the constructors and passed to every read and write conversion.
	 */
	private boolean isUTC;

	@Override
	protected void read(Date[] values, int count) {
		for (int i = 0; i < count; i++) {
			values[i] = NTypes.toDate(getLong(i * 8), isUTC);
		}
	}

	@Override
	protected void write(Date[] values) {
		long offset = 0;
		for (Date value : values) {
			setLong(offset, NTypes.toNativeDate(value, isUTC));
			offset += 8;
		}
	}

	public DateArray(int count, boolean isUTC) {
		super(Date.class, count, Long.SIZE >>> 3);
		this.isUTC = isUTC;
	}

	public DateArray(Date[] values, boolean isUTC) {
		// Chaining through this(count, isUTC) first means isUTC is set before write runs.
		this((values != null) ? values.length : 0, isUTC);
		if (values != null) {
			write(values);
		}
	}

	public DateArray(Pointer pointer, int count, boolean isUTC) {
		this(pointer, count, true, isUTC);
	}

	public DateArray(Pointer pointer, int count, boolean freePointer, boolean isUTC) {
		super(Date.class, pointer, count, freePointer, Long.SIZE >>> 3);
		this.isUTC = isUTC;
	}

}
