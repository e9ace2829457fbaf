/*
 * Wraps a native JPEG 2000 options handle. The static block registers its native with JNA from the
 * media library and gives NTypeMap a factory for the wrapper, and nativeTypeOf fetches the native
 * type object.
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
 * The options of the JPEG 2000 format.
 */
public class JPEG2KInfo extends NImageInfo {

	static {
		Native.register(JPEG2KInfo.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return JPEG2KInfoTypeOf(phType);
			}
		}, JPEG2KInfo.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new JPEG2KInfo(handle, false);
			}
		});
	}

	private static native int JPEG2KInfoTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(JPEG2KInfoTypeOf(phType));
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

	protected JPEG2KInfo(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

}
