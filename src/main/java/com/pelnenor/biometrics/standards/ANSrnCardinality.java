/*
 * Maps the native cardinality enumeration onto Java constants whose numeric codes run from 0 to 3.
 * Loading the class binds the native library, registers the enum with NTypeMap, and builds a
 * code-to-constant map for get to use. nativeTypeOf asks the library for the matching NType.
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

public enum ANSrnCardinality implements NEnum {
	UNSPECIFIED(0),
	ONE_TO_ONE(1),
	ONE_TO_MANY(2),
	MANY_TO_MANY(3);

	static {
		Native.register(ANSrnCardinality.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return ANSrnCardinalityTypeOf(value);
			}
		}, ANSrnCardinality.class);
	}

	/**
	 * Built after the constants and the registration block, so get(2) resolves through this map to
	 * ONE_TO_MANY.
	 */
	private static final Map<Integer, ANSrnCardinality> lookup = NTypes.getEnumMap(ANSrnCardinality.class);
	public static ANSrnCardinality get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	ANSrnCardinality(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Fills the reference with a type handle and returns a status code; both the registration
	 * block and nativeTypeOf call it.
	 */
	private static native int ANSrnCardinalityTypeOf(HNObjectByReference value);

	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(ANSrnCardinalityTypeOf(value));
		HNObject hValue = value.getValue();
		try {
			NType result = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership passes to the result; the handle is released only on failure.
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}
}
