package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNString;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByReference;

/**
 * Holds one pointer-sized slot that native code can read or fill with a string handle.
 */
public final class HNStringByReference extends ByReference {

	/**
	 * Creates a new instance of {@code HNStringByReference} that references a {@code HNString} with the default value of {@code null}.
	 */
	public HNStringByReference() {
		this(null);
	}

	/**
	 * Creates a new instance of {@code HNStringByReference} that references a {@code HNString} with the specified value.
	 */
	public HNStringByReference(HNString value) {
		super(Native.POINTER_SIZE);
		setValue(value);
	}

	/**
	 * Returns a {@code HNString} that is a copy of the {@code Pointer} at this {@code HNStringByReference}'s pointer location.
	 */
	public HNString getValue() {
		// Returns a new wrapper around the stored pointer; the handle itself is not freed or
		// cleared.
		HNString value = new HNString(getPointer().getPointer(0));
		return value;
	}

	/**
	 * Returns a Java {@code String} that is a copy of the {@code Pointer} at this {@code HNStringByReference}'s pointer location and frees the
	 * original.
	 */
	public String intoString() {
		HNString hnStr = getValue();
		// The slot is cleared before the handle is freed, so this reference never keeps a freed
		// handle.
		setValue(null);
		try {
			return NTypes.toString(hnStr);
		} finally {
			// The handle is freed even if conversion throws.
			NTypes.free(hnStr);
		}
	}

	/**
	 * Sets this {@code HNStringByReference}'s pointer {@code Pointer} to the pointered {@code HNString}.
	 */
	public void setValue(HNString value) {
		getPointer().setPointer(0, value == null ? null : value.getPointer());
	}
}
