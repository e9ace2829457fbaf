/*
 * Enum of lip-print characterization codes, each constant holding an int that get maps back to a
 * constant. The static block binds this class's native method to the NBiometrics library and
 * registers the enum with NTypeMap through a callback that defers to typeCodeOf. nativeTypeOf
 * makes the same native call and returns its handle wrapped as an NType.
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

public enum ANCheiloscopicCharacterizationCode implements NEnum {

	/**
	 * The values are distinct powers of two. Left codes fill the low six bits, and right codes
	 * repeat that pattern shifted by 12 (1 << 12 = 4096), so an OR such as 1 | 4096 = 4097 keeps
	 * both sides apart. Such a sum matches no single constant.
	 */
	UNSPECIFIED(0),
	LEFT_VERTICAL_GROOVE(1),
	LEFT_PARTIAL_LENGTH_VERTICAL_GROOVE(2),
	LEFT_BRANCHED_GROOVE(4),
	LEFT_INTERSECTED_GROOVE(8),
	LEFT_RETICULAR_GROOVE(16),
	LEFT_OTHER_PATTERN(32),
	CENTER_LIP_INDICATOR(256),
	RIGHT_VERTICAL_GROOVE(4096),
	RIGHT_PARTIAL_LENGTH_VERTICAL_GROOVE(8192),
	RIGHT_BRANCHED_GROOVE(16384),
	RIGHT_INTERSECTED_GROOVE(32768),
	RIGHT_RETICULAR_GROOVE(65536),
	RIGHT_OTHER_PATTERN(131072);

	private static final Map<Integer, ANCheiloscopicCharacterizationCode> lookup = NTypes.getEnumMap(ANCheiloscopicCharacterizationCode.class);

	static {
		Native.register(ANCheiloscopicCharacterizationCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeCodeOf(value);
			}
		}, ANCheiloscopicCharacterizationCode.class);
	}

	private int value;

	private ANCheiloscopicCharacterizationCode(int value) {
		this.value = value;
	}

	static int typeCodeOf(HNObjectByReference value) {
		return ANCheiloscopicCharacterizationCodeTypeOf(value);
	}

	private static native int ANCheiloscopicCharacterizationCodeTypeOf(HNObjectByReference result);

	public static ANCheiloscopicCharacterizationCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(ANCheiloscopicCharacterizationCodeTypeOf(result));
		HNObject handle = result.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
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
}
