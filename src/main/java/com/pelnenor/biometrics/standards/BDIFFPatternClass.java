/*
 * Maps fingerprint pattern-class codes to Java constants. On class load it binds the native
 * type-of function and registers the enum with NTypeMap. get resolves an int code through a lookup
 * map. nativeTypeOf wraps the library's type handle in an NType that takes over the handle.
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
 * Pattern class of a fingerprint.
 */
public enum BDIFFPatternClass implements NEnum {

	UNKNOWN(0),

	;

	private static native int BdifFPatternClassTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, BDIFFPatternClass> lookup = NTypes.getEnumMap(BDIFFPatternClass.class);

	static {
		// Binds the native method declared here to the library named by
		// NBiometrics.NATIVE_LIBRARY. Any use of get or nativeTypeOf first initializes the class,
		// so the binding is in place before those calls run.
		Native.register(BDIFFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return BdifFPatternClassTypeOf(typeRef);
			}
		}, BDIFFPatternClass.class);
	}

	public static BDIFFPatternClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifFPatternClassTypeOf(hType));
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

	BDIFFPatternClass(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
