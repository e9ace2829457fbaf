package com.pelnenor.sound;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Represents the type of sound.
 *
 * @see NSoundFormat
 */
public enum NSoundType implements NEnum {

	/**
	 * Undefined sound type.
	 */
	UNDEFINED(0),

	/**
	 * Mono sound type.
	 */
	MONO(1),

	/**
	 * Stereo sound type.
	 */
	STEREO(2);

	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final Map<Integer, NSoundType> lookup = NTypes.getEnumMap(NSoundType.class);

	// ===========================================================
	// Private non-static fields
	// ===========================================================

	private int value;

	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		// Binds the native methods before any is called. The type map registration that follows
		// routes native type lookups to resolveTypeOf.
		Native.register(NSoundType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return resolveTypeOf(type);
			}
		}, NSoundType.class);
	}

	// ===========================================================
	// Constructor
	// ===========================================================

	private NSoundType(int value) {
		this.value = value;
	}

	// ===========================================================
	// Package-private static methods
	// ===========================================================

	static int resolveTypeOf(HNObjectByReference type) {
		return NSoundTypeTypeOf(type);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NSoundType get(int value) {
		// Maps raw native values back to constants. NSoundFormat.getSoundType relies on this.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets the native type of SoundType.
	 *
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NSoundTypeTypeOf(hType));
		HNObject handle = hType.getValue();
		NType type;
		try {
			// If wrapping throws, the handle is released before rethrowing so the native reference
			// does not leak.
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	// ===========================================================
	// Getters and setters
	// ===========================================================

	@Override
	public int getValue() {
		return value;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	/**
	 * Gets a value that determines whether this NSoundType is valid.
	 *
	 * @return True if this NSoundType is valid; false otherwise.
	 */
	public boolean isValid() {
		// Validity is asked of native code, not taken from the constant alone.
		return NSoundTypeIsValid(value);
	}

	// ===========================================================
	// Private native methods
	// ===========================================================

	private static native boolean NSoundTypeIsValid(int value);

	private static native int NSoundTypeTypeOf(HNObjectByReference phType);

}
