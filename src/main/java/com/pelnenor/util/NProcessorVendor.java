/*
 * Maps the integer vendor codes returned by the native library to enum constants, and registers
 * the enum with NTypeMap so its native type can be resolved. The static block and the lookup
 * initializer run in source order after the constants exist, so the map is built from all of them
 * once.
 */
package com.pelnenor.util;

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

public enum NProcessorVendor implements NEnum {

	UNKNOWN(0),
	AMD(1),
	CENTAUR(2),
	CYRIX(3),
	INTEL(4),
	NATIONAL_SEMICONDUCTOR(5),
	NEX_GEN(6),
	RISE_TECHNOLOGY(7),
	SIS(8),
	TRANSMETA(9),
	UMC(10),
	VIA(11),;

	static {
		Native.register(NProcessorVendor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfNative(phType);
			}
		}, NProcessorVendor.class);
	}

	static int typeOfNative(HNObjectByReference phType) {
		return NProcessorVendorTypeOf(phType);
	}

	/**
	 * get sends every code lookup through this map, which is built once from all declared
	 * constants.
	 */
	private static final Map<Integer, NProcessorVendor> lookup = NTypes.getEnumMap(NProcessorVendor.class);

	/**
	 * The native code for this constant, returned by getValue.
	 */
	private int value;

	NProcessorVendor(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NProcessorVendor get(int i) {
		return NTypes.getEnum(i, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NProcessorVendorTypeOf(phType));
		HNObject nObject = phType.getValue();
		try {
			NType type = NObject.<NType>fromHandle(nObject, true, true, NType.class);
			// The handle now belongs to the NType, so the finally unrefs it only if wrapping
			// failed.
			nObject = null;
			return type;
		} finally {
			NObject.unref(nObject);
		}
	}

	private static native int NProcessorVendorTypeOf(HNObjectByReference phType);

}
