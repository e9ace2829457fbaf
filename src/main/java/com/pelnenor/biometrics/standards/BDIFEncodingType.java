/*
 * Enum of data encoding kinds, with each constant carrying its integer code. Class loading creates
 * the constants and the lookup map, then binds the native type query to the biometrics library and
 * registers the enum with NTypeMap. get turns an integer into a constant through the map, and
 * nativeTypeOf checks the native query's status and wraps the returned type handle.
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

public enum BDIFEncodingType implements NEnum {

	/**
	 * TRADITIONAL is 0, XML is 1 and XML_NIEM_401 is 2; the integer from getValue is the code this
	 * enum exposes.
	 */
	TRADITIONAL(0),
	XML(1),
	XML_NIEM_401(2);

	private static final Map<Integer, BDIFEncodingType> lookup = NTypes.getEnumMap(BDIFEncodingType.class);

	private static native int BdifEncodingTypeTypeOf(HNObjectByReference ppType);

	static int queryNativeType(HNObjectByReference ppType) {
		return BdifEncodingTypeTypeOf(ppType);
	}

	/**
	 * Looks the integer up in the map built when the class loaded.
	 */
	public static BDIFEncodingType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(BdifEncodingTypeTypeOf(ppType));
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
		Native.register(BDIFEncodingType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return BDIFEncodingType.queryNativeType(ppType);
			}
		}, BDIFEncodingType.class);
	}

	private int value;

	private BDIFEncodingType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
