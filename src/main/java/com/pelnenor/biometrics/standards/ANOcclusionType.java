/*
 * Java mirror of a native enumeration of occlusion causes. Loading the class builds a
 * code-to-constant map, binds ANOcclusionTypeTypeOf through JNA and registers the enum with
 * NTypeMap. get resolves codes through that map, and nativeTypeOf wraps the native type handle as
 * an NType that owns it.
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

public enum ANOcclusionType implements NEnum {
	/**
	 * Codes 1 to 5 run without gaps; OTHER then jumps to 0xFF, which is 255.
	 */
	LASHES(0x00000001),
	HEAD_COVERING(0x00000002),
	SPECULAR(0x00000003),
	SHADOW(0x00000004),
	REFLECTION(0x00000005),
	OTHER(0x000000FF);
	/**
	 * Declared before the static block, so it is built before registration.
	 */
	private static final Map<Integer, ANOcclusionType> lookup = NTypes.getEnumMap(ANOcclusionType.class);
	static {
		Native.register(ANOcclusionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANOcclusionType.class);
	}

	private int value;

	ANOcclusionType(int value) {
		this.value = value;
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANOcclusionTypeTypeOf(hnAddress);
	}

	/**
	 * For example, get(255) gives OTHER, while 6 through 254 are the code of no constant.
	 */
	public static ANOcclusionType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int ANOcclusionTypeTypeOf(HNObjectByReference hnAddress);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		// The status is checked before the handle is read from nType.
		NResult.check(ANOcclusionTypeTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// The handle is still set here only when fromHandle threw before hValue was cleared.
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
