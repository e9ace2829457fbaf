/*
 * Connects the native BMP image-info type to the Java object model. The static block binds the
 * native method to the media library. It then registers with NTypeMap a type-query callback and a
 * factory that wraps handles in BMPInfo. nativeTypeOf asks the library for the type handle and
 * converts it to an NType.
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

public class BMPInfo extends NImageInfo {

	static {
		// This has to run before BmpInfoTypeOf is called, because JNA direct mapping binds the
		// native method only at registration.
		Native.register(BMPInfo.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return nativeTypeOfRef(ref);
			}
		}, BMPInfo.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new BMPInfo(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		// The status code goes through NResult.check before the handle in ref is read.
		NResult.check(BmpInfoTypeOf(ref));
		HNObject hType = ref.getValue();
		NType type;
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hType);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * Used by the registered callback and returns the raw status code without checking it.
	 */
	static int nativeTypeOfRef(HNObjectByReference ref) {
		return BmpInfoTypeOf(ref);
	}
	/**
	 * Used internally.
	 */
	private BMPInfo(HNObject objectHandle, boolean takeOwnership) {
		super(objectHandle, takeOwnership);
	}

	private static native int BmpInfoTypeOf(HNObjectByReference retval);
}
