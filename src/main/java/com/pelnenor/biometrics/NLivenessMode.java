/*
 * Maps native liveness mode codes to Java constants, with the same native binding and type
 * registration as the action flags. A mode is a single value rather than a set of flags, so only
 * get is offered for decoding through the lookup map.
 */
package com.pelnenor.biometrics;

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

public enum NLivenessMode implements NEnum {

	NONE(0x00),
	PASSIVE(0x01),
	ACTIVE(0x02),
	/**
	 * Numerically 0x03 equals PASSIVE | ACTIVE, but the codes after it simply count on (0x04,
	 * 0x05, 0x06), so each mode is one value, not a set.
	 */
	PASSIVE_AND_ACTIVE(0x03),
	SIMPLE(0x04),
	CUSTOM(0x05),
	PASSIVE_WITH_BLINK(0x06);

	private static final Map<Integer, NLivenessMode> lookup = NTypes.getEnumMap(NLivenessMode.class);

	private static native int NLivenessModeTypeOf(HNObjectByReference nType);

	static {
		Native.register(NLivenessMode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference nType) {
				return NLivenessModeTypeOf(nType);
			}
		}, NLivenessMode.class);
	}

	private int value;

	private NLivenessMode(int value) {
		this.value = value;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hNType = new HNObjectByReference();
		NResult.check(NLivenessModeTypeOf(hNType));
		HNObject hType = hNType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
			// the handle now belongs to the returned object
			hType = null;
		} finally {
			// The handle is released here only if fromHandle threw; otherwise hType is already
			// null.
			NObject.unref(hType);
		}
		return type;
	}

	public static NLivenessMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}
}
