/*
 * Bridges a native string collection to Java strings. Every add, set or remove wraps the Java
 * string in an NStringWrapper closed by try-with-resources, passes its handle and the owner's
 * handle to a subclass native method, and checks the result with NResult.check. Reads return
 * native string handles, which are turned into Java strings and freed with NTypes helpers.
 * Subclasses implement all of the abstract native hooks, including two addNative overloads: the
 * one with a position serves addInternal, and the one without serves addPlainInternal.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract class StringCollection extends NSimpleCollection<String> {

	protected StringCollection(NObject owner) {
		super(String.class, owner);
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new StringReadOnlyCollection.TheItemsToArray();
	}

	protected abstract int addNative(HNObject handle, int index, HNString item);

	protected abstract int addNative(HNObject handle, HNString item);

	@Override
	protected final void addInternal(int index, String item) {
		// The wrapper stays open only for the native call and is closed whether that call succeeds
		// or throws.
		try (NStringWrapper value = new NStringWrapper(item)) {
			NResult.check(addNative(NObject.toHandle(owner), index, value.getHandle()));
		}
	}

	@Override
	protected final void addPlainInternal(String item) {
		try (NStringWrapper value = new NStringWrapper(item)) {
			NResult.check(addNative(NObject.toHandle(owner), value.getHandle()));
		}
	}

	protected abstract int addWithOutIndexNative(HNObject handle, HNString item, IntByReference indexRef);

	@Override
	protected final int addWithOutIndexInternal(String item) {
		// indexRef is created before the wrapper, and the value the native call writes into it is
		// returned as the item's index.
		IntByReference indexRef = new IntByReference();
		try (NStringWrapper value = new NStringWrapper(item)) {
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), value.getHandle(), indexRef));
			return indexRef.getValue();
		}
	}

	protected abstract int getNative(HNObject handle, int index, HNStringByReference item);

	protected abstract int getAllNative(HNObject handle, StringArray array, int count);

	@Override
	protected final int getAllInternal(String[] result) {
		// This either copies a native-allocated array, whose own length sets the count, or fills a
		// buffer sized by result.length.
		if (supportsGetAllOut()) {
			PointerByReference ppvStrings = new PointerByReference();
			IntByReference psCount = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), ppvStrings, psCount));
			Pointer pvStrings = ppvStrings.getValue();
			int sCount = psCount.getValue();
			try {
				StringArray pvStrArray = new StringArray(pvStrings, sCount, true, true);
				// Clearing the locals hands the native strings to pvStrArray, so freeStringArray
				// in the outer finally gets the real pointer and count only if the StringArray
				// constructor throws.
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
				// The checked return is the number of strings written. For example, with a
				// result.length of 10 and 4 strings, 4 is returned and only result[0..3] are set.
				sCount = NResult.check(getAllNative(NObject.toHandle(owner), pvStrings, sCount));
				pvStrings.getObjectArray(result, sCount);
				return sCount;
			} finally {
				pvStrings.dispose();
			}
		}
	}

	protected abstract int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count);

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
			// The returned native string is freed even if conversion throws; free is reached only
			// after NResult.check has passed.
			return NTypes.toString(snsRef.getValue());
		} finally {
			NTypes.free(snsRef.getValue());
		}
	}

	protected abstract int removeWithOutIndexNative(HNObject handle, HNString item, IntByReference indexRef);

	@Override
	protected final int removeWithOutIndexInternal(String item) {
		IntByReference indexRef = new IntByReference();
		try (NStringWrapper value = new NStringWrapper(item)) {
			NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), value.getHandle(), indexRef));
			return indexRef.getValue();
		}
	}

	protected abstract int setNative(HNObject handle, int index, HNString item);

	@Override
	protected final void setInternal(int index, String item) {
		try (NStringWrapper value = new NStringWrapper(item)) {
			NResult.check(setNative(NObject.toHandle(owner), index, value.getHandle()));
		}
	}
}
