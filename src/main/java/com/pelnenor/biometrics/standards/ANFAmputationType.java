/*
 * Maps a native enumeration to a Java enum with one constant, AMPUTATION, whose native number 0 is
 * kept in value. The static block binds the native type query and registers it with
 * NTypeMap.addEnum. nativeTypeOf wraps the type handle that query returns as an NType, and get
 * converts a number back to a constant through lookup.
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
 * Kind of an amputated or unprintable finger in an ANSI/NIST friction ridge record.
 */
public enum ANFAmputationType implements NEnum {

	AMPUTATION(0),

	;

	private static native int ANFAmputationTypeTypeOf(HNObjectByReference typeRef);

	/**
	 * Built after the constants, which an enum always initializes first, so NTypes.getEnumMap sees
	 * every constant.
	 */
	private static final Map<Integer, ANFAmputationType> lookup = NTypes.getEnumMap(ANFAmputationType.class);

	static {
		Native.register(ANFAmputationType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return ANFAmputationTypeTypeOf(typeRef);
			}
		}, ANFAmputationType.class);
	}

	public static ANFAmputationType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANFAmputationTypeTypeOf(hType));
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

	ANFAmputationType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
