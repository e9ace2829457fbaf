package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANImageSourceTypeData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Mutable pair of fields that maps to the native structure through ANImageSourceTypeData, as
 * registered in the static block.
 */
public final class ANImageSourceType {

	static {
		Native.register(ANImageSourceType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return queryNativeTypeOf(typePtr);
			}
		}, ANImageSourceType.class, ANImageSourceTypeData.class);
	}

	static int queryNativeTypeOf(HNObjectByReference typePtr) {
		return ANImageSourceTypeTypeOf(typePtr);
	}

	public BDIFImageSourceType value;
	public String vendorValue;

	/**
	 * Starts as UNSPECIFIED with vendorValue null; nothing here checks or fills either field
	 * later.
	 */
	public ANImageSourceType() {
		this(BDIFImageSourceType.UNSPECIFIED, null);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(ANImageSourceTypeTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// the handle is now owned by the returned object
			type = null;
			return result;
		} finally {
			// Reached with a handle only if fromHandle threw; after success type is null.
			NObject.unref(type);
		}
	}

	public ANImageSourceType(BDIFImageSourceType value, String vendorValue) {
		this.value = value;
		this.vendorValue = vendorValue;
	}

	/**
	 * Gets type of native ANImageSourceType.
	 *
	 * @param pType A pointer that upon successful completion will store a handle to the retrieved type.
	 * @return result code of the operation.
	 */
	private static native int ANImageSourceTypeTypeOf(HNObjectByReference pType);
}
