package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NIntType;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

/**
 * Represents range of versions in the form of a single int.
 * <p>
 * The first 2 bytes of the int stores version <b>From</b> value and the remaining 2 bytes stores version <b>To</b> value.
 * </p>
 */
public final class NVersionRange implements NIntType {

	static {
		// Binds this class's native static methods through JNA. The static initializer runs before
		// any of them can be called.
		Native.register(NVersionRange.class, NCore.NATIVE_LIBRARY);
		// Registers the class with NTypeMap as an int-backed type, so its native type can be
		// looked up from the Java class.
		NTypeMap.addIntType(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return typeOfReference(handle);
			}
		}, NVersionRange.class);
	}

	static int typeOfReference(HNObjectByReference handle) {
		return NVersionRangeTypeOf(handle);
	}

	/**
	 * Returns the native type descriptor for version ranges. A native failure surfaces as an
	 * exception from NResult.check.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NVersionRangeTypeOf(handle));
		HNObject value = handle.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// The NType wrapper now owns the handle. Clearing value leaves the unref in finally to
			// act only when fromHandle throws.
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

	private int value;

	/**
	 * Creates an instance with value 0.
	 */
	public NVersionRange() {
		value = 0;
	}

	/**
	 * Creates an instance with specified <b>value</b>.
	 */
	public NVersionRange(int value) {
		this.value = value;
	}

	/**
	 * Creates an instance with <b>from</b> as low version and <b>to</b> as high version.
	 */
	public NVersionRange(NVersion from, NVersion to) {
		// Packs from into the upper 16 bits and to into the lower 16 bits. For example, from
		// 0x0102 and to 0x0304 give 0x01020304.
		this.value = from.getValue() << 16 | (to.getValue() & 0xFFFF);
	}

	/**
	 * Determines whether this range contains input range.
	 */
	public boolean contains(NVersionRange range) {
		return NVersionRangeContainsRange(value, range.value);
	}

	/**
	 * Determines whether this range contains input version.
	 */
	public boolean contains(NVersion version) {
		return NVersionRangeContains(value, version.getValue());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof NVersionRange) {
			NVersionRange other = (NVersionRange) obj;
			return value == other.value;
		}
		return false;
	}

	/**
	 * Gets low version.
	 */
	public NVersion getFrom() {
		// The shift and the cast keep bits 16 to 31, so 0x01020304 yields 0x0102.
		return new NVersion((short) (value >> 16));
	}

	/**
	 * Gets high version.
	 */
	public NVersion getTo() {
		// The cast keeps only the low 16 bits, so 0x01020304 yields 0x0304.
		return new NVersion((short) value);
	}

	@Override
	public int hashCode() {
		// Equal ranges have the same packed int, so this agrees with equals.
		return value;
	}

	/**
	 * Gets intersection of current instance with input range.
	 */
	public NVersionRange intersect(NVersionRange range) {
		return intersect(this, range);
	}

	public NVersionRange intersect(NVersionRange lhs, NVersionRange rhs) {
		return new NVersionRange(NVersionRangeIntersect(lhs.value, rhs.value));
	}

	/**
	 * Determines whether this range intersects with input range.
	 */
	public boolean intersectsWith(NVersionRange range) {
		return NVersionRangeIntersectsWith(value, range.value);
	}

	@Override
	public final String toString() {
		// The format is passed to the native side as null.
		return toString(null);
	}

	/**
	 * Returns a {@link String} that represents the current Object.
	 */
	public final String toString(String format) {
		try (NStringWrapper fmt = new NStringWrapper(format)) {
			HNStringByReference sRef = new HNStringByReference();
			NResult.check(NVersionRangeToStringN(value, fmt.getHandle(), sRef));
			HNString s = sRef.getValue();
			try {
				return NTypes.toString(s);
			} finally {
				// The native string is freed even if the conversion above throws.
				NTypes.free(s);
			}
		}
	}

	// ==========================================================
	// Native methods
	// ==========================================================

	private static native boolean NVersionRangeContains(int rng, short version);

	private static native boolean NVersionRangeContainsRange(int rng, int rng2);

	private static native int NVersionRangeIntersect(int rng1, int rng2);

	private static native boolean NVersionRangeIntersectsWith(int rng, int rng2);

	private static native int NVersionRangeToStringN(int rng, HNString format, HNStringByReference sRef);

	private static native int NVersionRangeTypeOf(HNObjectByReference type);
}
