/*
 * Read-only counterpart of the string collection. Subclasses supply native get, get-all and
 * get-all-out hooks against the owner, and each read converts native string handles to Java
 * strings and frees them. The nested converter turns a raw buffer of strings into an array and is
 * reused by the writable string collection.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract class StringReadOnlyCollection extends NSimpleReadOnlyCollection<String> {

	protected StringReadOnlyCollection(NObject owner) {
		super(String.class, owner);
	}

	protected abstract int getNative(HNObject handle, int index, HNStringByReference item);

	protected abstract int getAllNative(HNObject handle, StringArray result, int count);

	@Override
	protected final int getAllInternal(String[] result) {
		// On the native-allocated path, the array's own length, not result.length, sets how many
		// strings are copied.
		if (supportsGetAllOut()) {
			PointerByReference ppvStrings = new PointerByReference();
			IntByReference psCount = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), ppvStrings, psCount));
			Pointer pvStrings = ppvStrings.getValue();
			int sCount = psCount.getValue();
			try {
				StringArray pvStrArray = new StringArray(pvStrings, sCount, true, true);
				// After wrapping, the locals are cleared, so the outer free acts on the native
				// strings only if the StringArray constructor throws.
				pvStrings = null;
				sCount = 0;
				try {
					pvStrArray.getObjectArray(result, pvStrArray.length());
					return pvStrArray.length();
				} finally {
					pvStrArray.dispose();
				}
			} finally {
				NTypes.freeStringArray(pvStrings, sCount);
			}
		} else {
			int sCount = result.length;
			StringArray pvStrings = new StringArray(sCount);
			try {
				// result.length is the capacity offered, and the checked return is how many
				// strings were filled, which is also what gets returned.
				sCount = NResult.check(getAllNative(NObject.toHandle(owner), pvStrings, sCount));
				pvStrings.getObjectArray(result, sCount);
				return sCount;
			} finally {
				pvStrings.dispose();
			}
		}
	}

	protected abstract int getAllOutNative(HNObject handle, PointerByReference result, IntByReference count);

	@Override
	protected final String[] getAllOutInternal() {
		PointerByReference ppvStrings = new PointerByReference();
		IntByReference psCount = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), ppvStrings, psCount));
		Pointer pvStrings = ppvStrings.getValue();
		int sCount = psCount.getValue();
		try {
			StringArray pvStrArray = new StringArray(pvStrings, sCount, true, true);
			pvStrings = null;
			sCount = 0;
			try {
				return pvStrArray.getObjectArray();
			} finally {
				pvStrArray.dispose();
			}
		} finally {
			NTypes.freeStringArray(pvStrings, sCount);
		}
	}

	@Override
	protected final String getInternal(int index) {
		HNStringByReference snsRef = new HNStringByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, snsRef));
		try {
			// The handle is read from snsRef twice, once to convert it and once to free it in
			// finally, so it is freed even when conversion throws.
			return NTypes.toString(snsRef.getValue());
		} finally {
			NTypes.free(snsRef.getValue());
		}
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new TheItemsToArray();
	}

	static final class TheItemsToArray implements NSimpleReadOnlyCollection.ItemsToArray {

		public TheItemsToArray() {
		}

		@Override
		public Object[] convert(Pointer buffer, int length) {
			// Builds a string array from length entries of buffer, and disposes the wrapper even
			// if conversion throws.
			StringArray ppItems = new StringArray(buffer, length, false, false);
			try {
				return ppItems.getObjectArray();
			} finally {
				ppItems.dispose();
			}
		}
	}
}
