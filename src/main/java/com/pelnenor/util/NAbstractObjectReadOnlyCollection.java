package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A read-only collection of a native owner whose items are native objects, read by handle.
 */
public abstract class NAbstractObjectReadOnlyCollection<E> extends NSimpleReadOnlyCollection<E> {

	protected NAbstractObjectReadOnlyCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	protected abstract int getNative(HNObject handle, int index, HNObjectByReference pValue);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount);

}
