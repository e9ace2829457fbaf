/*
 * Maps biometric type codes to enum constants. Each constant is a single bit, so one int can hold
 * several. getSet turns such an int into an EnumSet, while get handles a single value.
 * nativeTypeOf and the static initializer bind and expose the native type descriptor the same way
 * the other CBEFF classes do.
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

public enum CBEFFBiometricType implements NEnum {
	/**
	 * Each value is a distinct power of two, so FACE 2 | FINGER 8 = 10 marks both in one int; bits
	 * 18 to 23 and 26 to 29 have no constant.
	 */
	MULTIPLE_BIOMETRIC_TYPES_USED(1),
	FACE(2),
	VOICE(4),
	FINGER(8),
	IRIS(16),
	RETINA(32),
	HAND_GEOMETRY(64),
	SIGNATURE_SIGN(128),
	KEYSTROKE_DYNAMICS(256),
	LIP_MOVEMENT(512),
	THERMAL_FACE_IMAGE(1024),
	THERMAL_HAND_IMAGE(2048),
	GAIT(4096),
	VEIN(8192),
	DNA(16384),
	EAR(32768),
	FOOT(65536),
	SCENT(131072),
	FINGER_GEOMETRY(16777216),
	PALM_PRINT(33554432),
	OTHER(1073741824),
	/**
	 * This is bit 31, the int sign bit, equal to Integer.MIN_VALUE, so any mask that includes it
	 * is a negative int.
	 */
	PASSWORD(-2147483648);

	private static final Map<Integer, CBEFFBiometricType> lookup = NTypes.getEnumMap(CBEFFBiometricType.class);

	private int value;

	// constructors
	private CBEFFBiometricType(int value) {
		this.value = value;
	}

	public static CBEFFBiometricType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * For values that may combine several bits, this passes the mask and the lookup map to
	 * NTypes.getEnumSet.
	 */
	public static EnumSet<CBEFFBiometricType> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, CBEFFBiometricType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(CbeffBiometricTypeTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int CbeffBiometricTypeTypeOf(HNObjectByReference ptr);

	// Interface methods
	@Override
	public int getValue() {
		return this.value;
	}

	static {
		Native.register(CBEFFBiometricType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ptr) {
				return CBEFFBiometricType.CbeffBiometricTypeTypeOf(ptr);
			}
		}, CBEFFBiometricType.class);
	}
}
