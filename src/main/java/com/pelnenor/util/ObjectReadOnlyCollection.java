/*
 * Read-only counterpart of the object collection. Reads from the owner's native collection return
 * handles or handle arrays, which are wrapped, converted to Java objects through NValue and then
 * released. Subclasses supply getAllNative, and the nested converter is also reused by the
 * writable object collection.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NValue;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract class ObjectReadOnlyCollection extends NAbstractObjectReadOnlyCollection<Object> {

	protected ObjectReadOnlyCollection(NObject owner) {
		super(Object.class, owner);
	}

	@Override
	protected final int getAllInternal(Object[] result) {
		// On this path the length of the native-allocated array, not result.length, decides how
		// many items are copied into result.
		if (supportsGetAllOut()) {
			PointerByReference deharrayRef = new PointerByReference();
			IntByReference countRef = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), deharrayRef, countRef));
			Pointer deharray = deharrayRef.getValue();
			int count = countRef.getValue();
			try {
				ObjectArray ppItems = new ObjectArray(deharray, count, true, true);
				// After the wrapper exists, the locals are cleared, so the outer unrefArray sees
				// the original pointer and count only if wrapping failed.
				deharray = null;
				count = 0;
				try {
					ppItems.getObjectArray(result, ppItems.length());
					return ppItems.length();
				} finally {
					ppItems.dispose();
				}
			} finally {
				NObject.unrefArray(deharray, count);
			}
		} else {
			int count = result.length;
			ObjectArray ppItems = new ObjectArray(count);
			try {
				// result.length is the capacity offered to the native call, and the checked return
				// is how many items it filled.
				count = NResult.check(getAllNative(NObject.toHandle(owner), ppItems, count));
				ppItems.getObjectArray(result, count);
				return count;
			} finally {
				ppItems.dispose();
			}
		}
	}

	@Override
	protected final Object[] getAllOutInternal() {
		PointerByReference deharrayRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), deharrayRef, countRef));
		Pointer deharray = deharrayRef.getValue();
		int count = countRef.getValue();
		try {
			ObjectArray ppItems = new ObjectArray(deharray, count, true, true);
			deharray = null;
			count = 0;
			try {
				return ppItems.getObjectArray();
			} finally {
				ppItems.dispose();
			}
		} finally {
			NObject.unrefArray(deharray, count);
		}
	}

	@Override
	protected final Object getInternal(int index) {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NValue value = NObject.fromHandle(handle, true, false, NValue.class);
			// handle is cleared once wrapped, so the outer unref runs on a real handle only if
			// fromHandle throws; the NValue is disposed after conversion.
			handle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new TheItemsToArray();
	}

	protected abstract int getAllNative(HNObject handle, ObjectArray objects, int count);

	static final class TheItemsToArray implements NSimpleReadOnlyCollection.ItemsToArray {

		public TheItemsToArray() {
		}

		@Override
		public Object[] convert(Pointer buffer, int length) {
			// Builds a Java array from length entries of buffer, and disposes the wrapper even if
			// conversion throws.
			ObjectArray ppItems = new ObjectArray(buffer, length, false, false);
			try {
				return ppItems.getObjectArray();
			} finally {
				ppItems.dispose();
			}
		}
	}
}
