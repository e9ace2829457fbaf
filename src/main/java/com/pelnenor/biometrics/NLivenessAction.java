/*
 * Maps native liveness action flags to Java constants and back. Each constant carries a single-bit
 * code, so codes can be OR-ed together and decoded with getSet, while get resolves one code
 * through the shared lookup map. The static block binds the native type query and registers it
 * with NTypeMap; nativeTypeOf calls that query and wraps the resulting handle.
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

import java.util.EnumSet;
import java.util.Map;

public enum NLivenessAction implements NEnum {

	/**
	 * Every code is a distinct power of two, so a combined value such as BLINK | TURN_LEFT gives
	 * 0x22.
	 */
	KEEP_STILL(0x00000001),
	BLINK(0x00000002),
	ROTATE_YAW(0x00000004),
	KEEP_ROTATING_YAW(0x00000008),
	TURN_TO_CENTER(0x00000010),
	TURN_LEFT(0x00000020),
	TURN_RIGHT(0x00000040),
	TURN_UP(0x00000080),
	TURN_DOWN(0x00000100),
	MOVE_CLOSER(0x00000200),
	MOVE_BACK(0x00000400);

	private static final Map<Integer, NLivenessAction> lookup = NTypes.getEnumMap(NLivenessAction.class);

	private static native int NLivenessActionTypeOf(HNObjectByReference nType);

	static {
		// The library binding must happen before NLivenessActionTypeOf is called, including
		// through the callback registered next.
		Native.register(NLivenessAction.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference nType) {
				return NLivenessActionTypeOf(nType);
			}
		}, NLivenessAction.class);
	}

	private int value;

	private NLivenessAction(int value) {
		this.value = value;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hNType = new HNObjectByReference();
		NResult.check(NLivenessActionTypeOf(hNType));
		HNObject hType = hNType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
			// the handle now belongs to the returned object
			hType = null;
		} finally {
			// A live handle reaches this call only when fromHandle threw; on success hType was
			// cleared above, so nothing is released twice.
			NObject.unref(hType);
		}
		return type;
	}

	public static NLivenessAction get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NLivenessAction> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NLivenessAction.class);
	}

	@Override
	public int getValue() {
		return value;
	}
}
