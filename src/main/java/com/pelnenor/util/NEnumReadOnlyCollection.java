/*
 * Reads enum items from a native collection without offering writes, extending
 * NSimpleReadOnlyCollection. Single reads fetch an int by index and map it to E through a static
 * get method that NTypeMap resolves once and caches. Bulk reads use a buffer allocated by native
 * code when supportsGetAllOut is true, and otherwise an NEnumArray sized to the caller's array.
 * The nested converter is shared with the writable NEnumCollection.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class NEnumReadOnlyCollection<E extends Enum<E> & NEnum> extends NSimpleReadOnlyCollection<E> {

	private Method getMethod;
	/**
	 * Lets getGetMethod cache a null lookup result without repeating the search.
	 */
	private boolean getMethodObtained;

	private Method getGetMethod() {
		if (!getMethodObtained) {
			getMethod = NTypeMap.getEnumGetMethod(cls);
			getMethodObtained = true;
		}
		return getMethod;
	}

	protected NEnumReadOnlyCollection(Class<E> elementType, NObject owner) {
		super(elementType, owner);
	}

	@Override
	protected final ItemsToArray getItemsToList() {
		return new TheItemsToArray<E>(cls);
	}

	@Override
	protected boolean supportsGetAll() {
		return true;
	}

	/**
	 * Converter handed to the base class; it also serves NEnumCollection, which is why it is
	 * package-visible.
	 */
	final static class TheItemsToArray<E extends Enum<E> & NEnum> implements ItemsToArray {

		final Class<E> cls;

		public TheItemsToArray(Class<E> enumCls) {
			cls = enumCls;
		}

		@Override
		public Object[] convert(Pointer items, int count) {
			// Built with false, unlike the true used where this class fetches the buffer itself;
			// the wrapper is disposed after copying even if the copy throws.
			NEnumArray<E> refItems = new NEnumArray<>(cls, items, count, false);
			try {
				return refItems.getObjectArray();
			} finally {
				refItems.dispose();
			}
		}
	}

	protected abstract int getNative(HNObject handle, int index, IntByReference value);

	protected abstract int getAllNative(HNObject handle, NEnumArray<E> items, int arraySize);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count);

	@Override
	protected final int getAllInternal(E[] items) {
		int count;
		// Out-support lets native code size the result; otherwise items.length caps it.
		if (supportsGetAllOut()) {
			PointerByReference itemsPointer = new PointerByReference();
			IntByReference countRef = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), itemsPointer, countRef));

			Pointer pointer = itemsPointer.getValue();
			count = countRef.getValue();

			boolean success = false;
			try {
				NEnumArray<E> itemsRef = new NEnumArray<>(cls, pointer, count, true);
				// From here on a failure is cleaned up by disposing the wrapper, and NCore.free
				// covers only a failed construction.
				pointer = null;
				try {
					itemsRef.getObjectArray(items, itemsRef.length());
					count = itemsRef.length();
				} finally {
					itemsRef.dispose();
				}
				success = true;
			} finally {
				if (!success) {
					NCore.free(pointer);
				}
			}
		} else {
			// Example: a caller array of length 4 with a checked native result of 4 fills the
			// whole array; a result of 1 fills only slot 0.
			count = items.length;
			NEnumArray<E> itemsRef = new NEnumArray<>(cls, count, getGetMethod());
			try {
				count = NResult.check(getAllNative(NObject.toHandle(owner), itemsRef, count));
				itemsRef.getObjectArray(items, count);
			} finally {
				itemsRef.dispose();
			}
		}
		return count;
	}

	@Override
	protected final E[] getAllOutInternal() {
		PointerByReference itemsPointer = new PointerByReference();

		IntByReference countRef = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), itemsPointer, countRef));
		
		Pointer pointer = itemsPointer.getValue();
		int count = countRef.getValue();

		boolean success = false;
		try {
			NEnumArray<E> itemsRef = new NEnumArray<>(cls, pointer, count, true);
			pointer = null;
			try {
				return itemsRef.getObjectArray();
			} finally {
				itemsRef.dispose();
			}
		} finally {
			if (!success) {
				NCore.free(pointer);
			}
		}
	}

	@Override
	protected final E getInternal(int index) {
		IntByReference item = new IntByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, item));
		try {
			// Reflection errors are wrapped in RuntimeException; a failed cast would throw
			// ClassCastException.
			return cls.cast(getGetMethod().invoke(null, item.getValue()));
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		} catch (InvocationTargetException ex) {
			throw new RuntimeException(ex);
		}
	}

}
