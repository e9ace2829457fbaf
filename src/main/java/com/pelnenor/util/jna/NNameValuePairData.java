/*
 * Maps a native pair of a string handle and an object handle to a Map.Entry from String to a plain
 * Java object. The name at offset 0 is read with NTypes.toString. The value at offset POINTER_SIZE
 * is wrapped as a temporary NValue, converted with NValue.toObject and then disposed. Writing
 * mirrors this: the name goes into an NStringWrapper and the value into an NValue for the native
 * create call.
 */
package com.pelnenor.util.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.AbstractMap;
import java.util.Map;

public final class NNameValuePairData extends NStructure<Map.Entry<String, Object>> {

	static {
		Native.register(NNameValuePairData.class, NCore.NATIVE_LIBRARY);
	}

	public NNameValuePairData() {
		super(2 * Native.POINTER_SIZE);
	}

	public static void dispose(Pointer pointer) {
		NResult.check(NNameValuePairDispose(pointer));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected Map.Entry<String, Object> doGetObject() {
		NValue value = NObject.fromHandle(new HNObject(getPointer(Native.POINTER_SIZE)), false, false, NValue.class);
		try {
			return new AbstractMap.SimpleEntry<String, Object>(NTypes.toString(new HNString(getPointer(0))), NValue.toObject(value));
		} finally {
			// The guard covers fromHandle returning null; the converted object is already in the
			// entry when the wrapper is disposed.
			if (value != null) {
				value.dispose();
			}
		}
	}

	@Override
	protected void doSetObject(Map.Entry<String, Object> value) {
		try (NStringWrapper key = new NStringWrapper(value.getKey() != null ? value.getKey().toString() : null)) {
			NValue val = NValue.fromObject(value.getValue());
			try {
				NResult.check(NNameValuePairCreateN(key.getHandle(), NObject.toHandle(val), this));
			} finally {
				val.dispose();
			}
		}
	}

	private static native int NNameValuePairDispose(Pointer ptr);

	private native static int NNameValuePairCreateN(HNString keyValue, HNObject valValue, NNameValuePairData nNameValuePairData);

}
