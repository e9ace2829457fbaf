/*
 * Enum for tattoo subclasses, bound to a native enum type. lookup, built by NTypes.getEnumMap,
 * lets get map an int code to a constant, and getValue maps a constant back to its code. The
 * static block binds the native and registers a type-of callback with NTypeMap, and nativeTypeOf
 * wraps the type handle as an NType.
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
 * Subclass of a tattoo in an ANSI/NIST scar, mark and tattoo entry.
 */
public enum ANTattooSubclass implements NEnum {

	;

	private static native int ANTattooSubclassTypeOf(HNObjectByReference typeRef);

	/**
	 * Initialized ahead of the static block below, because static initializers run in text order.
	 */
	private static final Map<Integer, ANTattooSubclass> lookup = NTypes.getEnumMap(ANTattooSubclass.class);

	static {
		Native.register(ANTattooSubclass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return ANTattooSubclassTypeOf(typeRef);
			}
		}, ANTattooSubclass.class);
	}

	public static ANTattooSubclass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANTattooSubclassTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			// Once fromHandle succeeds, hValue is cleared, so the finally block unrefs the raw
			// handle only on failure.
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private int value;

	ANTattooSubclass(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
