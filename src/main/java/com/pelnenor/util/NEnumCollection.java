/*
 * Bridges a flat, singly indexed native collection of enum items to NSimpleCollection, with
 * subclasses binding the abstract native hooks. Writes pass getValue ints to native code after a
 * null check, and single reads map the returned int back to E through a lazily cached static get
 * method. Bulk reads pick between a native-allocated buffer and a caller-sized NEnumArray. Raw
 * pointer lists are turned into objects by the same converter that the read-only variant uses.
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

public abstract class NEnumCollection<E extends Enum<E> & NEnum> extends NSimpleCollection<E> {

	/**
	 * Filled on first use by getGetMethod; the flag keeps a null lookup result from being retried.
	 */
	private Method getMethod;
	private boolean getMethodObtained;

	private Method getGetMethod() {
		if (!getMethodObtained) {
			getMethod = NTypeMap.getEnumGetMethod(cls);
			getMethodObtained = true;
		}
		return getMethod;
	}

	protected NEnumCollection(Class<E> elementType, NObject owner) {
		super(elementType, owner);
	}

	/**
	 * Reuses the read-only collection's converter, so both collection kinds turn native pointer
	 * lists into enums the same way.
	 */
	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new NEnumReadOnlyCollection.TheItemsToArray<E>(cls);
	}

	@Override
	protected boolean supportsGetAll() {
		return true;
	}

	/**
	 * The two addNative overloads differ only in whether an insert position is passed; every hook
	 * returns a status for NResult.check.
	 */
	protected abstract int addNative(HNObject handle, int index, int value);

	protected abstract int addNative(HNObject handle, int value);

	protected abstract int addWithOutIndexNative(HNObject handle, int value, IntByReference outIndex);

	protected abstract int getNative(HNObject handle, int index, IntByReference value);

	protected abstract int removeWithOutIndexNative(HNObject handle, int value, IntByReference outIndex);

	protected abstract int setNative(HNObject handle, int index, int value);

	protected abstract int getAllNative(HNObject handle, NEnumArray<E> items, int arraySize);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count);

	@Override
	protected final void addInternal(int index, E item) {
		// Null is rejected here, because only its int value is sent to native code.
		if (item == null) {
			throw new NullPointerException("value");
		}
		NResult.check(addNative(NObject.toHandle(owner), index, item.getValue()));
	}

	@Override
	protected final void addPlainInternal(E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		NResult.check(addNative(NObject.toHandle(owner), item.getValue()));
	}

	@Override
	protected final int addWithOutIndexInternal(E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		IntByReference outIndex = new IntByReference();
		NResult.check(addWithOutIndexNative(NObject.toHandle(owner), item.getValue(), outIndex));
		return outIndex.getValue();
	}

	@Override
	protected final int getAllInternal(E[] items) {
		int count;
		// Out-support means the native side decides the count and allocates the buffer; otherwise
		// items.length bounds the request.
		if (supportsGetAllOut()) {
			PointerByReference itemsPointer = new PointerByReference();
			IntByReference countRef = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), itemsPointer, countRef));

			Pointer pointer = itemsPointer.getValue();
			count = countRef.getValue();

			boolean success = false;
			try {
				NEnumArray<E> itemsRef = new NEnumArray<>(cls, pointer, count, true);
				// Clearing pointer limits NCore.free in the outer finally to the case where
				// building the wrapper threw.
				pointer = null;
				try {
					// Copies the full native count into items; a shorter caller array cannot hold
					// them all.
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
			// Example: a length-5 array requests up to 5 values; a checked native result of 2
			// copies 2 items and returns 2.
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
			// Reflective failures of the static get call surface as RuntimeException.
			return cls.cast(getGetMethod().invoke(null, item.getValue()));
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		} catch (InvocationTargetException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected final int removeWithOutIndexInternal(E item) {
		IntByReference outIndex = new IntByReference();
		NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), item.getValue(), outIndex));
		return outIndex.getValue();
	}

	@Override
	protected final void setInternal(int index, E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		NResult.check(setNative(NObject.toHandle(owner), index, item.getValue()));
	}

}
