package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A changeable collection of a native owner whose items are native objects, passed by handle.
 */
public abstract class NAbstractObjectCollection<E> extends NSimpleCollection<E> {

	protected NAbstractObjectCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	protected abstract int getNative(HNObject handle, int index, HNObjectByReference pValue);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount);

	protected abstract int addNative(HNObject handle, int index, HNObject hValue);

	protected abstract int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference pIndex);

	protected abstract int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference pIndex);

	protected abstract int setNative(HNObject handle, int index, HNObject hValue);

	/**
	 * Without a native add that reports the index, an item is added at the end.
	 */
	@Override
	protected void addPlainInternal(E item) {
		addInternal(size(), item);
	}

}
