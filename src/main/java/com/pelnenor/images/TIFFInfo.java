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
 * <p>
 * Contains information about TIFF image.
 * </p>
 * <p>
 * This class doesn't provide any extra functionality, it serves as meta data information
 * container.
 * </p>
 */
public class TIFFInfo extends NImageInfo {

	private static native int TiffInfoTypeOf(HNObjectByReference nativeType);

	static {
		Native.register(TIFFInfo.class, NMedia.NATIVE_LIBRARY);
		// Registers the type query and a factory, so native TIFF info handles are wrapped as
		// TIFFInfo without adding a reference.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference nativeType) {
				return TIFFInfo.typeOfReference(nativeType);
			}
		}, TIFFInfo.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new TIFFInfo(handle, false);
			}
		});
	}

	/**
	 * Returns {@link NType} that represents this type in native code.
	 * @return {@link NType} which represents this type in native code.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nativeType = new HNObjectByReference();
		NResult.check(TiffInfoTypeOf(nativeType));
		HNObject handle = nativeType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			// Releases the native reference when wrapping fails, then rethrows.
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	static int typeOfReference(HNObjectByReference nativeType) {
		return TiffInfoTypeOf(nativeType);
	}

	/**
	 * Private: instances come only from the factory registered above.
	 */
	private TIFFInfo(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

}
