/*
 * Wraps a native image format object. The static block binds the native functions and registers
 * with NTypeMap both the native type query and a factory that wraps handles of that type. getJPEG
 * fetches the JPEG format from the native library, and createInfo asks this format for a new
 * options object for a given image. Every native call's result goes through NResult.check, which
 * throws on a negative code.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * An image file format, and the options (info) of an image saved in it.
 */
public final class NImageFormat extends NObject {

	static {
		// Binding must happen before any native method of this class is called, including the
		// type-of callback registered just below.
		Native.register(NImageFormat.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NImageFormatTypeOf(phType);
			}
		}, NImageFormat.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NImageFormat(handle, false);
			}
		});
	}

	private static native int NImageFormatTypeOf(HNObjectByReference phType);
	private static native int NImageFormatGetJpegEx(HNObjectByReference phValue);
	private static native int NImageFormatCreateInfo(HNObject hObject, HNObject hImage, int flags, HNObjectByReference phInfo);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NImageFormatTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Once the NType holds the handle, nulling the local keeps the finally block from
			// unreferencing it; if fromHandle throws, the handle is still unreferenced there.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NImageFormat(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}


	public static NImageFormat getJPEG() {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(NImageFormatGetJpegEx(phValue));
		return fromHandle(phValue.getValue(), true, true, NImageFormat.class);
	}

	/**
	 * The options of this format for saving image, filled with their defaults.
	 */
	public NImageInfo createInfo(NImage image) {
		HNObjectByReference phInfo = new HNObjectByReference();
		NResult.check(NImageFormatCreateInfo(getHandle(), toHandle(image), 0, phInfo));
		return fromHandle(phInfo.getValue(), true, false, NImageInfo.class);
	}

}
