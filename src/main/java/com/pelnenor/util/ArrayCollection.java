/*
 * Adapts a native collection whose items are arrays to the object collection base, converting each
 * Java array to and from an NArray around every native call. Writes wrap the item with
 * NArray.fromArray, pass its handle with the owner's handle to the inherited native method, and
 * dispose the wrapper in finally whether the call succeeds or throws. Reads either take over a
 * result array the native side allocates, or fill a buffer sized by the caller through the
 * subclass's getAllNative.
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

public abstract class ArrayCollection extends NAbstractObjectCollection<Object> {

	protected ArrayCollection(NObject owner) {
		super(Object.class, owner);
	}

	/**
	 * Subclasses fill array with up to count items for the owner handle; the value returned passes
	 * through NResult.check and is then used as the number of items filled.
	 */
	protected abstract int getAllNative(HNObject handle, ArrayArray array, int count);

	@Override
	protected boolean supportsEquality() {
		return false;
	}

	@Override
	protected final void addInternal(int index, Object item) {
		// The finally block tolerates a null wrapper, so the temporary NArray lives only across
		// the native call.
		NArray array = NArray.fromArray(item);
		try {
			NResult.check(addNative(NObject.toHandle(owner), index, NObject.toHandle(array)));
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	@Override
	protected final int addWithOutIndexInternal(Object item) {
		NArray array = NArray.fromArray(item);
		try {
			IntByReference index = new IntByReference();
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(array), index));
			return index.getValue();
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	@Override
	protected final int getAllInternal(Object[] a) {
		if (supportsGetAllOut()) {
			PointerByReference pValues = new PointerByReference();
			IntByReference pCount = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), pValues, pCount));
			Pointer pArray = pValues.getValue();
			int count = pCount.getValue();
			try {
				// The wrapper now owns the native buffer, so pArray and count are cleared; the
				// outer finally hands the raw buffer to unrefArray only if this constructor threw
				// before taking it over.
				ArrayArray array = new ArrayArray(pArray, count, true, true);
				pArray = null;
				count = 0;
				try {
					int length = array.length();
					// The native length, not a.length, bounds the copy.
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
			// getAllNative is given the same capacity as a, e.g. a of length 8 with 3 native items
			// yields count 3 and only a[0] to a[2] are written.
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
			// Same ownership hand-off as in getAllInternal.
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
			// fromHandle takes over the returned handle, so hValue is cleared and the outer unref
			// releases it directly only if fromHandle threw.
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
		// Reuses the read-only collection's converter, so both array collections turn raw native
		// arrays into Java arrays the same way.
		return new ArrayReadOnlyCollection.TheItemsToArray();
	}

	@Override
	protected final int removeWithOutIndexInternal(Object item) {
		NArray array = NArray.fromArray(item);
		try {
			IntByReference index = new IntByReference();
			NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(array), index));
			return index.getValue();
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	@Override
	protected final void setInternal(int index, Object item) {
		NArray array = NArray.fromArray(item);
		try {
			NResult.check(setNative(NObject.toHandle(owner), index, NObject.toHandle(array)));
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}
}
