/*
 * Java enum that mirrors the native license-source codes. Each constant carries its int value, get
 * turns a native code into a constant through a lookup map, and the static block binds the native
 * type query and registers the enum with NTypeMap.
 */
package com.pelnenor.licensing;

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

public enum NLicenseInfoSourceType implements NEnum {

	UNKNOWN(0), FILE(1), DONGLE(2), INTERNET(3);
	/**
	 * Declared after the constants, so getEnumMap runs once all four exist; get relies on this map
	 * being filled.
	 */
	private static final Map<Integer, NLicenseInfoSourceType> lookup = NTypes.getEnumMap(NLicenseInfoSourceType.class);
	private int value;

	static {
		Native.register(NLicenseInfoSourceType.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference valueRef) {
				return typeOfReference(valueRef);
			}
		}, NLicenseInfoSourceType.class);
	}

	private NLicenseInfoSourceType(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference valueRef) {
		return NLicenseInfoSourceTypeTypeOf(valueRef);
	}

	/**
	 * Used by NLicenseInfo.getSourceType; how an unmapped code is handled is left to
	 * NTypes.getEnum.
	 */
	public static NLicenseInfoSourceType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NLicenseInfoSourceTypeTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public int getValue() {
		return value;
	}

	private native static int NLicenseInfoSourceTypeTypeOf(HNObjectByReference type);
}
