/*
 * Maps the integer codes of a native enumeration to Java constants. get looks up a constant for an
 * int in a map built by NTypes.getEnumMap, and getValue returns the code. The static initializer
 * binds the native type query and registers the enum with NTypeMap. nativeTypeOf fetches the
 * native type handle and wraps it as an NType.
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

public enum IIRCaptureDeviceTechnology implements NEnum {
	/**
	 * UNSPECIFIED uses -1, which is a separate code from UNDEFINED's 0.
	 */
	UNSPECIFIED(-1), UNDEFINED(0), CMOSCCD(0x01);

	private static final Map<Integer, IIRCaptureDeviceTechnology> lookup = NTypes.getEnumMap(IIRCaptureDeviceTechnology.class);

	public static IIRCaptureDeviceTechnology get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		Native.register(IIRCaptureDeviceTechnology.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return technologyTypeOf(type);
			}
		}, IIRCaptureDeviceTechnology.class);
	}

	private static native int IirCaptureDeviceTechnologyTypeOf(HNObjectByReference type);

	static int technologyTypeOf(HNObjectByReference type) {
		return IirCaptureDeviceTechnologyTypeOf(type);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeHandleRef = new HNObjectByReference();
		NResult.check(IirCaptureDeviceTechnologyTypeOf(typeHandleRef));
		// The handle is cleared once NType owns it, so finally unreferences it only if wrapping
		// throws.
		HNObject handle = typeHandleRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Code exchanged with native code; set once by the constructor.
	 */
	private int value;

	private IIRCaptureDeviceTechnology(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
