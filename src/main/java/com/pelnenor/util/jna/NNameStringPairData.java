/*
 * Maps a native pair of two string handles to a Java Map.Entry of strings. Reading converts the
 * handles at offsets 0 and POINTER_SIZE with NTypes.toString. Writing wraps the key and the value
 * in NStringWrapper objects, and try-with-resources closes them after the native create call has
 * filled this structure.
 */
package com.pelnenor.util.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.AbstractMap;
import java.util.Map;

public final class NNameStringPairData extends NStructure<Map.Entry<String, String>> {

	static {
		Native.register(NNameStringPairData.class, NCore.NATIVE_LIBRARY);
	}

	public NNameStringPairData() {
		super(2 * Native.POINTER_SIZE);
	}

	public static void dispose(Pointer pointer) {
		NResult.check(NNameStringPairDispose(pointer));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected Map.Entry<String, String> doGetObject() {
		return new AbstractMap.SimpleEntry<String, String>(NTypes.toString(new HNString(getPointer(0))), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))));
	}

	@Override
	protected void doSetObject(Map.Entry<String, String> value) {
		// A null key or value is passed as a wrapper around null rather than skipped, so the
		// native call gets both handles in every case.
		try (NStringWrapper key = new NStringWrapper(value.getKey() != null ? value.getKey().toString() : null);
			NStringWrapper val = new NStringWrapper(value.getValue() != null ? value.getValue().toString() : null)) {
			NResult.check(NNameStringPairCreateN(key.getHandle(), val.getHandle(), this));
		}
	}

	private static native int NNameStringPairDispose(Pointer ptr);

	private native static int NNameStringPairCreateN(HNString keyValue, HNString value, NNameStringPairData nNameValuePairData);

}
