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

import java.util.EnumSet;
import java.util.Map;

public enum NMediaType implements NEnum {

	/**
	 * Each value is a single bit, so sets fold into one mask. {AUDIO, VIDEO} is 1 | 2 = 3, and the
	 * empty set is 0.
	 */
	AUDIO(1), VIDEO(2)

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

	private static final Map<Integer, NMediaType> lookup = NTypes.getEnumMap(NMediaType.class);

	private NMediaType(int value) {
		this.value = value;
	}

	/**
	 * Gets the NMediaType instance from the specified value.
	 * @param value Integer value of NMediaType.
	 * @return NMediaType instance.
	 */
	public static NMediaType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets the EnumSet instance from the specified value.
	 * @param value Integer value of EnumSet NMediaType.
	 * @return EnumSet NMediaType instance.
	 */
	public static EnumSet<NMediaType> getSet(int value) {
		// Adds every defined type whose bit is present, then checks that rebuilding the mask gives
		// back the input. For example, 3 yields {AUDIO, VIDEO}, 0 yields an empty set, and 4
		// yields an empty set whose mask 0 differs from 4, so it throws.
		EnumSet<NMediaType> result = EnumSet.noneOf(NMediaType.class);
		for (Map.Entry<Integer, NMediaType> mediaTypeSingle : lookup.entrySet()) {
			// A key counts as present only when all of its bits are set in the value.
			if ((mediaTypeSingle.getKey() & value) == mediaTypeSingle.getKey()) {
				result.add(mediaTypeSingle.getValue());
			}
		}
		if (value != NTypes.getValue(result)) {
			throw new IllegalArgumentException("value contains unknown bit");
		}
		return result;
	}

	/**
	 * Indicates whether the value is defined.
	 * @return <b>True</b> if this value is defined; otherwise, <b>false</b>.
	 */
	public boolean isValid() {
		// Validates this one constant's value on the native side. The static overload validates a
		// combined mask instead.
		return NMediaTypeIsValidSingle(value);
	}

	/**
	 * Indicates whether a specified set of media types is defined.
	 * @param value A set of media types.
	 * @return <b>True</b> if value parameter is defined; otherwise, <b>false</b>.
	 */
	public static boolean isValid(EnumSet<NMediaType> value) {
		// The whole set is folded into one mask first, so a multi-bit set is checked as a whole.
		return NMediaTypeIsValid(NTypes.getValue(value));
	}

	/**
	 * Writes the native type handle of this enum into the given reference.
	 * @return The native result code.
	 */
	static int typeOf53(HNObjectByReference type) {
		return NMediaTypeTypeOf(type);
	}

	/**
	 * Returns the run-time type of the current object.
	 * @return The run-time type of the current object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NMediaTypeTypeOf(type));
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

	private static native int NMediaTypeTypeOf(/* HNType */HNObjectByReference type);

	private static native boolean NMediaTypeIsValid(int value);

	private static native boolean NMediaTypeIsValidSingle(int value);

	static {
		// Binds the native methods before the type map or any validity check can call them.
		Native.register(NMediaType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOf53(type);
			}
		}, NMediaType.class);
	}
}
