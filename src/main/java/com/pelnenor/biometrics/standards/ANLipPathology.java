/*
 * Java mirror of a native enumeration of lip pathologies, each constant carrying one integer code.
 * Loading the class binds its native method to the biometrics library and registers the enum with
 * NTypeMap through a callback that reaches ANLipPathologyTypeOf. get turns a code back into a
 * constant, and nativeTypeOf wraps the native type handle as an NType.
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

public enum ANLipPathology implements NEnum {
	/**
	 * UNSPECIFIED is 0, and every other code is a distinct power of two, jumping from 0x00010000
	 * straight to OTHER at 0x00800000.
	 */
	UNSPECIFIED(0x00000000),
	HERPETIC_LESIONS(0x00000001),
	SCARS(0x00000002),
	SEVERE_CRACKING(0x00000004),
	BLOOD_VARICOSITIES(0x00000008),
	INTENSE_WHIRLS(0x00000010),
	MOLE(0x00000020),
	CUTS_AND_SCABS(0x00000040),
	CLEFT_LIP_UNILATERAL_INCOMPLETE_LEFT(0x00000080),
	CLEFT_LIP_UNILATERAL_INCOMPLETE_RIGHT(0x00000100),
	CLEFT_LIP_UNILATERAL_COMPLETE_LEFT(0x00000200),
	CLEFT_LIP_UNILATERAL_COMPLETE_RIGHT(0x00000400),
	CLEFT_LIP_BILATERAL_INCOMPLETE(0x00000800),
	CLEFT_LIP_BILATERAL_COMPLETE(0x00001000),
	PIERCING_UPPER_LIP(0x00002000),
	PIERCING_LOWER_LIP(0x00004000),
	TATTOO_UPPER_LIP(0x00008000),
	TATTOO_LOWER_LIP(0x00010000),
	OTHER(0x00800000);
	/**
	 * Declared before the static block, so the map is built from the constants before registration
	 * runs.
	 */
	private static final Map<Integer, ANLipPathology> lookup = NTypes.getEnumMap(ANLipPathology.class);
	static {
		Native.register(ANLipPathology.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANLipPathology.class);
	}

	private int value;

	ANLipPathology(int value) {
		this.value = value;
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANLipPathologyTypeOf(hnAddress);
	}

	/**
	 * The key must be one constant's code; a combined value such as SCARS | MOLE = 0x02 | 0x20 =
	 * 0x22 is the code of no constant here.
	 */
	public static ANLipPathology get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int ANLipPathologyTypeOf(HNObjectByReference hnAddress);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(ANLipPathologyTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// Gets the live handle only when fromHandle threw before hValue was cleared, so a
			// failed wrap does not leave the reference held.
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
