/*
 * Maps native ticket status codes to enum constants and back. get looks a code up in a map built
 * by NTypes.getEnumMap, and getValue returns a constant's code. The static block binds the native
 * type query and registers the enum with NTypeMap.addEnum.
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

public enum NLicManDongleUpdateTicketStatus implements NEnum {

	/**
	 * The number given to each constant is its native code; get and getValue rely on these
	 * numbers, so get(2) yields USED.
	 */
	ENABLED(0),
	DISABLED(1),
	USED(2),
	RETURNED(3),
	;

	/**
	 * Enum static fields are initialized after all constants are created, so getEnumMap sees all
	 * four.
	 */
	private static final Map<Integer, NLicManDongleUpdateTicketStatus> lookup = NTypes.getEnumMap(NLicManDongleUpdateTicketStatus.class);
	private int value;

	static {
		Native.register(NLicManDongleUpdateTicketStatus.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return NLicManDongleUpdateTicketStatus.typeOfNative(value);
			}
		}, NLicManDongleUpdateTicketStatus.class);
	}

	private NLicManDongleUpdateTicketStatus(int value) {
		this.value = value;
	}

	static int typeOfNative(HNObjectByReference pType) {
		return NLicManDongleUpdateTicketStatusTypeOf(pType);
	}

	public static NLicManDongleUpdateTicketStatus get(int value) {
		// Looks value up in lookup; for example, get(3) returns RETURNED.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NLicManDongleUpdateTicketStatusTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			// As in the other wrappers, handle is cleared once the NType owns it, and the finally
			// releases it only if wrapping throws.
			NType type = (NType)NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NLicManDongleUpdateTicketStatusTypeOf(HNObjectByReference type);
}
