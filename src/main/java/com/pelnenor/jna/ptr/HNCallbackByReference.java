package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNCallback;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByReference;

/**
 * Holds one pointer-sized slot that native code can read or fill with a callback handle.
 */
public final class HNCallbackByReference extends ByReference {

	/**
	 * Creates a new instance of {@code HNCallbackByReference} that references a {@code HNCallback} with the default value of {@code null}.
	 */
	public HNCallbackByReference() {
		this(null);
	}

	/**
	 * Creates a new instance of {@code HNCallbackByReference} that references a {@code HNCallback} with the specified value.
	 */
	public HNCallbackByReference(HNCallback value) {
		super(Native.POINTER_SIZE);
		setValue(value);
	}

	/**
	 * Returns a {@code HNCallback} that is a copy of the {@code Pointer} at this {@code HNCallbackByReference}'s pointer location.
	 */
	public HNCallback getValue() {
		// Always returns a new wrapper and never null, even when the slot holds a null pointer.
		HNCallback value = new HNCallback(getPointer().getPointer(0));
		return value;
	}

	/**
	 * Sets this {@code HNCallbackByReference}'s pointer {@code Pointer} to the pointered {@code HNCallback}.
	 */
	public void setValue(HNCallback value) {
		// A null callback is stored as a null pointer.
		getPointer().setPointer(0, value == null ? null : value.getPointer());
	}
}
