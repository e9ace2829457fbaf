/*
 * Declares four boundary-code constants with the int codes 0 to 3 and binds the enum to its native
 * type. getValue exposes a constant's code, and get looks a code up in the map built at class
 * load. The static block binds the native method with JNA and then registers the enum with
 * NTypeMap through a callback that calls typeOfReference. nativeTypeOf makes the same native call
 * but checks the status and wraps the resulting handle.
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

public enum ANBoundaryCode implements NEnum {
	/**
	 * The codes are contiguous, and UNSPECIFIED takes 0 rather than a negative code.
	 */
	UNSPECIFIED(0),
	CIRCLE(1),
	ELLIPSE(2),
	POLYGON(3);

	private static final Map<Integer, ANBoundaryCode> lookup = NTypes.getEnumMap(ANBoundaryCode.class);

	private int value;

	ANBoundaryCode(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference hValue) {
		return ANBoundaryCodeTypeOf(hValue);
	}

	/**
	 * For example, get(3) resolves to POLYGON through the lookup map, and NTypes.getEnum decides
	 * the result for codes outside 0 to 3.
	 */
	public static ANBoundaryCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * On success the NType takes over the handle, and the finally block releases it only if
	 * fromHandle throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANBoundaryCodeTypeOf(hType));
		HNObject valueType_ = hType.getValue();
		try {
			NType type = NObject.fromHandle(valueType_, true, true, NType.class);
			// ownership of the handle passed to the returned object
			valueType_ = null;
			return type;
		} finally {
			NObject.unref(valueType_);
		}
	}

	private static native int ANBoundaryCodeTypeOf(HNObjectByReference phType);

	@Override
	public int getValue() {
		return value;
	}

	static {
		// JNA binding must precede the NTypeMap registration, since the callback calls the bound
		// native method.
		Native.register(ANBoundaryCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hValue) {
				return typeOfReference(hValue);
			}
		}, ANBoundaryCode.class);
	}
}
