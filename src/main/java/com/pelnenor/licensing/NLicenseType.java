/*
 * Mirrors the three native license types as constants with int values 0 to 2. NLicenseManager
 * passes these values to native name and support queries, and NLicenseProductInfo.getLicenseType
 * turns them back into a constant through get.
 */
package com.pelnenor.licensing;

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

public enum NLicenseType implements NEnum {

	SINGLE_COMPUTER(0),

	CONCURRENT(1),

	SIGNED(2);

	static {
		// Registration runs on first use of the enum, so the native binding and the type-map entry
		// exist before nativeTypeOf asks the library for the type handle.
		Native.register(NLicenseType.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference pHType) {
				return NLicenseTypeTypeOf(pHType);
			}
		}, NLicenseType.class);
	}

	private static final Map<Integer, NLicenseType> lookup = NTypes.getEnumMap(NLicenseType.class);

	private int value;

	private NLicenseType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static NLicenseType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NLicenseTypeTypeOf(hType));
		HNObject value = hType.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// Ownership passed to the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private static native int NLicenseTypeTypeOf(HNObjectByReference pHType);

}
