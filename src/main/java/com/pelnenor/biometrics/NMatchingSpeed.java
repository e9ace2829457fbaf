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

/**
 * Speed of matching.
 */
public enum NMatchingSpeed implements NEnum {

	/** Low matching speed. */
	LOW(0),
	/** Medium matching speed. */
	MEDIUM(128),
	/** High matching speed. */
	HIGH(256);

	/**
	 * This is the native integer for the constant. The values step by 128 (0, 128, 256), so
	 * ordinal() does not equal it.
	 */
	private int value;

	/**
	 * This is built once at class load, after all constants exist. get(int) reads only from this
	 * table.
	 */
	private static final Map<Integer, NMatchingSpeed> lookup = NTypes.getEnumMap(NMatchingSpeed.class);

	private NMatchingSpeed(int value) {
		this.value = value;
	}

	static {
		// Binds NMatchingSpeedTypeOf before nativeTypeOf can call it.
		Native.register(NMatchingSpeed.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference ppType) {
				return speedTypeOf(ppType);
			}
		}, NMatchingSpeed.class);
	}

	static int speedTypeOf(HNObjectByReference ppType) {
		return NMatchingSpeedTypeOf(ppType);
	}

	private native static int NMatchingSpeedTypeOf(HNObjectByReference ppType);

	/**
	 * Gets the matching speed that is defined by its integer value.
	 * @param value Integer value that defines the matching speed.
	 * @return The matching speed defined by its integer value.
	 */
	public static NMatchingSpeed get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NMatchingSpeedTypeOf(handle));
		HNObject value = handle.getValue();
		try {
			// The type handle is released in finally only if wrapping throws.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

}
