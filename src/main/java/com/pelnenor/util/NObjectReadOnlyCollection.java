/*
 * Gives read-only access to a native list of objects owned by another native object. Elements are
 * fetched by index or all at once, wrapped as Java objects, and looked up by handle through native
 * equality checks. Any handle the native side hands out is released if wrapping fails, and
 * temporary array wrappers are disposed once copied. The nested converter turns a raw pointer
 * array into Java objects for the base class and is also used by the modifiable collection.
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

public abstract class NObjectReadOnlyCollection<E extends NObject> extends NAbstractObjectReadOnlyCollection<E> {

	static {
		Native.register(NObjectReadOnlyCollection.class, NCore.NATIVE_LIBRARY);
	}

	protected NObjectReadOnlyCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	/**
	 * Two native passes: indexOf finds the position, then getInternal fetches that element anew.
	 * Returns null when nothing matches.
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
		return new TheItemsToArray<E>(cls, isCache());
	}

	@Override
	public final int indexOf(Object obj) {
		// Non-NObject arguments and null give -1 without any native call.
		if (obj == null || !(obj instanceof NObject)) {
			return -1;
		}
		return indexOf(((NObject) obj).getHandle());
	}

	/**
	 * Always true here. Subclasses may override it to change the flag passed to every wrapper this
	 * collection builds.
	 */
	protected boolean isCache() {
		return true;
	}

	@Override
	protected final int getAllInternal(E[] array) {
		// Prefers the native hand-out-all path, whose length decides the count. The fallback fills
		// at most as many slots as the caller's array has.
		if (supportsGetAllOut()) {
			PointerByReference pArray = new PointerByReference();
			IntByReference pLength = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), pArray, pLength));
			Pointer array2 = pArray.getValue();
			int length = pLength.getValue();

			try {
				NObjectArray<E> ptrArray = new NObjectArray<E>(cls, array2, length, true, true, isCache());
				// After this the handles belong to ptrArray, so the outer finally passes the raw
				// array to unrefArray only if the constructor above threw.
				array2 = null;
				length = 0;
				try {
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
			// Allocates one slot per element of the caller's array. The checked return of
			// getAllNative, not this size, is the number copied back.
			NObjectArray<E> ptrArray = new NObjectArray<E>(cls, count, true, isCache());
			try {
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
		Pointer array2 = pArray.getValue();
		int length = pLength.getValue();

		try {
			NObjectArray<E> ptrArray = new NObjectArray<E>(cls, array2, length, true, true, isCache());
			array2 = null;
			length = 0;
			try {
				return ptrArray.getObjectArray();
			} finally {
				ptrArray.dispose();
			}
		} finally {
			NObject.unrefArray(array2, length);
		}
	}

	@Override
	protected final E getInternal(int index) {
		HNObjectByReference hValue = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, hValue));
		HNObject nObject = hValue.getValue();
		try {
			E value = NObject.<E>fromHandle(nObject, true, isCache(), cls);
			// Ownership has moved to the wrapper, so the finally unrefs only when fromHandle
			// throws.
			nObject = null;
			return value;
		} finally {
			NObject.unref(nObject);
		}
	}

	protected abstract int getAllNative(HNObject hlist, NObjectArray<E> array, int arrayCount);

	/**
	 * An empty list returns -1 without any native call. Otherwise each child is fetched, compared
	 * with nObject and released before the next one, and the first index that compares equal is
	 * returned.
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
				// Releases every fetched child, whether it matched, did not match or the equality
				// check threw.
				NObject.unref(child);
			}
		}
		return -1;
	}

	private static native int NObjectEquals(HNObject handle, HNObject otherHandle, BooleanByReference pFlag);

	/**
	 * Converts a raw pointer array and a count into Java element wrappers, using the cache flag
	 * captured at construction.
	 */
	static final class TheItemsToArray<E extends NObject> implements NSimpleReadOnlyCollection.ItemsToArray {

		final Class<E> cls;
		final boolean isCache;

		public TheItemsToArray(Class<E> cls, boolean cache) {
			this.cls = cls;
			this.isCache = cache;
		}

		@Override
		public Object[] convert(Pointer array, int count) {
			// Both flags are false here, unlike the get-all paths, which pass true. The wrapper is
			// disposed after copying whether or not the copy succeeds.
			NObjectArray<E> objectArray = new NObjectArray<E>(cls, array, count, false, false, isCache);
			try {
				return objectArray.getObjectArray();
			} finally {
				objectArray.dispose();
			}
		}
	}
}
