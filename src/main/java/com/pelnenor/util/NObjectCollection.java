/*
 * Wraps a native, modifiable list of objects owned by another native object. Each Java-side
 * operation becomes a call on the owner's handle, and its status code goes through NResult.check.
 * Reads build wrapped elements from handles the native side hands out. Each such handle is
 * released in a finally block if wrapping fails, and temporary array wrappers are disposed after
 * their contents are copied. Lookup by object compares handles natively, one element at a time.
 * The cache flag is read on each call, so changing it only affects later reads.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract class NObjectCollection<E extends NObject> extends NAbstractObjectCollection<E> {

	static {
		// Binds this class's native methods, here NObjectEquals, to the core library when the
		// class loads.
		Native.register(NObjectCollection.class, NCore.NATIVE_LIBRARY);
	}

	/**
	 * Defaults to true and is passed to every element wrapper and array converter this collection
	 * creates.
	 */
	private boolean cache = true;

	protected NObjectCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	/**
	 * Scans with indexOf and then fetches the element again by index, so a match costs one extra
	 * native fetch. Returns null when no element equals the handle.
	 */
	public E get(HNObject nObject) {
		int index = indexOf(nObject);
		if (index == -1) {
			return null;
		} else {
			return getInternal(index);
		}
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new NObjectReadOnlyCollection.TheItemsToArray<E>(cls, isCache());
	}

	@Override
	public final int indexOf(Object item) {
		// Anything that is not an NObject, including null, is reported as absent instead of
		// failing. Otherwise the search goes by the item's handle.
		if (item == null || !(item instanceof NObject)) {
			return -1;
		}
		return indexOf(((NObject) item).getHandle());
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	@Override
	protected final void addInternal(int index, E item) {
		NResult.check(addNative(NObject.toHandle(owner), index, NObject.toHandle(item)));
	}

	@Override
	protected final int addWithOutIndexInternal(E item) {
		// The native call reports through pIndex where the item landed, and that index is
		// returned.
		IntByReference pIndex = new IntByReference();
		NResult.check(addWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(item), pIndex));
		return pIndex.getValue();
	}

	@Override
	protected final int getAllInternal(E[] array) {
		// If the native list can hand out all elements at once, the count is whatever it returns.
		// Otherwise the caller's array length caps how many slots are requested.
		if (supportsGetAllOut()) {
			PointerByReference pArray = new PointerByReference();
			IntByReference pLength = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), pArray, pLength));
			Pointer array2 = pArray.getValue();
			int length = pLength.getValue();

			try {
				NObjectArray<E> ptrArray = new NObjectArray<E>(cls, array2, length, true, true, isCache());
				// Clearing these hands the raw handles over to ptrArray, so the outer finally
				// passes them to unrefArray only if the NObjectArray constructor throws.
				array2 = null;
				length = 0;
				try {
					// Copies every element the native side returned and returns that count, not
					// the caller's array length.
					ptrArray.getObjectArray(array, ptrArray.length());
					return ptrArray.length();
				} finally {
					ptrArray.dispose();
				}
			} finally {
				NObject.unrefArray(array2, length);
			}
		} else {
			int count = array.length;
			NObjectArray<E> ptrArray = new NObjectArray<E>(cls, count, true, isCache());

			try {
				// Example: a caller array of length 10 on a list of 4 allocates 10 slots,
				// getAllNative returns 4 through NResult.check, and 4 elements are copied and
				// returned.
				count = NResult.check(getAllNative(NObject.toHandle(owner), ptrArray, count));
				ptrArray.getObjectArray(array, count);
				return count;
			} finally {
				ptrArray.dispose();
			}
		}
	}

	@Override
	protected final E[] getAllOutInternal() {
		PointerByReference pArray = new PointerByReference();
		IntByReference pLength = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), pArray, pLength));
		Pointer array = pArray.getValue();
		int length = pLength.getValue();

		try {
			NObjectArray<E> ptrArray = new NObjectArray<E>(cls, array, length, true, true, isCache());
			array = null;
			length = 0;
			try {
				return ptrArray.getObjectArray();
			} finally {
				ptrArray.dispose();
			}
		} finally {
			NObject.unrefArray(array, length);
		}
	}

	@Override
	protected final E getInternal(int index) {
		HNObjectByReference hValue = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, hValue));
		HNObject hnObject = hValue.getValue();
		try {
			E value = NObject.<E>fromHandle(hnObject, true, isCache(), cls);
			// fromHandle now holds the handle, and nulling it means the finally only unrefs when
			// wrapping throws.
			hnObject = null;
			return value;
		} finally {
			NObject.unref(hnObject);
		}
	}


	@Override
	protected final int removeWithOutIndexInternal(E item) {
		IntByReference pIndex = new IntByReference();
		NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(item), pIndex));
		return pIndex.getValue();
	}

	@Override
	protected final void setInternal(int index, E item) {
		NResult.check(setNative(NObject.toHandle(owner), index, NObject.toHandle(item)));
	}

	/**
	 * Each concrete list implements this to call its own native get-all function. The return value
	 * passes through NResult.check and is then used as the filled count.
	 */
	protected abstract int getAllNative(HNObject hlist, NObjectArray<E> array, int arrayCount);

	/**
	 * Linear scan that reads size() once, fetches each child handle and asks the native side
	 * whether it equals nObject. Example with three children and a match at index 1: child 0 is
	 * fetched, compared false and released. Child 1 is then fetched, compared true and released by
	 * the finally, and 1 is returned. Returns -1 once all children compare false.
	 */
	public int indexOf(HNObject nObject) {
		int count = size();
		HNObject owner = NObject.toHandle(this.owner);
		HNObjectByReference pChild = new HNObjectByReference();
		HNObject child;
		BooleanByReference pFlag = new BooleanByReference();
		for (int i = 0; i < count; i++) {
			NResult.check(getNative(owner, i, pChild));
			child = pChild.getValue();
			try {
				NResult.check(NObjectEquals(nObject, child, pFlag));
				if (pFlag.getValue()) {
					return i;
				}
			} finally {
				// Runs on every iteration, including the matching one and any failed check, so
				// each fetched child handle is released.
				NObject.unref(child);
			}
		}
		return -1;
	}

	private static native int NObjectEquals(HNObject handle, HNObject otherHandle, BooleanByReference pFlag);
}
