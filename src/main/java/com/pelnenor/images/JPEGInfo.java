/*
 * Wraps a native JPEG options handle. The static block registers the natives with JNA from the
 * media library and gives NTypeMap a factory for the wrapper, nativeTypeOf fetches the native type
 * object, and setQuality writes one option through to the native side.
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
 * The options of the JPEG format.
 */
public class JPEGInfo extends NImageInfo {

	static {
		Native.register(JPEGInfo.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return JPEGInfoTypeOf(phType);
			}
		}, JPEGInfo.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new JPEGInfo(handle, false);
			}
		});
	}

	private static native int JPEGInfoTypeOf(HNObjectByReference phType);
	private static native int JPEGInfoSetQuality(HNObject hObject, int value);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(JPEGInfoTypeOf(phType));
		HNObject hType = phType.getValue();
		// hType is cleared after fromHandle takes it, so the finally block's unref runs on the
		// handle only when fromHandle threw.
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected JPEGInfo(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	/**
	 * The value goes to the native side unchanged, and NResult.check examines the status it
	 * returns.
	 */
	public void setQuality(int value) {
		NResult.check(JPEGInfoSetQuality(getHandle(), value));
	}

}
