package com.pelnenor.util;

import com.pelnenor.lang.NObject;

/**
 * A list view of a native owner's collection whose items are read through getInternal.
 */
public abstract class NAbstractReadOnlyCollection<E> extends NAbstractCollection<E> {

	protected NAbstractReadOnlyCollection(NObject owner) {
		super(owner);
	}

	protected abstract E getInternal(int index);

	@Override
	public E get(int index) {
		return getInternal(index);
	}

}
