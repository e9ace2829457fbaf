/*
 * Mirrors a native enumeration of major case areas; its one constant, NA, carries native number 0
 * in value. Loading the enum binds ANFMajorCaseTypeOf to NBiometrics.NATIVE_LIBRARY and registers
 * it through NTypeMap.addEnum.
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
 * Major case print area of an ANSI/NIST friction ridge position descriptor.
 */
public enum ANFMajorCase implements NEnum {

	NA(0),

	;

	private static native int ANFMajorCaseTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, ANFMajorCase> lookup = NTypes.getEnumMap(ANFMajorCase.class);

	static {
		Native.register(ANFMajorCase.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return ANFMajorCaseTypeOf(typeRef);
			}
		}, ANFMajorCase.class);
	}

	/**
	 * Looks the number up in the Integer-keyed map built at class load, so conversion goes through
	 * that map rather than through ordinal().
	 */
	public static ANFMajorCase get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANFMajorCaseTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			// After the status check the type handle is wrapped; clearing hValue means the finally
			// block passes the handle to unref only if that wrapping threw.
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private int value;

	ANFMajorCase(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
