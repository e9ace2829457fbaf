/*
 * Java mirror of a native geodetic datum enumeration with one constant, WGS_84, numbered 0;
 * ANGeographicLocation holds one of these as its datum code. The static block binds the native
 * type query and registers the enum with NTypeMap.addEnum.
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
 * Geodetic datum of an ANSI/NIST geographic location.
 */
public enum ANGeographicCoordinateSystem implements NEnum {

	WGS_84(0),

	;

	private static native int ANGeographicCoordinateSystemTypeOf(HNObjectByReference typeRef);

	/**
	 * Filled from the constants, which an enum initializes before any other static field, so the
	 * map is built from the full constant list.
	 */
	private static final Map<Integer, ANGeographicCoordinateSystem> lookup = NTypes.getEnumMap(ANGeographicCoordinateSystem.class);

	static {
		Native.register(ANGeographicCoordinateSystem.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return ANGeographicCoordinateSystemTypeOf(typeRef);
			}
		}, ANGeographicCoordinateSystem.class);
	}

	public static ANGeographicCoordinateSystem get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Calling this static method triggers class initialization, so the native query is bound
	 * before it runs, and the status is checked before the handle is wrapped.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANGeographicCoordinateSystemTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private int value;

	ANGeographicCoordinateSystem(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
