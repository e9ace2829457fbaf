/*
 * Java side of a native colour space enumeration. It declares no constants but keeps the value
 * field, lookup map and conversion methods that the package's other enums use. Loading it binds
 * the native type query and registers the enum with NTypeMap.addEnum.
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
 * Colour space of an ANSI/NIST image record.
 */
public enum ANImageColorSpace implements NEnum {

	/**
	 * Java requires this lone semicolon when an enum body has fields or methods but no constants
	 * before them.
	 */
	;

	private static native int ANImageColorSpaceTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, ANImageColorSpace> lookup = NTypes.getEnumMap(ANImageColorSpace.class);

	static {
		Native.register(ANImageColorSpace.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return ANImageColorSpaceTypeOf(typeRef);
			}
		}, ANImageColorSpace.class);
	}

	public static ANImageColorSpace get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		// The status is checked before the handle is read; on success hValue is cleared, so the
		// finally block does not pass the wrapped handle to unref.
		NResult.check(ANImageColorSpaceTypeOf(hType));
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

	ANImageColorSpace(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
