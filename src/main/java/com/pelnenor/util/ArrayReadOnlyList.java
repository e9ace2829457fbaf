package com.pelnenor.util;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A read-only list over an array; the array is not copied.
 */
public class ArrayReadOnlyList<E> extends AbstractList<E> implements ReadOnlyCollection<E>, RandomAccess {

	private final E[] items;

	public ArrayReadOnlyList(E[] items) {
		if (items == null) {
			throw new NullPointerException("items");
		}
		this.items = items;
	}

	@Override
	public E get(int index) {
		return items[index];
	}

	@Override
	public int size() {
		return items.length;
	}

}
