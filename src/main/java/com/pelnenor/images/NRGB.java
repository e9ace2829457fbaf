package com.pelnenor.images;

import com.pelnenor.images.jna.NRGBData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * Represents RGB (Red, Green, Blue) format image color components.
 */
public final class NRGB {

	/**
	 * Red value.
	 */
	public int red;
	/**
	 * Green value.
	 */
	public int green;
	/**
	 * Blue value.
	 */
	public int blue;

	/**
	 * The native side reads the components from an NRGBData copy, not from this object.
	 */
	private static native int NRgbToStringN(NRGBData nRGB, HNString format, HNStringByReference str);
	private static native int NRgbTypeOf(HNObjectByReference nativeType);

	static {
		// Binds the native methods and registers NRGB as a structure type mapped to NRGBData.
		Native.register(NRGB.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference nativeType) {
				return NRGB.typeOfReference(nativeType);
			}
		}, NRGB.class, NRGBData.class);
	}

	/**
	 * Creates RGB structure with all color components set to zero.
	 */
	public NRGB() {
		this(0, 0, 0);
	}

	/**
	 * Creates RGB structure with the specified color components.
	 */
	public NRGB(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	static int typeOfReference(HNObjectByReference nativeType) {
		return NRgbTypeOf(nativeType);
	}

	/**
	 * Returns {@link NType} that represents this type in native code.
	 * @return {@link NType} which represents this type in native code.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nativeType = new HNObjectByReference();
		NResult.check(NRgbTypeOf(nativeType));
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
	 * Returns a human-readable representation of this value using the default format.
	 * @return A {@link String} representation of this value.
	 */
	@Override
	public final String toString() {
		// A null format asks the native side for its default format.
		return toString(null);
	}

	/**
	 * Returns a string of this value with a specified format.
	 * @param format A {@link String} object containing specification of a format to return.
	 * @return A {@link String} representation of this value.
	 */
	public final String toString(String format) {
		// Try-with-resources closes the native format string even when conversion throws.
		try (NStringWrapper nFormat = new NStringWrapper(format)) {
			NRGBData nRGB = new NRGBData();
			try {
				// The current field values are copied here. Later changes to red, green or blue do
				// not affect this call.
				nRGB.setObject(this);
				HNStringByReference str = new HNStringByReference();
				// The native string is only read after the result has been checked.
				NResult.check(NRgbToStringN(nRGB, nFormat.getHandle(), str));
				try {
					return NTypes.toString(str.getValue());
				} finally {
					// Frees the native string whether or not the conversion to a Java String
					// succeeded.
					NTypes.free(str.getValue());
				}
			} finally {
				// Disposes of the native copy of the structure on every path, including failures.
				nRGB.dispose();
			}
		}
	}

}
