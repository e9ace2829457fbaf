package com.pelnenor.jna.ptr;

import com.sun.jna.ptr.ByReference;

/**
 * Stores a boolean in a 4-byte int slot, writing 1 for true and 0 for false.
 */
public final class BooleanByReference extends ByReference {

	/**
	 * Creates a new instance of {@code BooleanByReference} that references a {@code boolean} with a default value of {@code false}.
	 */
	public BooleanByReference() {
		this(false);
	}

	/**
	 * Creates a new instance of {@code BooleanByReference} that references a {@code boolean} with the specified value.
	 */
	public BooleanByReference(boolean value) {
		super(4);
		setValue(value);
	}

	/**
	 * Returns a <code>boolean</code> copy of the {@code int} at this {@code BooleanByReference}'s pointer location.
	 */
	public boolean getValue() {
		// Any nonzero value reads as true, not only 1.
		return getPointer().getInt(0) != 0;
	}

	/**
	 * Sets this {@code BooleanByReference}'s pointer location to a 4-byte {@code int} equivalent of the specified {@code boolean} value.
	 */
	public void setValue(boolean value) {
		getPointer().setInt(0, value ? 1 : 0);
	}
}
