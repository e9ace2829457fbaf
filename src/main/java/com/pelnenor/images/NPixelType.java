package com.pelnenor.images;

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
 * Enumerates possible pixel types the {@link NImage} object can have.
 */
public enum NPixelType implements NEnum {
	/**
	 * Type for the unknown type pixel format.
	 */
	UNDEFINED(0),
	/**
	 * Type for the grayscale format.
	 */
	GRAYSCALE(1),
	/**
	 * Type for the RGB format.
	 */
	RGB(3);

	/**
	 * The native helpers take the native integer value, never the enum ordinal.
	 */
	private static native boolean NPixelTypeCanBeIndexed(int value);
	private static native boolean NPixelTypeIsValid(int value);
	private static native int NPixelTypeTypeOf(HNObjectByReference nativeType);

	private static final Map<Integer, NPixelType> lookup = NTypes.getEnumMap(NPixelType.class);

	private int value;

	static {
		// Binds the native methods above to the media library. This must run before any of them is
		// called, so it sits in the static initializer.
		Native.register(NPixelType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference nativeType) {
				return NPixelType.typeOfReference(nativeType);
			}
		}, NPixelType.class);
	}

	/**
	 * Stores the native value. RGB is 3, not 2, so the ordinal cannot stand in for it.
	 */
	NPixelType(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference nativeType) {
		return NPixelTypeTypeOf(nativeType);
	}

	/**
	 * Maps a native integer back to its constant through the table built from the declared
	 * constants.
	 */
	public static NPixelType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns {@link NType} that represents this type in native code.
	 * @return {@link NType} which represents this type in native code.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nativeType = new HNObjectByReference();
		// The result is checked before the handle is read.
		NResult.check(NPixelTypeTypeOf(nativeType));
		HNObject handle = nativeType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * Determines whether this type can be indexed to grayscale array.
	 * @return <code>true</code> if this type can be indexed to grayscale array;
	 * <code>false</code> otherwise.
	 */
	public boolean canBeIndexed() {
		return NPixelTypeCanBeIndexed(value);
	}

	/**
	 * Returns the integer value of this type.
	 * @return the integer value of this type.
	 */
	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Determines whether this value is supported.
	 * @return <code>true</code> if this value is supported; <code>false</code> otherwise.
	 */
	public boolean isValid() {
		return NPixelTypeIsValid(value);
	}
}
