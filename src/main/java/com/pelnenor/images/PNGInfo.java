/*
 * Registers the native PNG options type so that handles of that type become PNGInfo objects, and
 * exposes its native type descriptor through nativeTypeOf.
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
 * The options of the PNG format.
 */
public class PNGInfo extends NImageInfo {

	static {
		// Binding must come first, because the callback registered next calls PNGInfoTypeOf.
		Native.register(PNGInfo.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return PNGInfoTypeOf(phType);
			}
		}, PNGInfo.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new PNGInfo(handle, false);
			}
		});
	}

	private static native int PNGInfoTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(PNGInfoTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Nulling the local after the NType wraps the handle keeps the finally block from
			// unreferencing it; on a throw, the handle is unreferenced there.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected PNGInfo(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

}
