/*
 * Java mirror of a native enumeration of microphone kinds. A static initializer binds
 * ANMicrophoneTypeTypeOf through JNA and registers the enum with NTypeMap. get maps a code to its
 * constant through a map built from all the constants, and nativeTypeOf wraps the native type
 * handle as an NType.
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

public enum ANMicrophoneType implements NEnum {
	/**
	 * 0xFFFFFFFF is -1 as a Java int, so UNSPECIFIED has code -1, distinct from UNKNOWN at 0.
	 */
	UNSPECIFIED(0xFFFFFFFF),
	UNKNOWN(0x00000000),
	CARBON(0x00000001),
	ELECTRET(0x00000002),
	DYNAMIC(0x00000003),
	OTHER(0x00000004);
	/**
	 * Initialised before the static block runs, so lookup is ready before registration.
	 */
	private static final Map<Integer, ANMicrophoneType> lookup = NTypes.getEnumMap(ANMicrophoneType.class);
	static {
		Native.register(ANMicrophoneType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANMicrophoneType.class);
	}

	private int value;

	ANMicrophoneType(int value) {
		this.value = value;
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANMicrophoneTypeTypeOf(hnAddress);
	}

	/**
	 * For example, get(3) gives DYNAMIC and get(-1) gives UNSPECIFIED.
	 */
	public static ANMicrophoneType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int ANMicrophoneTypeTypeOf(HNObjectByReference hnAddress);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		// The status goes to NResult.check before the handle is read from nType.
		NResult.check(ANMicrophoneTypeTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// Gets the live handle only if fromHandle threw before hValue was cleared.
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
