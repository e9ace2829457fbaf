/*
 * Maps BDIF finger and palm position codes to Java constants. Loading the class binds the native
 * type-of function to the library and registers the enum with NTypeMap. get resolves an int code
 * through a lookup map built from the constants. nativeTypeOf asks the library for the type handle
 * and wraps it in an NType.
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
 * Finger or palm position of a BDIF finger record.
 */
public enum BDIFFPPosition implements NEnum {

	UNKNOWN(0),

	;

	private static native int BdifFPPositionTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, BDIFFPPosition> lookup = NTypes.getEnumMap(BDIFFPPosition.class);

	static {
		Native.register(BDIFFPPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return BdifFPPositionTypeOf(typeRef);
			}
		}, BDIFFPPosition.class);
	}

	public static BDIFFPPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifFPPositionTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Once the NType holds the handle, clearing the local makes the finally block pass
			// null to unref. The raw handle reaches unref only when fromHandle throws.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private int value;

	BDIFFPPosition(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
