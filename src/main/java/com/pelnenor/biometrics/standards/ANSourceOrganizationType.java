/*
 * Enumerates organization kinds with their native codes, from UNKNOWN at 0 through GOVERNMENT at
 * 3, plus OTHER at 0xFF, and registers the enum with NTypeMap when loaded. get maps a code to a
 * constant through a lookup map built from the enum class, and getValue returns the code.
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

public enum ANSourceOrganizationType implements NEnum {

	UNKNOWN(0x00),
	/** No affiliation */
	PRIVATE_INDIVIDUAL(0x01),
	/** Commercial affiliation (e.g., private corporation) */
	INDUSTRY_COMMERCIAL(0x02),
	GOVERNMENT(0x03),
	/**
	 * 0xFF is 255, so codes 4 through 254 have no constant here.
	 */
	OTHER(0xFF);

	static {
		Native.register(ANSourceOrganizationType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference instance) {
				return readNativeType(instance);
			}
		}, ANSourceOrganizationType.class);
	}

	private ANSourceOrganizationType(int value) {
		this.value = value;
	}

	private int value;
	/**
	 * Built after the static block, because static initializers run in source order.
	 */
	private static final Map<Integer, ANSourceOrganizationType> lookup = NTypes.<ANSourceOrganizationType> getEnumMap(ANSourceOrganizationType.class);

	public static ANSourceOrganizationType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		// Returns the native code, for example 3 for GOVERNMENT.
		return value;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANSourceOrganizationTypeTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	static int readNativeType(HNObjectByReference instance) {
		return ANSourceOrganizationTypeTypeOf(instance);
	}

	private static native int ANSourceOrganizationTypeTypeOf(HNObjectByReference type);
}
