package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNObject;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByReference;

/**
 * Holds one pointer-sized slot that native code can read or fill with an object handle.
 */
public final class HNObjectByReference extends ByReference {

	/**
	 * Creates a new instance of {@code HNObjectByReference} that references a {@code HNObject} with a default value of {@code null}.
	 */
	public HNObjectByReference() {
		this(null);
	}

	/**
	 * Creates a new instance of {@code HNObjectByReference} that references a {@code HNObject} with a specified value.
	 */
	public HNObjectByReference(HNObject value) {
		super(Native.POINTER_SIZE);
		setValue(value);
	}

	/**
	 * Returns a {@code HNObject} that is a copy of the {@code Pointer} at this {@code HNObjectByReference}'s pointer location.
	 */
	public HNObject getValue() {
		// Always returns a new wrapper and never null, even when the slot holds a null pointer.
		HNObject value = new HNObject(getPointer().getPointer(0));
		return value;
	}

	/**
	 * Sets this {@code HNObjectByReference}'s pointer {@code Pointer} to the pointered {@code HNObject}.
	 */
	public void setValue(HNObject value) {
		// A null object is stored as a null pointer.
		getPointer().setPointer(0, value == null ? null : value.getPointer());
	}
}
