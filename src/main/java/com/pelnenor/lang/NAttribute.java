package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * Specifies attribute flags.
 * @see NEnum
 */
public enum NAttribute implements NEnum {

	// ===========================================================
	// Public enum
	// ===========================================================

	SIGN_NEUTRAL(0x00000001),
	SINGLE_VALUE(0x00000002),
	ARRAY(0x00000004),
	NULLABLE(0x00000008),
	LOCAL(0x00000010),
	GLOBAL(0x00000020),
	SET(0x00000040),
	CACHE(0x00000080),
	DEPRECATED(0x00000100),
	ABSTRACT(0x00001000),
	STATIC(0x00002000),
	PUBLIC(0x00004000),
	SEALED(0x00008000),
	MIN_VALUE(0x00100000),
	MAX_VALUE(0x00200000),
	STD_VALUES(0x00400000),
	STD_VALUES_EXCLUSIVE(0x00800000),
	NO_READ(0x01000000),
	NO_WRITE(0x02000000),
	BY_REF(0x04000000),
	RET_VALUE(0x08000000),
	DEFAULT_VALUE(0x10000000),
	OPTIONAL(0x20000000),
	/**
	 * 0x80000000 is the int sign bit, so this literal's value is negative (Integer.MIN_VALUE).
	 */
	PROMOTE_VALUE(0x80000000);

	// ===========================================================
	// Public method
	// ===========================================================

	/**
	 * Gets the native integer value of the object from the current enum.
	 * @return a value of the object the current enum literal.
	 */
	@Override
	public int getValue() {
		return this.value;
	}

	// ===========================================================
	// Public static method
	// ===========================================================

	/**
	 * Gets the enum literal that matches a number value.
	 * @return the matching literal.
	 * @param value a number value of the literal that should be returned.
	 */
	public static NAttribute get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets an enum set of the tokens where applied flag or a combination of flags of the {@code value} is present.
	 * @param value a number value of flags.
	 * @return an enum set of tokens can match the requested value.
	 */
	public static EnumSet<NAttribute> getSet(int value) {
		// Flags combine by bitwise OR. For example, 0x00000006 holds SINGLE_VALUE (0x2) and ARRAY
		// (0x4).
		return NTypes.getEnumSet(value, lookup, NAttribute.class);
	}

	/**
	 * Gets the {@link NType type} object which represents this {@code enum} type.
	 *
	 * @return {@link NType Type} object which represents this {@code enum} type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		// The native result goes through NResult.check before the handle is read.
		NResult.check(NAttributesTypeOf(hType));
		HNObject hValue = hType.getValue();
		NType type;
		try {
			// hValue is cleared once the returned object holds the handle. The finally block then
			// unrefs the handle only when fromHandle throws.
			type = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership of the handle passed to the returned object
			hValue = null;
		} finally {
			NObject.unref(hValue);
		}
		return type;
	}

	// ===========================================================
	// Private native method
	// ===========================================================

	private static native int NAttributesTypeOf(HNObjectByReference hType);

	// ===========================================================
	// Package method
	// ===========================================================

	static int attributeTypeOf(HNObjectByReference hType) {
		// Package-level access to the private native type query, used by the NativeTypeOf callback
		// below.
		return NAttributesTypeOf(hType);
	}

	// ===========================================================
	// Private field
	// ===========================================================

	private int value;

	// ===========================================================
	// Private constructor
	// ===========================================================

	private NAttribute(int value) {
		this.value = value;
	}

	// ===========================================================
	// Static initialization
	// ===========================================================

	static {
		// Binds the native methods of this enum to the core library when the class is initialized,
		// before any of them is called.
		Native.register(NAttribute.class, NCore.NATIVE_LIBRARY);
		// Registers this enum in NTypeMap, with a callback that asks the native library for its
		// type.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return attributeTypeOf(hType);
			}
		}, NAttribute.class);
	}

	/**
	 * Static initializers run in textual order, so lookup is null while the static block above
	 * runs. get and getSet depend on it.
	 */
	private static final Map<Integer, NAttribute> lookup = NTypes.getEnumMap(NAttribute.class);

}
