/*
 * Flip flags with bit values 4 and 8 that combine into a set. get and getSet translate native
 * integers through the lookup map, and isValid asks the native library whether the combined bit
 * value is acceptable.
 */
package com.pelnenor.images;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

public enum NImageFlipType implements NEnum {

	FLIP_X(4),
	FLIP_Y(8);

	static {
		Native.register(NImageFlipType.class, NMedia.NATIVE_LIBRARY);
	}

	public static NImageFlipType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NImageFlipType> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NImageFlipType.class);
	}

	/**
	 * The set is folded into one integer, for example {FLIP_X, FLIP_Y} becomes 12, before the
	 * native check.
	 */
	public static boolean isValid(EnumSet<NImageFlipType> flipType) {
		return NImageRotateFlipTypeFlipTypeIsValid(NTypes.getValue(flipType));
	}

	private static native boolean NImageRotateFlipTypeFlipTypeIsValid(int value);
	
	private static final Map<Integer, NImageFlipType> lookup = NTypes.getEnumMap(NImageFlipType.class);

	private int value;

	private NImageFlipType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
