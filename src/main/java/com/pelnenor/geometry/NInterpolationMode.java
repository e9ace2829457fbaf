package com.pelnenor.geometry;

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
 * Specifies how an image should be resized.
 *
 */
public enum NInterpolationMode implements NEnum {

	/**
	 * Bilinear interpolation.
	 */
	BILINEAR(3),
	/**
	 * Bicubic interpolation.
	 */
	BICUBIC(4),
	/**
	 * Nearest neighbor interpolation, which uses the nearest pixel.
	 */
	NEAREST_NEIGHBOR(5);

	/**
	 * This is built once in the static initializer from the declared constants, and get(int)
	 * resolves native integer values through it.
	 */
	private static final Map<Integer, NInterpolationMode> lookup;

	static {
		// This binds the private native method below to the media library before the enum type is
		// registered with NTypeMap.
		Native.register(NInterpolationMode.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NInterpolationMode.interpolationModeTypeOf(pType);
			}
		}, NInterpolationMode.class);
		// This is filled last, after the enum type is registered.
		lookup = NTypes.getEnumMap(NInterpolationMode.class);
	}
	/**
	 * This is the native integer identifier. It starts at 3 and differs from ordinal(), so pass
	 * getValue() to native code rather than ordinal().
	 */
	private int value;

	private NInterpolationMode(int value) {
		this.value = value;
	}

	static int interpolationModeTypeOf(HNObjectByReference pType) {
		return NInterpolationModeTypeOf(pType);
	}

	/**
	 * Returns enum value based on int identifier.
	 * 
	 * @param value Value.
	 * @return Enum.
	 */
	public static NInterpolationMode get(int value) {
		// The lookup is by native value (3, 4 or 5), not by ordinal.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns the native type of {@code com.pelnenor.geometry.NInterpolationMode} class.
	 * @return The native type of {@code com.pelnenor.geometry.NInterpolationMode} class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NInterpolationModeTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NInterpolationModeTypeOf(HNObjectByReference pType);
}
