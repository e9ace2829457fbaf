/*
 * Maps the native minutia-order values to enum constants and registers the enum with the native
 * type map. NONE is 0, and most other constants have one bit, so getSet can split a combined mask
 * through NTypes.getEnumSet, while get resolves one exact value. ANGLE is 12, the same bits as
 * CARTESIAN_XY (4) and CARTESIAN_YX (8) together.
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

public enum FMCRMinutiaOrder implements NEnum {

	NONE(0),

	ASCENDING(1),

	DESCENDING(2),

	CARTESIAN_XY(4),

	CARTESIAN_YX(8),

	/**
	 * A mask of 12 contains both the 4 and the 8 bit, so that mask also matches CARTESIAN_XY and
	 * CARTESIAN_YX when it is treated as a set.
	 */
	ANGLE(12),

	POLAR(16),

	X_OR_Y_COORDINATE_EXTENTION(32);

	/**
	 * This is built from all eight constants at class initialisation, and get and getSet both read
	 * it.
	 */
	private static final Map<Integer, FMCRMinutiaOrder> LOOKUP = NTypes.getEnumMap(FMCRMinutiaOrder.class);

	static {
		// Binds FmcrMinutiaOrderTypeOf, which typeOfNative and nativeTypeOf call.
		Native.register(FMCRMinutiaOrder.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return typeOfNative(value);
			}
		}, FMCRMinutiaOrder.class);
	}

	private final int value;

	private FMCRMinutiaOrder(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static FMCRMinutiaOrder get(int value) {
		return NTypes.getEnum(value, LOOKUP);
	}

	public static EnumSet<FMCRMinutiaOrder> getSet(int value) {
		return NTypes.getEnumSet(value, LOOKUP, FMCRMinutiaOrder.class);
	}

	static int typeOfNative(HNObjectByReference value) {
		return FmcrMinutiaOrderTypeOf(value);
	}

	/**
	 * Wraps the native type descriptor. If fromHandle throws, the finally block releases the
	 * handle, and on success the cleared local leaves ownership with the returned NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(FmcrMinutiaOrderTypeOf(value));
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

	private static native int FmcrMinutiaOrderTypeOf(HNObjectByReference value);
}
