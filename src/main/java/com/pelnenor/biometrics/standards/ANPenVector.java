/*
 * Holds one pen sample, an x and y position plus a pressure, as a mutable value with public
 * fields, and links the class to a native structure type. Loading the class binds its native query
 * through JNA and registers the class with ANPenVectorData in NTypeMap, using a callback that
 * forwards to that query. nativeTypeOf calls the query directly and wraps the returned handle as
 * an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANPenVectorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANPenVector {

	public int x;
	public int y;
	public short pressure;

	static {
		// Binding comes first so that the native query is in place before the callback registered
		// next can reach it.
		Native.register(ANPenVector.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hTemplate) {
				return typeOfHandle(hTemplate);
			}
		}, ANPenVector.class, ANPenVectorData.class);
	}

	public ANPenVector() {
		this(0, 0, (short) 0);
	}

	static int typeOfHandle(HNObjectByReference hTemplate) {
		return ANPenVectorTypeOf(hTemplate);
	}

	private static native int ANPenVectorTypeOf(HNObjectByReference hTemplate);

	public static NType nativeTypeOf(){
		HNObjectByReference hType = new HNObjectByReference();
		int resultCode = ANPenVectorTypeOf(hType);
		NResult.check(resultCode);
		HNObject type = hType.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// ownership of the handle has passed to the returned object
			type = null;
			return result;
		} finally {
			NObject.unref(type);
		}
	}

	public ANPenVector(int x, int y, short pressure) {
		this.x = x;
		this.y = y;
		this.pressure = pressure;
	}
}
