/*
 * Holds iris image orientation and scan type as mutable public fields and registers the class with
 * NTypeMap as a structure. The registration pairs the class with ANIrisImagePropertiesData and a
 * callback for the native type handle. nativeTypeOf returns that type wrapped in an NType, and
 * ownership passes to the result.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANIrisImagePropertiesData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANIrisImageProperties {

	static {
		Native.register(ANIrisImageProperties.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return queryNativeTypeOf(typePtr);
			}
		}, ANIrisImageProperties.class, ANIrisImagePropertiesData.class);
	}

	static int queryNativeTypeOf(HNObjectByReference typePtr) {
		return ANIrisImagePropertiesTypeOf(typePtr);
	}

	/**
	 * The fields are public and set with no checks, so callers may store any constant or null.
	 */
	public BDIFIrisOrientation horzOrientation;
	public BDIFIrisOrientation vertOrientation;
	public BDIFIrisScanType scanType;

	public ANIrisImageProperties() {
		// All three properties start as UNDEFINED, so a default instance states no orientation and
		// no scan type.
		this(BDIFIrisOrientation.UNDEFINED, BDIFIrisOrientation.UNDEFINED, BDIFIrisScanType.UNDEFINED);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(ANIrisImagePropertiesTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// the handle is now owned by the returned object
			type = null;
			return result;
		} finally {
			// The handle is released here only if fromHandle threw. After success, type is null
			// because the NType owns it.
			NObject.unref(type);
		}
	}

	public ANIrisImageProperties(BDIFIrisOrientation horzOrientation, BDIFIrisOrientation vertOrientation, BDIFIrisScanType scanType) {
		this.horzOrientation = horzOrientation;
		this.vertOrientation = vertOrientation;
		this.scanType = scanType;
	}

	/**
	 * Gets type of native ANIrisImageProperties.
	 *
	 * @param pType A pointer that upon successful completion will store a handle to the retrieved type.
	 * @return result code of the operation.
	 */
	private static native int ANIrisImagePropertiesTypeOf(HNObjectByReference pType);
}
