/*
 * Stores object handles as an array of native pointers, one per slot. read wraps each non-null
 * pointer in an NObject of the element class. write stores the handle pointer of each value and
 * adds a reference to that handle.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NObject;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class NObjectArray<E extends NObject>  extends NObjectArrayBase<E>{
	
	private final boolean cache;

	public NObjectArray(Class<E> elementClass, int count) {
		this(elementClass, count, true, false);
	}

	public NObjectArray(Class<E> elementClass, E[] values) {
		this(elementClass, values == null ? 0 : values.length, true, false);
		if (values != null) {
			this.write(values);
		}
	}
	
	@Override
	protected void read(E[] values, int count) {		
		for (int i = 0; i < count; i++) {
			// Slot i starts at i * POINTER_SIZE bytes, so slot 3 starts at byte 24 when pointers
			// are 8 bytes.
			HNObject hValue = new HNObject(this.getPointer(i * Native.POINTER_SIZE));
			if (HNObject.NULL.equals(hValue)) {
				values[i] = null;
			} else {
				// When the array owns its handles, an extra reference is taken for the new
				// wrapper. The finally block gives that reference back if fromHandle throws or
				// returns null, which keeps the count balanced.
				if (this.ownsHandles) {
					NObject.ref(hValue);
				}
				NObject value = null;
				try {
					value = NObject.fromHandle(hValue, this.ownsHandles, this.cache, this.elementClass);
					values[i] = (E) value;
				} finally {
					if (this.ownsHandles && value == null) {
						NObject.unref(hValue);
					}
				}
			}
		}
	}

	@Override
	protected void write(E[] values) {
		long ptr = 0;
		for (NObject value : values) {
			if (value == null) {
				this.setPointer(ptr, Pointer.NULL);
			} else {
				// The base dispose releases this added reference when ownsHandles is set.
				NObject.ref(value.getHandle());
				this.setPointer(ptr, value.getHandle().getPointer());
			}
			ptr += Native.POINTER_SIZE;
		}
	}
	
	public NObjectArray(Class<E> elementClass, int count, boolean ownsHandles, boolean cache) {
		super(elementClass, count, ownsHandles);
		this.cache = cache;
	}

	public NObjectArray(Class<E> elementClass, Pointer ptr, int count) {
		this(elementClass, ptr, count, true, true, false);
	}

	public NObjectArray(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, boolean ownsHandles, boolean cache) {
		super(elementClass, ptr, count, ownsPtr, ownsHandles);
		this.cache = cache;
	}

}
