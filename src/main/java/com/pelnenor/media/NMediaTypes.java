package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Media types utility class.
 */
public final class NMediaTypes {

	static {
		// Binds this class's private native methods to the media library; it must run before
		// NTypeMap.add, whose callback calls NMediaTypesTypeOf.
		Native.register(NMediaTypes.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference value) {
				return nativeTypeCode(value);
			}
		}, NMediaTypes.class, NMediaType.class, NMediaState.class, NVideoInterlaceMode.class);
	}

	static int nativeTypeCode(HNObjectByReference value) {
		return NMediaTypesTypeOf(value);
	}

	/**
	 * Type code of the object represented by handle.
	 * @return Type of the represented object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NMediaTypesTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			// Gets a non-null handle only when fromHandle threw. After a successful wrap, handle
			// is null and the returned NType keeps the reference.
			NObject.unref(handle);
		}
	}

	private NMediaTypes() {
		// prevent creating instances
	}

	private static native int NMediaTypesTypeOf(HNObjectByReference value);
}
