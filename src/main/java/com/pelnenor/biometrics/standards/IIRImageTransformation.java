/*
 * Maps the two image transformation codes to enum constants and links the enum to its native type.
 * On first use the class binds IirImageTransformationTypeOf to the native library and registers a
 * callback with the type map. After that, get resolves stored codes and nativeTypeOf returns the
 * matching native type object.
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
 * Image transformation code enumeration
 */
public enum IIRImageTransformation implements NEnum {

	UNDEFINED(0x00),

	STANDARD(0x01);

	/**
	 * Keyed by value, so get(0x01) returns STANDARD; the constants exist before this static field
	 * is set, so the map can be built from them.
	 */
	private static final Map<Integer, IIRImageTransformation> lookup = NTypes.getEnumMap(IIRImageTransformation.class);

	static {
		Native.register(IIRImageTransformation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return nativeTypeOfImageTransformation(typePtr);
			}
		}, IIRImageTransformation.class);
	}

	static int nativeTypeOfImageTransformation(HNObjectByReference typePtr) {
		return IirImageTransformationTypeOf(typePtr);
	}

	public static IIRImageTransformation get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		// Once NResult.check accepts the status, the handle in pType is wrapped. Nulling hType
		// then stops the finally block from releasing a handle the NType now holds.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(IirImageTransformationTypeOf(pType));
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

	private static native int IirImageTransformationTypeOf(HNObjectByReference typePtr);

	private int value;

	private IIRImageTransformation(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
