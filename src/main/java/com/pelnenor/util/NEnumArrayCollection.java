/*
 * Adapts a native store of enum items, addressed by an index plus a sub-index, to the generic
 * array collection base; subclasses supply the native calls through abstract hooks. Writes send
 * each enum as its getValue int, and reads turn an int back into E through a static get method
 * that NTypeMap finds once. Every native status goes through NResult.check. Bulk reads either let
 * native code allocate the buffer, when supportsGetAllOut is true, or fill an NEnumArray sized to
 * the caller's array, and finally blocks dispose the wrapper on both paths.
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

public abstract class NEnumArrayCollection<E extends Enum<E> & NEnum, EBase> extends NAbstractArrayCollection<E, EBase> {

	/**
	 * Cached by getGetMethod; the separate flag below makes even a null lookup result happen only
	 * once.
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

	protected NEnumArrayCollection(Class<E> elementType, NObject owner,
			NAbstractCollection<EBase> baseCollection) {
		super(elementType, owner, baseCollection);
	}

	@Override
	protected boolean supportsGetAll() {
		return true;
	}

	/**
	 * Each hook returns a native status code that the matching internal method passes to
	 * NResult.check; outIndex and value references receive what the native side writes back.
	 */
	protected abstract int addNative(HNObject handle, int index, int subIndex, int value);

	protected abstract int addNative(HNObject handle, int index, int value);

	protected abstract int addWithOutIndexNative(HNObject handle, int index, int value, IntByReference outIndex);

	protected abstract int getNative(HNObject handle, int index, int subIndex, IntByReference value);

	protected abstract int removeWithOutIndexNative(HNObject handle, int index, int value, IntByReference outIndex);

	protected abstract int setNative(HNObject handle, int index, int subIndex, int value);

	protected abstract int getAllNative(HNObject handle, int index, NEnumArray<E> items, int count);

	protected abstract int getAllOutNative(HNObject handle, int index, PointerByReference items, IntByReference count);

	@Override
	protected final void addInternal(int index, int subIndex, E item) {
		// Null is rejected before any native call, with a message naming the argument.
		if (item == null) {
			throw new NullPointerException("value");
		}
		NResult.check(addNative(NObject.toHandle(owner), index, subIndex, item.getValue()));
	}

	@Override
	protected final void addPlainInternal(int index, E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		NResult.check(addNative(NObject.toHandle(owner), index, item.getValue()));
	}

	@Override
	protected final int addWithOutIndexInternal(int index, E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		IntByReference outIndex = new IntByReference();
		NResult.check(addWithOutIndexNative(NObject.toHandle(owner), index, item.getValue(), outIndex));
		return outIndex.getValue();
	}

	@Override
	protected final int getAllInternal(int index, E[] items) {
		int count;
		// With out-support the native side sizes and allocates the buffer; otherwise the length of
		// the caller's array caps how many items are requested.
		if (supportsGetAllOut()) {
			PointerByReference itemsPointer = new PointerByReference();
			IntByReference countRef = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), index, itemsPointer, countRef));

			Pointer pointer = itemsPointer.getValue();
			count = countRef.getValue();

			boolean success = false;
			try {
				NEnumArray<E> itemsRef = new NEnumArray<>(cls, pointer, count, true);
				// After the local is cleared, the outer finally frees the raw buffer only if the
				// wrapper could not be built; otherwise the inner finally disposes the wrapper.
				pointer = null;
				try {
					// Every item the native side returned is copied, so the caller's array must be
					// at least that long; the count returned is the wrapper's length.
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
			// Example: an items array of length 8 requests up to 8 values; if the checked native
			// result is 3, only the first 3 slots are filled and 3 is returned.
			count = items.length;
			NEnumArray<E> itemsRef = new NEnumArray<>(cls, count, getGetMethod());
			try {
				count = NResult.check(getAllNative(NObject.toHandle(owner), index, itemsRef, count));
				itemsRef.getObjectArray(items, count);
			} finally {
				itemsRef.dispose();
			}
		}
		return count;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final E[] getAllOutInternal(int index) {
		PointerByReference itemsPointer = new PointerByReference();

		IntByReference countRef = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), index, itemsPointer, countRef));
		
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
	protected final E getInternal(int index, int subIndex) {
		IntByReference item = new IntByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, subIndex, item));
		try {
			// The native int is mapped back to E by invoking the static get method reflectively;
			// reflection failures are rethrown wrapped in RuntimeException.
			return cls.cast(getGetMethod().invoke(null, item.getValue()));
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		} catch (InvocationTargetException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected final int removeWithOutIndexInternal(int index, E item) {
		IntByReference outIndex = new IntByReference();
		NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), index, item.getValue(), outIndex));
		return outIndex.getValue();
	}

	@Override
	protected final void setInternal(int index, int subIndex, E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		NResult.check(setNative(NObject.toHandle(owner), index, subIndex, item.getValue()));
	}

}
