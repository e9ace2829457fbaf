/*
 * Bridges a native collection of arbitrary values to Java objects against the owner passed to the
 * constructor. Each add, set or remove converts the item with NValue.fromObject, passes its handle
 * and the owner's handle to a native call, checks the code with NResult.check and then disposes
 * the temporary NValue. Reads wrap the returned handles or handle arrays and convert them back
 * with NValue.toObject.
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

public abstract class ObjectCollection extends NAbstractObjectCollection<Object> {

	protected ObjectCollection(NObject owner) {
		super(Object.class, owner);
	}

	@Override
	protected final void addInternal(int index, Object item) {
		// The temporary value is disposed in finally after the native call, whether or not it
		// succeeds; the null check covers fromObject returning null.
		NValue value = NValue.fromObject(item);
		try {
			NResult.check(addNative(NObject.toHandle(owner), index, NObject.toHandle(value)));
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	@Override
	protected final int addWithOutIndexInternal(Object item) {
		NValue value = NValue.fromObject(item);
		try {
			IntByReference indexRef = new IntByReference();
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(value), indexRef));
			// The index that the native call wrote into indexRef is returned to the caller.
			return indexRef.getValue();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	protected abstract int getAllNative(HNObject handle, ObjectArray objects, int count);

	@Override
	protected final int getAllInternal(Object[] result) {
		// There are two paths: with getAllOut support the native side allocates the array and its
		// own length sets the count; otherwise result.length is the capacity of a fixed buffer.
		if (supportsGetAllOut()) {
			PointerByReference deharrayRef = new PointerByReference();
			IntByReference countRef = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), deharrayRef, countRef));
			Pointer deharray = deharrayRef.getValue();
			int count = countRef.getValue();
			try {
				ObjectArray ppItems = new ObjectArray(deharray, count, true, true);
				// Clearing the locals hands the array to ppItems, so the outer finally gets the
				// real pointer and count only if the ObjectArray constructor throws.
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
				// The checked return value is taken as the number of items written. For example, a
				// capacity of 8 with 3 items gives a count of 3, and only result[0..2] are filled.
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
			// Clearing handle after fromHandle means the outer unref acts on a real handle only if
			// fromHandle throws.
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
		// This reuses the converter nested in ObjectReadOnlyCollection, so both object collections
		// turn raw buffers into arrays the same way.
		return new ObjectReadOnlyCollection.TheItemsToArray();
	}

	@Override
	protected final int removeWithOutIndexInternal(Object item) {
		NValue value = NValue.fromObject(item);
		try {
			IntByReference indexRef = new IntByReference();
			NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(value), indexRef));
			return indexRef.getValue();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	@Override
	protected final void setInternal(int index, Object item) {
		NValue value = NValue.fromObject(item);
		try {
			NResult.check(setNative(NObject.toHandle(owner), index, NObject.toHandle(value)));
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}
}
