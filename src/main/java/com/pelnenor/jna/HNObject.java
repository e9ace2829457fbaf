/*
 * Typed JNA pointer wrapper for object handles; ArrayArray compares handles it reads against NULL
 * to find empty slots.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

public final class HNObject extends PointerType {

	public static final HNObject NULL = new HNObject();

	public HNObject() {
		super();
	}

	public HNObject(final Pointer address) {
		super(address);
	}

	@Override
	public final boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if (other == null) {
			return getPointer() == null;
		}
		// Only another HNObject can be equal, and only when both pointers are null or
		// Pointer.equals matches.
		if (other instanceof HNObject) {
			final Pointer otherPtr = ((HNObject) other).getPointer();
			if (getPointer() == null) {
				return otherPtr == null;
			} else {
				return getPointer().equals(otherPtr);
			}
		}
		return false;
	}

}
