/*
 * Mutable holder for a name, an ANFPMinutiaeMethod and an equipment string. On class load it binds
 * ANOfrsTypeOf through JNA and registers itself with NTypeMap as a structure paired with
 * ANOFRSData. nativeTypeOf checks the native status and wraps the type handle as an owned NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANOFRSData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANOFRS {

	static {
		Native.register(ANOFRS.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANOFRS.class, ANOFRSData.class);
	}

	public String name;
	/**
	 * Unlike the two strings, the no-argument constructor gives this a constant, UNSPECIFIED, not
	 * null.
	 */
	public ANFPMinutiaeMethod method;
	public String equipment;

	public ANOFRS() {
		this(null, ANFPMinutiaeMethod.UNSPECIFIED, null);
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANOfrsTypeOf(hnAddress);
	}

	/**
	 * The casing ANOfrs must match the native symbol, since JNA direct mapping binds by method
	 * name.
	 */
	private static native int ANOfrsTypeOf(HNObjectByReference hnType);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(ANOfrsTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// The live handle arrives here only if fromHandle threw before hValue was cleared.
			NObject.unref(hValue);
		}
	}

	/**
	 * Stores the arguments unchecked, so null is accepted for every field.
	 */
	public ANOFRS(String name, ANFPMinutiaeMethod method, String equipment) {
		this.name = name;
		this.method = method;
		this.equipment = equipment;
	}
}
