/*
 * Maps gender codes exchanged with the native library to enum constants and registers the enum
 * with NTypeMap. get resolves a code through a map built from the constants, and nativeTypeOf
 * wraps the native type descriptor with the same release-on-failure pattern used elsewhere.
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

import java.util.Map;

public enum NGender implements NEnum {

	UNSPECIFIED(0),

	MALE(1),

	FEMALE(2),

	/**
	 * UNKNOWN is 0xFF (255) rather than the code after FEMALE, so the defined codes are not
	 * contiguous.
	 */
	UNKNOWN(0xFF),

	;

	private static native int NGenderTypeOf(HNObjectByReference typeRef);

	/**
	 * Built at class load from the constants' values; get resolves codes through it.
	 */
	private static final Map<Integer, NGender> lookup = NTypes.getEnumMap(NGender.class);

	static {
		Native.register(NGender.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return nativeTypeCode(typeRef);
			}
		}, NGender.class);
	}

	static int nativeTypeCode(HNObjectByReference typeRef) {
		return NGenderTypeOf(typeRef);
	}

	public static NGender get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NGenderTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private int value;

	NGender(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
