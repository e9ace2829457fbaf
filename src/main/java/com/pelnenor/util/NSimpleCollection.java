/*
 * Adds writing to the native-backed read-only list. add, set, remove, clear and removeRange pass
 * the owner's handle to native functions the subclass supplies and check the result code with
 * NResult.check. On success they call touch, so open iterators fail fast. Three flags let a
 * subclass choose an add that reports the index, equality-based removal, and a native range
 * removal.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.ptr.IntByReference;

/**
 * A changeable collection of a native owner. Each change calls the native function that the
 * subclass supplies, then touch.
 */
public abstract class NSimpleCollection<E> extends NSimpleReadOnlyCollection<E> {

	protected NSimpleCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	protected abstract int clearNative(HNObject handle);

	protected abstract int getCapacityNative(HNObject handle, IntByReference pValue);

	protected abstract int setCapacityNative(HNObject handle, int value);

	protected abstract int removeNative(HNObject handle, int index);

	protected abstract int removeRangeNative(HNObject handle, int index, int count);

	protected abstract void addInternal(int index, E item);

	protected abstract void addPlainInternal(E item);

	protected abstract int addWithOutIndexInternal(E item);

	protected abstract int removeWithOutIndexInternal(E item);

	protected abstract void setInternal(int index, E item);

	/**
	 * Chooses the path add takes. With the default false, every add goes through addPlainInternal
	 * and add reports success.
	 */
	protected boolean supportsAddWithOutIndex() {
		return false;
	}

	/**
	 * When false, remove(Object) throws UnsupportedOperationException instead of searching.
	 */
	protected boolean supportsEquality() {
		return true;
	}

	protected boolean supportsRemoveRange() {
		return false;
	}

	@Override
	public boolean add(E item) {
		// -1 from an add that reports the index means nothing was added.
		if (supportsAddWithOutIndex()) {
			if (addWithOutIndexInternal(item) == -1) {
				return false;
			}
		} else {
			addPlainInternal(item);
		}
		touch();
		return true;
	}

	@Override
	public void add(int index, E item) {
		addInternal(index, item);
		touch();
	}

	@Override
	public E set(int index, E item) {
		// Reading first returns the old value and fails on a bad index before anything changes.
		E oldValue = get(index);
		setInternal(index, item);
		touch();
		return oldValue;
	}

	@Override
	public E remove(int index) {
		// As in set, the old value is read before the native call, so an invalid index fails
		// before anything is removed.
		E oldValue = get(index);
		NResult.check(removeNative(NObject.toHandle(owner), index));
		touch();
		return oldValue;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object item) {
		if (!supportsEquality()) {
			throw new UnsupportedOperationException();
		}
		// An object of another class cannot be in this list, so false is returned without a native
		// call. Null is still passed on.
		if (item != null && !cls.isInstance(item)) {
			return false;
		}
		int index = removeWithOutIndexInternal((E) item);
		if (index == -1) {
			return false;
		}
		touch();
		return true;
	}

	@Override
	public void clear() {
		NResult.check(clearNative(NObject.toHandle(owner)));
		touch();
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		// fromIndex 2 and toIndex 5 give count 3. An empty or reversed range returns without
		// calling touch.
		int count = toIndex - fromIndex;
		if (count <= 0) {
			return;
		}
		if (supportsRemoveRange()) {
			NResult.check(removeRangeNative(NObject.toHandle(owner), fromIndex, count));
		} else {
			// From the end, so that lower indices stay valid.
			for (int i = toIndex - 1; i >= fromIndex; i--) {
				NResult.check(removeNative(NObject.toHandle(owner), i));
			}
		}
		touch();
	}

	/**
	 * Only grows the native capacity. With a current capacity of 16, ensureCapacity(10) does
	 * nothing and ensureCapacity(32) sets 32. No items change, so touch is not called.
	 */
	public void ensureCapacity(int capacity) {
		IntByReference pCapacity = new IntByReference();
		NResult.check(getCapacityNative(NObject.toHandle(owner), pCapacity));
		if (pCapacity.getValue() < capacity) {
			NResult.check(setCapacityNative(NObject.toHandle(owner), capacity));
		}
	}

}
