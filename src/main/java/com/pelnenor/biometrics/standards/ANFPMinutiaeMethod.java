/*
 * Java mirror of a native enumeration of minutiae encoding methods, holding one constant,
 * UNSPECIFIED, with native number 0. Class loading binds the native query and registers the enum
 * with NTypeMap.addEnum. get then converts numbers to constants, and nativeTypeOf exposes the
 * native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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
 * How the minutiae of an ANSI/NIST type-9 record were encoded.
 */
public enum ANFPMinutiaeMethod implements NEnum {

	UNSPECIFIED(0),

	/**
	 * The semicolon closes the constant list; Java requires it here because fields and methods
	 * follow.
	 */
	;

	private static native int ANFPMinutiaeMethodTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, ANFPMinutiaeMethod> lookup = NTypes.getEnumMap(ANFPMinutiaeMethod.class);

	static {
		Native.register(ANFPMinutiaeMethod.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return ANFPMinutiaeMethodTypeOf(typeRef);
			}
		}, ANFPMinutiaeMethod.class);
	}

	public static ANFPMinutiaeMethod get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANFPMinutiaeMethodTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Setting hValue to null leaves the handle to the new NType, so the finally block
			// releases it only when wrapping failed.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private int value;

	ANFPMinutiaeMethod(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
