package com.pelnenor.jna.ptr;

import com.sun.jna.Native;
import com.sun.jna.ptr.ByReference;

/**
 * The slot is Native.WCHAR_SIZE bytes, so it holds a native wide character and not a fixed 2-byte
 * Java char.
 */
public final class CharByReference extends ByReference {

	/**
	 * Creates a new instance of {@code CharByReference} that references a {@code char} with the default value of {@code 0}.
	 */
	public CharByReference() {
		this('\0');
	}

	/**
	 * Creates a new instance of {@code CharByReference} that references a {@code char} with the specified value.
	 */
	public CharByReference(char value) {
		super(Native.WCHAR_SIZE);
		setValue(value);
	}

	/**
	 * Returns a copy of the {@code char} at this {@code CharByReference}'s pointer location.
	 */
	public char getValue() {
		return getPointer().getChar(0);
	}

	/**
	 * Sets this {@code CharByReference}'s pointer location to the specified {@code char} value.
	 */
	public void setValue(char value) {
		// Writes the char in the native wide-character width of the slot.
		getPointer().setChar(0, value);
	}
}
