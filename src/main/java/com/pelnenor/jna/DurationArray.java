/*
 * Stores durations as 8-byte native values, converting with NTypes.toNativeDuration on write and
 * NTypes.toDuration on read. It keeps two parallel paths: one for primitive long[] that avoids
 * boxing, and the overridden read and write for boxed Long[]. getLongArray returns the primitive
 * form directly.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

public final class DurationArray extends NativeArray<Long> {

	public long[] getLongArray() {
		return getLongArray(count);
	}

	private void read(long[] array, int count) {
		for (int i = 0; i < count; i++) {
			array[i] = NTypes.toDuration(getLong(i * 8));
		}
	}

	private void write(long[] array) {
		long offset = 0;
		for (long value : array) {
			setLong(offset, NTypes.toNativeDuration(value));
			offset += 8;
		}
	}

	/**
	 * Allocates a long[count] and fills it from offsets 0, 8, 16 and so on; count 0 gives an empty
	 * array.
	 */
	public long[] getLongArray(int count) {
		long[] array = new long[count];
		read(array, count);
		return array;
	}

	/**
	 * Checks run in order: null array, count above this.count, then array too short. For example,
	 * instance count 3 and count 5 throw IllegalArgumentException before the array length is
	 * looked at.
	 */
	public void getLongArray(long[] array, int count) {
		if (array == null) {
			throw new NullPointerException("array");
		} else if (this.count < count) {
			throw new IllegalArgumentException("count is greater than instance count");
		} else if (array.length < count) {
			throw new IllegalArgumentException("array.length is less than count");
		}
		read(array, count);
	}

	@Override
	protected void read(Long[] values, int count) {
		for (int i = 0; i < count; i++) {
			values[i] = NTypes.toDuration(getLong(i * 8));
		}
	}

	@Override
	protected void write(Long[] values) {
		long offset = 0;
		for (Long value : values) {
			setLong(offset, NTypes.toNativeDuration(value));
			offset += 8;
		}
	}

	public DurationArray(int count) {
		super(Long.class, count, Long.SIZE >>> 3);
	}

	public DurationArray(long[] values) {
		this((values != null) ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	public DurationArray(Long[] values) {
		this((values != null) ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	public DurationArray(Pointer pointer, int count) {
		this(pointer, count, true);
	}

	public DurationArray(Pointer pointer, int count, boolean freePointer) {
		super(Long.class, pointer, count, freePointer, Long.SIZE >>> 3);
	}

}
