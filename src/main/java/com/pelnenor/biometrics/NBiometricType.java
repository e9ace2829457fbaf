/*
 * Maps native biometric modality flags to constants with one distinct bit each, looked up through
 * a map built from the constants. Loading the enum binds its native type function to the
 * biometrics library and registers it in NTypeMap as an enum.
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

import java.util.EnumSet;
import java.util.Map;

/**
 * Biometric modalities, as flags.
 */
public enum NBiometricType implements NEnum {

	FINGER(0x00000001),

	IRIS(0x00000002),

	PALM(0x00000004),

	;

	private static native int NBiometricTypeTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, NBiometricType> lookup = NTypes.getEnumMap(NBiometricType.class);

	static {
		Native.register(NBiometricType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return NBiometricTypeTypeOf(typeRef);
			}
		}, NBiometricType.class);
	}

	public static NBiometricType get(int value) {
		// Meant for single flags: a combined value such as 0x3, FINGER with IRIS, matches no one
		// constant, so decode it with getSet.
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NBiometricType> getSet(int value) {
		// Turns a combined flag int into a set; 0x5 holds the FINGER and PALM bits.
		return NTypes.getEnumSet(value, lookup, NBiometricType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NBiometricTypeTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private final int value;

	NBiometricType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
