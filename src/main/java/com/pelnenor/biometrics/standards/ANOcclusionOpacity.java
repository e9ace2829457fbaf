/*
 * Java mirror of a native enumeration of occlusion opacity levels, with codes 1 to 4. A static
 * initializer binds ANOcclusionOpacityTypeOf through JNA and registers the enum with NTypeMap. get
 * resolves a code through a map built from the constants, and nativeTypeOf wraps the native type
 * handle as an owned NType.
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

public enum ANOcclusionOpacity implements NEnum {
	/**
	 * Codes start at 1, so 0 is the code of no constant.
	 */
	TOTAL(0x00000001),
	INTERFERENCE(0x00000002),
	PARTIAL_LIGHT(0x00000003),
	PARTIAL_SHADOW(0x00000004);
	/**
	 * Must precede the static block so the map is filled before registration.
	 */
	private static final Map<Integer, ANOcclusionOpacity> lookup = NTypes.getEnumMap(ANOcclusionOpacity.class);
	static {
		Native.register(ANOcclusionOpacity.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANOcclusionOpacity.class);
	}

	private int value;

	ANOcclusionOpacity(int value) {
		this.value = value;
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANOcclusionOpacityTypeOf(hnAddress);
	}

	/**
	 * For example, get(3) gives PARTIAL_LIGHT; get(0) matches no constant's code.
	 */
	public static ANOcclusionOpacity get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int ANOcclusionOpacityTypeOf(HNObjectByReference hnAddress);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		// The status is checked before the handle in nType is read.
		NResult.check(ANOcclusionOpacityTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// Still holds the handle only if fromHandle threw before hValue was set to null.
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
