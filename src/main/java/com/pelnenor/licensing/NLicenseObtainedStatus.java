/*
 * Converts between the native license-obtained status codes 0 to 3, including the server-offline
 * case, and Java constants. The enum registers itself with the native type map during class
 * initialization, so nativeTypeOf and the type map can look up its native type.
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

public enum NLicenseObtainedStatus implements NEnum {

	/**
	 * Unknown status.
	 */
	UNKNOWN(0),
	/**
	 * 1 license was obtained
	 */
	LICENSE_OBTAINED(1),
	/**
	 * 2 license was not obtained
	 */
	LICENSE_NOT_OBTAINED(2),
	/**
	 * 3 server is offline
	 */
	SERVER_OFFLINE(3);

	static {
		Native.register(NLicenseObtainedStatus.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference pHType) {
				return NLicenseObtainedStatusTypeOf(pHType);
			}
		}, NLicenseObtainedStatus.class);
	}

	/**
	 * Built from the constants after the static block runs; get resolves an int such as 3 through
	 * this map to SERVER_OFFLINE.
	 */
	private static final Map<Integer, NLicenseObtainedStatus> lookup = NTypes.getEnumMap(NLicenseObtainedStatus.class);

	private int value;

	private NLicenseObtainedStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static NLicenseObtainedStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NLicenseObtainedStatusTypeOf(hType));
		HNObject value = hType.getValue();
		try {
			// If fromHandle throws, value still holds the handle and the finally block releases
			// it; on success value is nulled first, because the returned NType now owns the
			// handle.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// Ownership passed to the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private static native int NLicenseObtainedStatusTypeOf(HNObjectByReference pHType);

}
