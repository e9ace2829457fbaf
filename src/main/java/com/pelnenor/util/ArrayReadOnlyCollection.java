/*
 * Read-only view of a native collection of arrays as Java arrays. Bulk reads either take over a
 * result buffer the native side allocates or fill a caller-sized buffer through the subclass's
 * getAllNative, and single items come back as NArray handles that are converted and then disposed.
 * The nested converter turns a raw pointer and count into a Java array and is also used by the
 * writable array collection.
 */
package com.pelnenor.util;

import com.pelnenor.jna.ArrayArray;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract class ArrayReadOnlyCollection extends NAbstractObjectReadOnlyCollection<Object> {

	protected ArrayReadOnlyCollection(NObject owner) {
		super(Object.class, owner);
	}

	/**
	 * length is the capacity of array; the checked return value is used as the number of items
	 * actually filled.
	 */
	protected abstract int getAllNative(HNObject handle, ArrayArray array, int length);

	@Override
	protected final int getAllInternal(Object[] a) {
		if (supportsGetAllOut()) {
			PointerByReference pValues = new PointerByReference();
			IntByReference pCount = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), pValues, pCount));
			Pointer pArray = pValues.getValue();
			int count = pCount.getValue();
			try {
				// Once the wrapper owns the buffer, pArray and count are reset so the outer
				// finally releases the raw buffer only when this constructor threw.
				ArrayArray array = new ArrayArray(pArray, count, true, true);
				pArray = null;
				count = 0;
				try {
					int length = array.length();
					array.getObjectArray(a, length);
					return length;
				} finally {
					array.dispose();
				}	
			} finally {
				NObject.unrefArray(pArray, count);
			}
		} else {
			int capacity = a.length;
			// Example: a of length 4 gives a four-slot buffer; if the native side reports 2, only
			// a[0] and a[1] are written.
			ArrayArray array = new ArrayArray(capacity);
			try {
				int count = NResult.check(getAllNative(NObject.toHandle(owner), array, capacity));
				array.getObjectArray(a, count);
				return count;
			} finally {
				array.dispose();
			}
		}
	}

	@Override
	protected final Object[] getAllOutInternal() {
		PointerByReference pValues = new PointerByReference();
		IntByReference pCount = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), pValues, pCount));
		Pointer pArray = pValues.getValue();
		int count = pCount.getValue();
		try {
			ArrayArray array = new ArrayArray(pArray, count, true, true);
			pArray = null;
			count = 0;
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			NObject.unrefArray(pArray, count);
		}
	}

	@Override
	protected final Object getInternal(int index) {
		HNObjectByReference hForm = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, hForm));
		HNObject hValue = hForm.getValue();
		try {
			// The handle is owned by form from here on; the outer unref acts on it only if
			// fromHandle threw.
			NArray form = NObject.fromHandle(hValue, true, false, NArray.class);
			hValue = null;
			try {
				return NArray.toArray(form);
			} finally {
				if (form != null) {
					form.dispose();
				}
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	@Override
	protected final ItemsToArray getItemsToList() {
		return new TheItemsToArray();
	}

	final static class TheItemsToArray implements ItemsToArray {

		public TheItemsToArray() {
		}

		@Override
		public Object[] convert(Pointer pArray, int count) {
			// Unlike the getAll paths, both ArrayArray flags are false here; the wrapper is still
			// disposed after the copy.
			ArrayArray array = new ArrayArray(pArray, count, false, false);
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		}
	}
}
