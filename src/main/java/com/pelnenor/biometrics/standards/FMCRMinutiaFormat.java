/*
 * Maps the native minutia-format values 0 (COMPACT_SIZE) and 1 (NORMAL_SIZE) to enum constants and
 * registers the enum with the native type map. The two values are alternatives, not bit flags, so
 * only get is offered and there is no getSet. get resolves an int through a lookup table built
 * from the constants.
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

public enum FMCRMinutiaFormat implements NEnum {

	COMPACT_SIZE(0),

	NORMAL_SIZE(1);

	/**
	 * This is built from the two constants at class initialisation, before the static block
	 * registers the enum, and get reads it.
	 */
	private static final Map<Integer, FMCRMinutiaFormat> LOOKUP = NTypes.getEnumMap(FMCRMinutiaFormat.class);

	static {
		// Binds FmcrMinutiaFormatTypeOf, which typeOfNative and nativeTypeOf call.
		Native.register(FMCRMinutiaFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return typeOfNative(value);
			}
		}, FMCRMinutiaFormat.class);
	}

	private final int value;

	private FMCRMinutiaFormat(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static FMCRMinutiaFormat get(int value) {
		return NTypes.getEnum(value, LOOKUP);
	}

	static int typeOfNative(HNObjectByReference value) {
		return FmcrMinutiaFormatTypeOf(value);
	}

	/**
	 * Wraps the native type descriptor. The handle is released in finally only if fromHandle
	 * fails, because on success the local is cleared first.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(FmcrMinutiaFormatTypeOf(value));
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

	private static native int FmcrMinutiaFormatTypeOf(HNObjectByReference value);
}
