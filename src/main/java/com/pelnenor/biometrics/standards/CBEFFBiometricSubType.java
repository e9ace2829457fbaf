/*
 * Maps biometric subtype codes to enum constants and back. get turns an int into a constant
 * through a map that NTypes.getEnumMap builds once, and getValue gives the int back. nativeTypeOf
 * fetches the native type descriptor, and the static initializer binds the native method and
 * registers the enum with NTypeMap through addEnum.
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

public enum CBEFFBiometricSubType implements NEnum {
	/**
	 * Each value but 0 combines a side bit, 1 for left and 2 for right, with bits shared by its
	 * left/right pair: LEFT_THUMB 5 = 1 + 4 and RIGHT_THUMB 6 = 2 + 4, LEFT_PALM 133 = 1 + 4 + 128
	 * and RIGHT_PALM 134 = 2 + 4 + 128.
	 */
	NO_INFORMATION_GIVEN(0),
	LEFT(1),
	RIGHT(2),
	LEFT_THUMB(5),
	LEFT_POINTER_FINGER(9),
	LEFT_MIDDLE_FINGER(17),
	LEFT_RING_FINGER(33),
	LEFT_LITTLE_FINGER(65),
	RIGHT_THUMB(6),
	RIGHT_POINTER_FINGER(10),
	RIGHT_MIDDLE_FINGER(18),
	RIGHT_RING_FINGER(34),
	RIGHT_LITTLE_FINGER(66),
	LEFT_PALM(133),
	LEFT_BACK_OF_HAND(137),
	LEFT_WRIST(145),
	RIGHT_PALM(134),
	RIGHT_BACK_OF_HAND(138),
	RIGHT_WRIST(146);

	/**
	 * Static fields are initialized after the enum constants, so the map is built only once every
	 * constant exists.
	 */
	private static final Map<Integer, CBEFFBiometricSubType> lookup = NTypes.getEnumMap(CBEFFBiometricSubType.class);

	private final int value;

	// constructors
	private CBEFFBiometricSubType(int value) {
		this.value = value;
	}

	public static CBEFFBiometricSubType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(CbeffBiometricSubTypeTypeOf(ptr));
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

	private static native int CbeffBiometricSubTypeTypeOf(HNObjectByReference ptr);

	// Interface methods
	@Override
	public int getValue() {
		return this.value;
	}

	static {
		Native.register(CBEFFBiometricSubType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ptr) {
				return CBEFFBiometricSubType.CbeffBiometricSubTypeTypeOf(ptr);
			}
		}, CBEFFBiometricSubType.class);
	}
}
