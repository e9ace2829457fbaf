/*
 * Maps a native pair of two pointer slots to a Java Map.Entry whose key and value are plain
 * objects converted through NValue. Reading wraps each stored handle as a temporary NValue,
 * converts it and disposes the wrapper. Writing builds NValues from the entry and lets the native
 * create call fill this structure. Disposing the content frees the native pair.
 */
package com.pelnenor.util.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.AbstractMap;
import java.util.Map;

public final class NKeyValuePairData extends NStructure<Map.Entry<Object, Object>> {

	static {
		Native.register(NKeyValuePairData.class, NCore.NATIVE_LIBRARY);
	}

	public NKeyValuePairData() {
		// The layout is two pointer-sized slots: the key handle at offset 0 and the value handle
		// at offset POINTER_SIZE, so 16 bytes on a 64-bit JVM.
		super(2 * Native.POINTER_SIZE);
	}

	public static void dispose(Pointer pointer) {
		NResult.check(NKeyValuePairDispose(pointer));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected Map.Entry<Object, Object> doGetObject() {
		NValue key = NObject.fromHandle(new HNObject(getPointer(0)), false, false, NValue.class);
		try {
			NValue value = NObject.fromHandle(new HNObject(getPointer(Native.POINTER_SIZE)), false, false, NValue.class);
			try {
				return new AbstractMap.SimpleEntry<Object, Object>(NValue.toObject(key), NValue.toObject(value));
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			key.dispose();
		}
	}

	@Override
	protected void doSetObject(Map.Entry<Object, Object> value) {
		NValue key = NValue.fromObject(value.getKey());
		try {
			NValue val = NValue.fromObject(value.getValue());
			try {
				NResult.check(NKeyValuePairCreate(NObject.toHandle(key), NObject.toHandle(val), this));
			} finally {
				val.dispose();
			}
		} finally {
			key.dispose();
		}
	}

	private static native int NKeyValuePairDispose(Pointer ptr);

	private native static int NKeyValuePairCreate(HNObject keyValue, HNObject valueValue, NKeyValuePairData nKeyValuePairData);

}
