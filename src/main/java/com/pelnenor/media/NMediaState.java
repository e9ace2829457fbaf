package com.pelnenor.media;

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
 * Values mirror the native state codes 0, 1 and 2. get converts a native code through the lookup
 * map built from these values.
 */
public enum NMediaState implements NEnum {

	STOPPED(0),

	PAUSED(1),

	RUNNING(2)

	;

	private int value;

	/**
	 * Returns the integer value of the enum's instance.
	 * @return An integer value.
	 */
	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Built from the constants above, so adding a constant also makes it reachable through get.
	 */
	private static final Map<Integer, NMediaState> lookup = NTypes.getEnumMap(NMediaState.class);

	private NMediaState(int value) {
		this.value = value;
	}

	/**
	 * Gets the NMediaState instance from the specified value.
	 * @param value Integer value of NMediaState.
	 * @return NMediaState instance.
	 */
	public static NMediaState get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Writes the native type handle of this enum into the given reference.
	 * @return The native result code.
	 */
	static int typeOf52(HNObjectByReference type) {
		return NMediaStateTypeOf(type);
	}

	/**
	 * Returns the run-time type of the current object.
	 * @return The run-time type of the current object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NMediaStateTypeOf(type));
		HNObject handle = type.getValue();
		NType result = null;
		try {
			result = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return result;
	}

	private static native int NMediaStateTypeOf(/* HNType */HNObjectByReference type);
	static {
		// Binds NMediaStateTypeOf before nativeTypeOf or the type map can call it.
		Native.register(NMediaState.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOf52(type);
			}
		}, NMediaState.class);
	}
}
