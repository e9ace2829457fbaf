/*
 * Enum for how a resolution was determined, tied to a native enum type. get turns an int code into
 * a constant through lookup, the map NTypes.getEnumMap builds for this class. getValue gives a
 * constant's code back. The static block binds the native method and registers its type-of
 * callback with NTypeMap, and nativeTypeOf wraps that type handle as an NType.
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
 * How the resolution given in an ANSI/NIST resolution method was determined.
 */
public enum ANResolutionDetermination implements NEnum {

	;

	private static native int ANResolutionDeterminationTypeOf(HNObjectByReference typeRef);

	/**
	 * Static initializers run in text order, so this map is built before the static block below
	 * binds the native method.
	 */
	private static final Map<Integer, ANResolutionDetermination> lookup = NTypes.getEnumMap(ANResolutionDetermination.class);

	static {
		Native.register(ANResolutionDetermination.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return ANResolutionDeterminationTypeOf(typeRef);
			}
		}, ANResolutionDetermination.class);
	}

	/**
	 * Returns whatever NTypes.getEnum finds for the code in lookup.
	 */
	public static ANResolutionDetermination get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANResolutionDeterminationTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Clearing hValue after wrapping leaves the finally block to unref the raw handle only
			// when fromHandle threw.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private int value;

	ANResolutionDetermination(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
