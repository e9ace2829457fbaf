/*
 * Mutable holder for a patterned-injury code string and its descriptive text. When the class
 * loads, it binds ANPatternedInjuryTypeOf through JNA and registers itself with NTypeMap as a
 * structure paired with ANPatternedInjuryData. nativeTypeOf checks the native status and wraps the
 * type handle as an owned NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANPatternedInjuryData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANPatternedInjury {

	static {
		Native.register(ANPatternedInjury.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANPatternedInjury.class, ANPatternedInjuryData.class);
	}

	/**
	 * The code is kept as a String, not an enum, and nothing checks its content or length.
	 */
	public String code;
	public String descriptiveText;

	public ANPatternedInjury() {
		// Both fields start as null.
		this(null, null);
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANPatternedInjuryTypeOf(hnAddress);
	}

	/**
	 * Bound by exact name through Native.register.
	 */
	private static native int ANPatternedInjuryTypeOf(HNObjectByReference hnType);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(ANPatternedInjuryTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// Gets the live handle only if fromHandle threw before hValue was set to null.
			NObject.unref(hValue);
		}
	}

	/**
	 * Assigns both arguments unchecked, nulls included.
	 */
	public ANPatternedInjury(String code, String descriptiveText) {
		this.code = code;
		this.descriptiveText = descriptiveText;
	}
}
