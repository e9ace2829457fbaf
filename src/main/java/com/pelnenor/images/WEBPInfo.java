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
import com.sun.jna.Native;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;

/**
 * Image info holding WebP encoding settings. Every accessor goes straight to the native object,
 * and nothing is cached in Java.
 */
public final class WEBPInfo extends NImageInfo {

	private static native int WebPInfoTypeOf(HNObjectByReference nativeType);

	private static native int WebPInfoGetMethod(HNObject handle, IntByReference method);

	private static native int WebPInfoSetMethod(HNObject handle, int method);

	private static native int WebPInfoGetPreset(HNObject handle, IntByReference preset);

	private static native int WebPInfoSetPreset(HNObject handle, int preset);

	private static native int WebPInfoGetQuality(HNObject handle, FloatByReference quality);

	private static native int WebPInfoSetQuality(HNObject handle, float quality);

	private static native int WebPInfoIsLossless(HNObject handle, BooleanByReference lossless);

	private static native int WebPInfoSetLossless(HNObject handle, boolean lossless);

	/**
	 * Parameter representing default WebP quality.
	 */
	public static final float DEFAULT_QUALITY = 75;
	/**
	 * Parameter representing default WebP method.
	 */
	public static final float DEFAULT_METHOD = 4;

	static {
		Native.register(WEBPInfo.class, NMedia.NATIVE_LIBRARY);
		// The factory wraps native handles as WEBPInfo and passes addRef false, so no extra
		// reference is added.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference nativeType) {
				return WEBPInfo.typeOfReference(nativeType);
			}
		}, WEBPInfo.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new WEBPInfo(handle, false);
			}
		});
	}

	/**
	 * Returns {@link NType} that represents this type in native code.
	 * @return {@link NType} which represents this type in native code.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nativeType = new HNObjectByReference();
		NResult.check(WebPInfoTypeOf(nativeType));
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

	static int typeOfReference(HNObjectByReference nativeType) {
		return WebPInfoTypeOf(nativeType);
	}

	/**
	 * Private: instances come only from the registered factory.
	 */
	private WEBPInfo(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	/**
	 * @return the compression method used for lossy compression. Default value is 4.
	 */
	public int getMethod() {
		IntByReference method = new IntByReference();
		// The native call fills the holder. Its value is read only after the result has been
		// checked.
		NResult.check(WebPInfoGetMethod(getHandle(), method));
		return method.getValue();
	}

	/**
	 * @param method the compression method used for lossy compression. Default value is 4.
	 */
	public void setMethod(int method) {
		// There is no range check in Java. Whatever the native call returns goes through
		// NResult.check.
		NResult.check(WebPInfoSetMethod(getHandle(), method));
	}

	/**
	 * @return the encoding preset.
	 */
	public int getPreset() {
		IntByReference preset = new IntByReference();
		NResult.check(WebPInfoGetPreset(getHandle(), preset));
		return preset.getValue();
	}

	/**
	 * @param preset the encoding preset.
	 */
	public void setPreset(int preset) {
		NResult.check(WebPInfoSetPreset(getHandle(), preset));
	}

	/**
	 * @return the quality factor for lossy compression. Default value is 75.
	 */
	public float getQuality() {
		// Quality is a float, with a documented default of 75.
		FloatByReference quality = new FloatByReference();
		NResult.check(WebPInfoGetQuality(getHandle(), quality));
		return quality.getValue();
	}

	/**
	 * @param quality the quality factor for lossy compression. Default value is 75.
	 */
	public void setQuality(float quality) {
		// Like the other setters, this writes the native object immediately, so the value affects
		// later encoding with this info.
		NResult.check(WebPInfoSetQuality(getHandle(), quality));
	}

	/**
	 * Determines whether lossless compression is required when encoding an image. <code>true</code> if lossless compression is required when encoding an image; otherwise, <code>false</code>.
	 */
	public boolean isLossless() {
		BooleanByReference lossless = new BooleanByReference();
		// BooleanByReference carries the native flag back. It is read only after the check.
		NResult.check(WebPInfoIsLossless(getHandle(), lossless));
		return lossless.getValue();
	}

	/**
	 * @param lossless the value indicating whether lossless compression is required when encoding an image. <code>true</code> if lossless compression is required when encoding an image; otherwise, <code>false</code>.
	 */
	public void setLossless(boolean lossless) {
		NResult.check(WebPInfoSetLossless(getHandle(), lossless));
	}
}
