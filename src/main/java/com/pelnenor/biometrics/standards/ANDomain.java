/*
 * Holds a domain's name and version as a plain Java structure tied to a native structure type.
 * Loading the class binds its native type query through JNA and registers the class with NTypeMap
 * alongside ANDomainData, with a callback that reports the native type. nativeTypeOf wraps that
 * type handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANDomainData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANDomain {

	static {
		Native.register(ANDomain.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfReference(phType);
			}
		}, ANDomain.class, ANDomainData.class);
	}

	private static native int ANDomainTypeOf(HNObjectByReference phType);
	static int typeOfReference(HNObjectByReference phType) {
		return ANDomainTypeOf(phType);
	}

	public String name;
	public String version;

	public ANDomain(String name, String version) {
		super();
		this.name = name;
		this.version = version;
	}

	public ANDomain() {
		// Leaves both name and version null.
		this(null, null);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(ANDomainTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the NType, so nothing is released below
			hType = null;
			return type;
		} finally {
			// Gets a live handle only if fromHandle threw, so the native reference is still
			// released on that path.
			NObject.unref(hType);
		}
	}

}
