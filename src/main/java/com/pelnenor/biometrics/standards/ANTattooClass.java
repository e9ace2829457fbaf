/*
 * Enum for tattoo classes, linked to a native enum type. get resolves an int code through lookup,
 * the map that NTypes.getEnumMap builds for this class, and getValue returns a constant's code.
 * The static block binds the native function and registers a type-of callback with NTypeMap, and
 * nativeTypeOf returns the native type as an NType.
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
 * Class of a tattoo in an ANSI/NIST scar, mark and tattoo entry.
 */
public enum ANTattooClass implements NEnum {

	;

	private static native int ANTattooClassTypeOf(HNObjectByReference typeRef);

	/**
	 * Built before the static block below, since static initializers run in text order.
	 */
	private static final Map<Integer, ANTattooClass> lookup = NTypes.getEnumMap(ANTattooClass.class);

	static {
		Native.register(ANTattooClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return ANTattooClassTypeOf(typeRef);
			}
		}, ANTattooClass.class);
	}

	public static ANTattooClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANTattooClassTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			// Clearing hValue after wrapping means the finally block gives unref the raw handle
			// only when fromHandle threw.
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private int value;

	ANTattooClass(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
