/*
 * Wraps a native image-info object from the media library: each accessor passes this object's
 * handle and a JNA by-reference holder to the matching native function, sends the returned status
 * code through NResult.check, then reads the holder. The static initializer must run first so the
 * natives are bound and NTypeMap can turn handles into NImageInfo instances. Width and height
 * reject negative native values, and the transform is converted to and from NImageRotateFlipType
 * codes.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.pelnenor.util.NExpandableObject;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;

public class NImageInfo extends NExpandableObject {

	static {
		// Binds each private native static method here to the NMedia library by direct mapping, so
		// it must run before any of them is called.
		Native.register(NImageInfo.class, NMedia.NATIVE_LIBRARY);

		// Registers this class with NTypeMap, together with the related classes listed: the typeOf
		// callback reports the native type, and the factory wraps an existing handle with
		// incrementRef false.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pValue) {
				return NImageInfo.typeOf(pValue);
			}
		}, NImageInfo.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NImageInfo(handle, false);
			}
		}, BMPInfo.class, IHeadInfo.class, JPEG2KInfo.class, JPEGInfo.class, PNGInfo.class, TIFFInfo.class, WEBPInfo.class,
			WSQInfo.class, NImage.class, NPropertyBag.class);
	}

	NImageInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static HNObject create() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NImageInfoCreate(pValue));
		return pValue.getValue();
	}

	private native static int NImageInfoCreate(HNObjectByReference pValue);

	static int typeOf(HNObjectByReference pValue) {
		return NImageInfoTypeOf(pValue);
	}

	private native static int NImageInfoTypeOf(HNObjectByReference pValue);

	public static NType nativeTypeOf() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NImageInfoTypeOf(pValue));
		HNObject value = pValue.getValue();
		// The handle reaches unref only if fromHandle throws; after a successful wrap, value is
		// set to null, so the finally block passes null instead.
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private native static int NImageInfoGetFormatEx(HNObject handle, HNObjectByReference pValue);

	public NImageFormat getFormat() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NImageInfoGetFormatEx(getHandle(), pValue));
		HNObject value = pValue.getValue();
		try {
			NImageFormat format = NObject.fromHandle(value, true, true, NImageFormat.class);
			value = null;
			return format;
		} finally {
			NObject.unref(value);
		}
	}

	private native static int NImageInfoGetHeight(HNObject handle, IntByReference pValue);

	public int getHeight() {
		IntByReference pValue = new IntByReference();
		NResult.check(NImageInfoGetHeight(getHandle(), pValue));
		// A negative native height, such as -1, is not returned as a size but raises
		// ArithmeticException.
		if (pValue.getValue() < 0) {
			throw new ArithmeticException();
		}
		return pValue.getValue();
	}

	private native static int NImageInfoGetHorzResolution(HNObject handle, FloatByReference pValue);

	public final float getHorzResolution() {
		FloatByReference pValue = new FloatByReference();
		NResult.check(NImageInfoGetHorzResolution(getHandle(), pValue));
		return pValue.getValue();
	}

	private native static int NImageInfoGetResolutionIsAspectRatio(HNObject handle, BooleanByReference pValue);

	public final boolean isResolutionIsAspectRatio() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NImageInfoGetResolutionIsAspectRatio(getHandle(), pValue));
		return pValue.getValue();
	}

	private native static int NImageInfoGetTransform(HNObject handle, IntByReference pValue);

	public NImageRotateFlipType getTransform() {
		IntByReference pValue = new IntByReference();
		NResult.check(NImageInfoGetTransform(getHandle(), pValue));
		// Maps the native code to a constant: for example, 5 gives ROTATE_90_FLIP_X and -1 gives
		// UNSPECIFIED.
		return NImageRotateFlipType.get(pValue.getValue());
	}

	private native static int NImageInfoGetVertResolution(HNObject handle, FloatByReference pValue);

	public final float getVertResolution() {
		FloatByReference pValue = new FloatByReference();
		NResult.check(NImageInfoGetVertResolution(getHandle(), pValue));
		return pValue.getValue();
	}

	private native static int NImageInfoGetWidth(HNObject handle, IntByReference pValue);

	public int getWidth() {
		IntByReference pValue = new IntByReference();
		NResult.check(NImageInfoGetWidth(getHandle(), pValue));
		if (pValue.getValue() < 0) {
			throw new ArithmeticException();
		}
		return pValue.getValue();
	}

	private native static int NImageInfoSetTransform(HNObject handle, int value);

	public void setTransform(NImageRotateFlipType value) {
		// Null is rejected before the handle is used; UNSPECIFIED is sent to the native side as
		// -1.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NImageInfoSetTransform(getHandle(), value.getValue()));
	}

	NImageInfo() {
		// create() runs before the superclass constructor, so the native object already exists
		// when this wrapper takes its handle.
		super(create(), true);
	}

}
