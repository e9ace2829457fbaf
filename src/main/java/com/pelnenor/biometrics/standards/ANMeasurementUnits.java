/*
 * Java mirror of a native enumeration of measurement units, with codes 0 through 3. Loading the
 * class builds the code-to-constant map, binds ANMeasurementUnitsTypeOf through JNA and registers
 * the enum with NTypeMap. get resolves a code through that map, and nativeTypeOf wraps the native
 * type handle as an NType it owns.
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

public enum ANMeasurementUnits implements NEnum {

	UNSPECIFIED(0x00000000),
	INCHES(0x00000001),
	MILLIMETERS(0x00000002),
	/**
	 * INCHES_AND_MILLIMETERS is 3, the bitwise OR of INCHES (1) and MILLIMETERS (2).
	 */
	INCHES_AND_MILLIMETERS(0x00000003);
    /**
     * Must stay above the static block so the map exists before the enum is registered.
     */
    private static final Map<Integer, ANMeasurementUnits> lookup = NTypes.getEnumMap(ANMeasurementUnits.class);
	static {
		Native.register(ANMeasurementUnits.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANMeasurementUnits.class);
	}

	private int value;

	ANMeasurementUnits(int value) {
		this.value = value;
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANMeasurementUnitsTypeOf(hnAddress);
	}

	/**
	 * Looks the code up in the map built from the constants, e.g. 2 gives MILLIMETERS.
	 */
	public static ANMeasurementUnits get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int ANMeasurementUnitsTypeOf(HNObjectByReference hnAddress);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		// The status is checked before the handle in nType is read.
		NResult.check(ANMeasurementUnitsTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// Gets the live handle only when fromHandle threw before hValue was cleared.
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
