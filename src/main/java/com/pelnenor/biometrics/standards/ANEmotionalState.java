/*
 * Lists emotional states as constants with fixed integer codes from -1 up to 10, and ties the enum
 * to its native type. The static block binds the native type query through JNA and registers the
 * enum with NTypeMap using a callback, so type lookups and nativeTypeOf share one native function.
 * get maps an integer code back to a constant through the map built from the constants.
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

public enum ANEmotionalState implements NEnum {

	/**
	 * UNSPECIFIED uses -1, kept apart from UNKNOWN at 0, so the two are distinct codes.
	 */
	UNSPECIFIED(-1),

	UNKNOWN(0),

	CALM(1),

	HURRIED(2),

	HAPPY(3),

	ANGRY(4),

	FEARFUL(5),

	AGITATED_COMBATIVE(6),

	DEFENSIVE(7),

	CRYING(8),

	VARIABLE(9),

	OTHER(10);

	private static final Map<Integer, ANEmotionalState> lookup = NTypes.getEnumMap(ANEmotionalState.class);

	private int value;

	static {
		Native.register(ANEmotionalState.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfReference(phType);
			}
		}, ANEmotionalState.class);
	}

	private static native int ANEmotionalStateTypeOf(HNObjectByReference phType);
	static int typeOfReference(HNObjectByReference phType) {
		return ANEmotionalStateTypeOf(phType);
	}

	private ANEmotionalState(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static ANEmotionalState get(int value) {
		// Resolves through lookup; for example, 4 gives ANGRY.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(ANEmotionalStateTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the NType, so nothing is released below
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

}
