/*
 * Maps the native license-info status codes 0 to 2 onto Java constants and back. The enum
 * registers itself with the native type map when the class initializes, so nativeTypeOf can fetch
 * its matching native type object.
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

public enum NLicenseInfoStatus implements NEnum {

	/**
	 * Unknown status.
	 */
	UNKNOWN(0),
	/**
	 * 1 License is valid
	 */
	VALID(1),
	/**
	 * 2 License is not valid
	 */
	INVALID(2);

	static {
		// Binds this enum's native method to the licensing library during class initialization,
		// before get or nativeTypeOf can call into it.
		Native.register(NLicenseInfoStatus.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference pHType) {
				return NLicenseInfoStatusTypeOf(pHType);
			}
		}, NLicenseInfoStatus.class);
	}

	private static final Map<Integer, NLicenseInfoStatus> lookup = NTypes.getEnumMap(NLicenseInfoStatus.class);

	private int value;

	private NLicenseInfoStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static NLicenseInfoStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NLicenseInfoStatusTypeOf(hType));
		HNObject value = hType.getValue();
		try {
			// Once fromHandle succeeds the NType owns the handle, so the local is nulled and the
			// finally block no longer passes the handle to unref.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// Ownership passed to the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private static native int NLicenseInfoStatusTypeOf(HNObjectByReference pHType);

}
