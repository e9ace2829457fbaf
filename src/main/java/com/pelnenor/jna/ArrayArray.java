/*
 * Converts between a Java array of arrays and a native block of handle pointers, with one
 * Native.POINTER_SIZE slot per element. read wraps each non-null handle as an NArray, converts it
 * with NArray.toArray and then disposes the wrapper. write does the reverse: it builds an NArray
 * per element and stores that NArray's handle, while a null element maps to a null pointer in both
 * directions.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ArrayArray extends NObjectArrayBase<Object> {

	@Override
	protected void read(Object[] values, int count) {
		for (int i = 0; i < count; i++) {
			// Slot i starts at i * POINTER_SIZE, so with 8-byte pointers index 3 is read at offset
			// 24.
			Pointer pointer = getPointer(i * Native.POINTER_SIZE);
			HNObject hNObject = new HNObject(pointer);
			if (HNObject.NULL.equals(hNObject)) {
				values[i] = null;
			} else {
				NArray nArray = null;
				try {
					nArray = NObject.fromHandle(hNObject, false, false, NArray.class);
					values[i] = NArray.toArray(nArray);
				} finally {
					if (nArray != null) {
						// Runs in finally, so the wrapper is disposed even when toArray throws.
						nArray.dispose();
					}
				}
			}
		}
	}

	@Override
	protected void write(Object[] values) {
		long offset = 0;
		for (Object value : values) {
			if (value == null) {
				setPointer(offset, Pointer.NULL);
			} else {
				NArray nArray = null;
				try {
					nArray = NArray.fromArray(value);
					// ref and setPointer both use nArray's handle, so both must run before the
					// dispose in the finally block.
					NObject.ref(nArray.getHandle());
					setPointer(offset, nArray.getHandle().getPointer());
				} finally {
					if (nArray != null) {
						nArray.dispose();
					}
				}
			}
			offset += Native.POINTER_SIZE;
		}
	}

	public ArrayArray(int count) {
		this(count, true);
	}

	public ArrayArray(int count, boolean newPointer) {
		super(Object.class, count, newPointer);
	}

	public ArrayArray(Object[] values) {
		this((values != null) ? values.length : 0, true);
		if (values != null) {
			write(values);
		}
	}

	public ArrayArray(Pointer pointer, int count) {
		this(pointer, count, true, true);
	}

	public ArrayArray(Pointer pointer, int count, boolean newPointer, boolean freePointer) {
		super(Object.class, pointer, count, newPointer, freePointer);
	}

}
