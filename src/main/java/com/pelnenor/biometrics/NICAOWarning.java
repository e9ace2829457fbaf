/*
 * Defines face-quality warnings reported by the native library as single-bit flags and registers
 * the enum with NTypeMap. Because each constant owns one bit, one int from native code can carry
 * several warnings. getSet turns such a mask into an EnumSet through the shared lookup map, while
 * get resolves one exact code.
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

public enum NICAOWarning implements NEnum {

	/**
	 * Each constant is 1 shifted by its ordinal, from bit 0 up to bit 30 for LIVENESS, and bit 31
	 * (the int sign bit) has no constant. A mask of 5 is 1 | 4, which combines FACE_NOT_DETECTED
	 * and ROLL_RIGHT.
	 */
	FACE_NOT_DETECTED(1 << 0),

	ROLL_LEFT(1 << 1),

	ROLL_RIGHT(1 << 2),

	YAW_LEFT(1 << 3),

	YAW_RIGHT(1 << 4),

	PITCH_UP(1 << 5),

	PITCH_DOWN(1 << 6),

	TOO_NEAR(1 << 7),

	TOO_FAR(1 << 8),

	TOO_NORTH(1 << 9),

	TOO_SOUTH(1 << 10),

	TOO_EAST(1 << 11),

	TOO_WEST(1 << 12),

	SHARPNESS(1 << 13),

	BACKGROUND_UNIFORMITY(1 << 14),

	GRAYSCALE_DENSITY(1 << 15),

	SATURATION(1 << 16),

	EXPRESSION(1 << 17),

	DARK_GLASSES(1 << 18),

	BLINK(1 << 19),

	MOUTH_OPEN(1 << 20),

	LOOKING_AWAY(1 << 21),

	RED_EYE(1 << 22),

	FACE_DARKNESS(1 << 23),

	UNNATURAL_SKIN_TONE(1 << 24),

	WASHED_OUT(1 << 25),

	PIXELATION(1 << 26),

	SKIN_REFLECTION(1 << 27),

	GLASSES_REFLECTION(1 << 28),

	HEAVY_FRAME(1 << 29),

	LIVENESS(1 << 30),

	;

	/**
	 * The Java method name must match the native symbol exactly for Native.register's direct
	 * mapping to bind it.
	 */
	private static native int NIcaoWarningsTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, NICAOWarning> lookup = NTypes.getEnumMap(NICAOWarning.class);

	static {
		Native.register(NICAOWarning.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return nativeTypeCode(typeRef);
			}
		}, NICAOWarning.class);
	}

	static int nativeTypeCode(HNObjectByReference typeRef) {
		return NIcaoWarningsTypeOf(typeRef);
	}

	/**
	 * Looks up one exact code. A combined mask such as 5 equals no single constant's value, so
	 * masks belong in getSet.
	 */
	public static NICAOWarning get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NICAOWarning> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NICAOWarning.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NIcaoWarningsTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private final int value;

	NICAOWarning(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
