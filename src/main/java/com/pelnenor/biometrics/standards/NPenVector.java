/*
 * Holds one pen sample as x, y and pressure values, and registers the class with the type map as a
 * structure paired with NPenVectorData. The static block binds NPenVectorTypeOf to the native
 * library when the class is initialized. That lets both nativeTypeOf and the registered callback
 * query the native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.NPenVectorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NPenVector {

	static {
		Native.register(NPenVector.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return nativeTypeOfPenVector(typePtr);
			}
		}, NPenVector.class, NPenVectorData.class);
	}

	static int nativeTypeOfPenVector(HNObjectByReference typePtr) {
		return NPenVectorTypeOf(typePtr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NPenVectorTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			// The type handle is released in finally only if wrapping throws; on success hType is
			// nulled and the NType keeps it.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned object now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private static native int NPenVectorTypeOf(HNObjectByReference typePtr);

	public int x;

	public int y;

	/**
	 * Declared as a short, so callers passing a literal need a cast, as the no-argument
	 * constructor does with (short) 0.
	 */
	public short pressure;

	public NPenVector() {
		// Sets all three fields to zero.
		this(0, 0, (short) 0);
	}

	public NPenVector(int x, int y, short pressure) {
		this.x = x;
		this.y = y;
		this.pressure = pressure;
	}
}
