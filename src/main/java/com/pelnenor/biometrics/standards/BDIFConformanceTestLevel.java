/*
 * Enum of conformance test levels, with each constant holding the integer code of the matching
 * native value. Class initialization creates the constants, then the lookup map, then binds the
 * native type query to the biometrics library and registers the enum with NTypeMap. get converts
 * an integer through the lookup map, and nativeTypeOf returns the native type after checking the
 * call's status.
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

public enum BDIFConformanceTestLevel implements NEnum {

	/**
	 * Here the codes equal the ordinals (UNKNOWN 0 through NLEVEL2 3), but conversions use
	 * getValue, so a constant's code matters and its position does not.
	 */
	UNKNOWN(0),
	GENERIC(1),
	NLEVEL1(2),
	NLEVEL2(3);

	private static final Map<Integer, BDIFConformanceTestLevel> lookup = NTypes.getEnumMap(BDIFConformanceTestLevel.class);

	private static native int BdifConformanceTestLevelTypeOf(HNObjectByReference ppType);

	/**
	 * Gives the package access to the private native query; the registration callback in the
	 * static block calls it.
	 */
	static int queryNativeType(HNObjectByReference ppType) {
		return BdifConformanceTestLevelTypeOf(ppType);
	}

	/**
	 * Resolves through NTypes.getEnum over the map built at class load.
	 */
	public static BDIFConformanceTestLevel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(BdifConformanceTestLevelTypeOf(ppType));
		HNObject hType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The handle now belongs to the returned object; release it only on failure.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	static {
		Native.register(BDIFConformanceTestLevel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return BDIFConformanceTestLevel.queryNativeType(ppType);
			}
		}, BDIFConformanceTestLevel.class);
	}

	private int value;

	private BDIFConformanceTestLevel(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
