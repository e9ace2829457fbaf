/*
 * Maps native fingerprint pattern class codes to constants; UNKNOWN, code 0, is the only constant.
 * Loading the enum binds its native type function to the biometrics library and registers it in
 * NTypeMap as an enum, and nativeTypeOf returns the native type object.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * The pattern class of a fingerprint.
 */
public enum NFPatternClass implements NEnum {

	UNKNOWN(0),

	;

	private static native int NFPatternClassTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, NFPatternClass> lookup = NTypes.getEnumMap(NFPatternClass.class);

	static {
		Native.register(NFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return NFPatternClassTypeOf(typeRef);
			}
		}, NFPatternClass.class);
	}

	public static NFPatternClass get(int value) {
		// Looks the code up in the map built from the constants; 0 gives UNKNOWN.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFPatternClassTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			// Cleared after wrapping, so the finally block releases the handle only if fromHandle
			// threw.
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private final int value;

	NFPatternClass(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
