/*
 * Maps the two occlusion intensity codes, 0x0000 and 0x0001, to enum constants exchanged with the
 * native library. The class binds IirIrisOcclusionFillingTypeOf on initialization and registers a
 * type-map callback that calls it. After that, get and nativeTypeOf convert codes and fetch the
 * native type object.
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

/**
 * Occlusion intensity code enumeration
 */
public enum IIRIrisOcclusionFilling implements NEnum {

	ZERO(0x0000),

	UNIT(0x0001);

	/**
	 * Built from the constants' values, so get(0x0001) returns UNIT and get(0x0000) returns ZERO,
	 * independent of declaration order.
	 */
	private static final Map<Integer, IIRIrisOcclusionFilling> lookup = NTypes.getEnumMap(IIRIrisOcclusionFilling.class);

	static {
		Native.register(IIRIrisOcclusionFilling.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return nativeTypeOfIrisOcclusionFilling(typePtr);
			}
		}, IIRIrisOcclusionFilling.class);
	}

	static int nativeTypeOfIrisOcclusionFilling(HNObjectByReference typePtr) {
		return IirIrisOcclusionFillingTypeOf(typePtr);
	}

	public static IIRIrisOcclusionFilling get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		// The status is checked before the handle is read. After wrapping, hType is set to null so
		// unref in finally releases the handle only when wrapping failed.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(IirIrisOcclusionFillingTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned object now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private static native int IirIrisOcclusionFillingTypeOf(HNObjectByReference typePtr);

	private int value;

	private IIRIrisOcclusionFilling(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
