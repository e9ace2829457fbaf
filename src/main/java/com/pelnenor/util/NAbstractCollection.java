package com.pelnenor.util;

import com.pelnenor.lang.NObject;

import java.util.AbstractList;
import java.util.Spliterator;

/**
 * The root of the list views of collections that belong to a native object (the owner). Every
 * change made through a view calls touch, so iterators fail fast; views over the items of
 * another collection share that collection's count.
 */
public abstract class NAbstractCollection<E> extends AbstractList<E> {

	protected final NObject owner;

	protected NAbstractCollection(NObject owner) {
		if (owner == null) {
			throw new NullPointerException("owner");
		}
		this.owner = owner;
	}

	public NObject getOwner() {
		return owner;
	}

	protected int getModCount() {
		return modCount;
	}

	protected void touch() {
		modCount++;
	}

	/**
	 * Declared here so that subclasses which are also a Set inherit one spliterator.
	 */
	@Override
	public Spliterator<E> spliterator() {
		return super.spliterator();
	}

}
