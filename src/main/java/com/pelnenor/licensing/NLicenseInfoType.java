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

/**
 * Selects which piece of license information is requested. Constant values must match the native
 * codes, since get maps ints through lookup rather than by ordinal.
 */
public enum NLicenseInfoType implements NEnum {

	/**
	 * Unknown type.
	 */
	UNKNOWN(0),
	/**
	 * 1 its used to get serial number
	 */
	SERIAL_NUMBER(1),
	/**
	 * 2 its used to get HW- ID
	 */
	HARDWARE_ID(2),
	/**
	 * 3 its used to get license
	 */
	LICENSE(3),
	/**
	 * 4 its used to get company file license
	 */
	COMPANY_FILE_LICENSE(4),
	/**
	 * 5 its used to get internet license
	 */
	INTERNET_LICENSE(5),
	/**
	 * 6 its used to get parametric license
	 */
	PARAMETRIC_LICENSE(6),
	/**
	 * 7 its used to get parametric license HW Id
	 */
	PARAMETRIC_HARDWARE_ID(7),
	/**
	 * 8 its used to get parametric license serial number
	 */
	PARAMETRIC_SERIAL(8);

	static {
		// Runs before lookup is built and binds NLicenseInfoTypeTypeOf, which nativeTypeOf calls.
		Native.register(NLicenseInfoType.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference pHType) {
				return NLicenseInfoTypeTypeOf(pHType);
			}
		}, NLicenseInfoType.class);
	}

	private static final Map<Integer, NLicenseInfoType> lookup = NTypes.getEnumMap(NLicenseInfoType.class);

	private int value;

	private NLicenseInfoType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static NLicenseInfoType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NLicenseInfoTypeTypeOf(hType));
		HNObject value = hType.getValue();
		try {
			// Once wrapped, value is nulled so the finally block keeps the handle for the returned
			// type; a throwing wrap leaves the handle to be released there.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// Ownership passed to the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private static native int NLicenseInfoTypeTypeOf(HNObjectByReference pHType);

}
