/*
 * Mutable pair of an occlusion opacity and an occlusion type. When the class loads, it is
 * registered with NTypeMap as a structure paired with ANOcclusionData, after ANOcclusionTypeOf is
 * bound through JNA. nativeTypeOf turns the native type handle into an NType that owns it.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANOcclusionData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANOcclusion {

	static {
		Native.register(ANOcclusion.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANOcclusion.class, ANOcclusionData.class);
	}

	public ANOcclusionOpacity opacity;
	public ANOcclusionType type;

	public ANOcclusion() {
		// Neither ANOcclusionOpacity nor ANOcclusionType declares a zero-valued constant, and both
		// fields start as null here.
		this(null, null);
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANOcclusionTypeOf(hnAddress);
	}

	/**
	 * JNA binds this by name, so the name must match the native symbol.
	 */
	private static native int ANOcclusionTypeOf(HNObjectByReference hnType);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(ANOcclusionTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// Gets the live handle only when fromHandle threw before hValue was cleared.
			NObject.unref(hValue);
		}
	}

	public ANOcclusion(ANOcclusionOpacity opacity, ANOcclusionType type) {
		this.opacity = opacity;
		this.type = type;
	}
}
