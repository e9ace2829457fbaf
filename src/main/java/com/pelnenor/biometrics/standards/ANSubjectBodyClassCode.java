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

/**
 * This class represents the subject's body class code.
 * 
 */
public enum ANSubjectBodyClassCode implements NEnum {

	/**
	 * Value 0: Not specified
	 */
	UNSPECIFIED(0),

	/**
	 * Value 1: Subject was natural tissue
	 */
	NATURAL_TISSUE(1),

	/**
	 * Value 2: Subject was decomposed
	 */
	DECOMPOSED(2),

	/**
	 * Value 3: Skeletal
	 */
	SKELETAL(3);

	static {
		// The natives must be bound before registration, because the type-of callback calls
		// ANSubjectBodyClassCodeTypeOf.
		Native.register(ANSubjectBodyClassCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return ANSubjectBodyClassCodeTypeOf(value);
			}
		}, ANSubjectBodyClassCode.class);
	}

	/**
	 * Keyed by getValue, so the valid keys are 0 to 3.
	 */
	private static final Map<Integer, ANSubjectBodyClassCode> lookup = NTypes.getEnumMap(ANSubjectBodyClassCode.class);

	/**
	 * @param value - integer value
	 * @return {@link ANSubjectBodyClassCode} instance
	 */
	public static ANSubjectBodyClassCode get(int value) {
		// Maps a native code back to its constant. Only codes 0 to 3 have an entry in lookup.
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	ANSubjectBodyClassCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANSubjectBodyClassCodeTypeOf(HNObjectByReference value);

	/**
	 * Returns the NType for this enum. The handle is released only if wrapping it fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(ANSubjectBodyClassCodeTypeOf(value));
		HNObject hValue = value.getValue();
		try {
			NType result = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership passes to the result; the handle is released only on failure.
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}
}
