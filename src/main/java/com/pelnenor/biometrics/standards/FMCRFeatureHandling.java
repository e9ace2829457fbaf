/*
 * Maps the native feature-handling flags 1, 2, 4 and 8 to enum constants and registers the enum
 * with the native type map. Each constant has its own bit, so a combined value such as 5 = 1 | 4
 * holds RIDGE_COUNTS and DELTA_POINTS; get resolves a single value and getSet passes masks to
 * NTypes.getEnumSet. Both use one lookup table built from the constants.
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

import java.util.EnumSet;
import java.util.Map;

public enum FMCRFeatureHandling implements NEnum {

	RIDGE_COUNTS(1),

	CORE_POINTS(2),

	DELTA_POINTS(4),

	CELL_QUALITY(8);

	/**
	 * This is built from the constants when the class initialises, before the static block runs,
	 * and get and getSet both read it.
	 */
	private static final Map<Integer, FMCRFeatureHandling> LOOKUP = NTypes.getEnumMap(FMCRFeatureHandling.class);

	static {
		// Binds FmcrFeatureHandlingTypeOf to the native library, which typeOfNative and
		// nativeTypeOf need.
		Native.register(FMCRFeatureHandling.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return typeOfNative(value);
			}
		}, FMCRFeatureHandling.class);
	}

	/**
	 * This is the native int for the constant, and getValue returns it unchanged.
	 */
	private final int value;

	private FMCRFeatureHandling(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static FMCRFeatureHandling get(int value) {
		return NTypes.getEnum(value, LOOKUP);
	}

	public static EnumSet<FMCRFeatureHandling> getSet(int value) {
		return NTypes.getEnumSet(value, LOOKUP, FMCRFeatureHandling.class);
	}

	static int typeOfNative(HNObjectByReference value) {
		return FmcrFeatureHandlingTypeOf(value);
	}

	/**
	 * Wraps the native type descriptor. If fromHandle throws, the finally block releases the
	 * handle, and on success the cleared local leaves ownership with the returned NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(FmcrFeatureHandlingTypeOf(value));
		HNObject handle = value.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The handle is now owned by the returned object
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private static native int FmcrFeatureHandlingTypeOf(HNObjectByReference value);
}
