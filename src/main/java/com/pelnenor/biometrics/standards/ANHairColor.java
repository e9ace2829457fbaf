/*
 * Holds one hair color field as two public BDIFHairColor values and gives its native type. The
 * static block binds the native type-of function and registers the class with NTypeMap as a
 * structure backed by ANHairColorData. nativeTypeOf turns that native type into an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANHairColorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents hair color field.
 */
public final class ANHairColor {

	static {
		// Binds the private native method to the library; this must run before ANHairColorTypeOf
		// is called.
		Native.register(ANHairColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return ANHairColor.nativeTypeOfReference(hType);
			}
		}, ANHairColor.class, ANHairColorData.class);
	}

	// ===========================================================
	// Public field
	// ===========================================================

	public BDIFHairColor value;
	public BDIFHairColor baldValue;

	/**
	 * The registered NativeTypeOf callback calls this method, so the type map resolves the type
	 * through the same native function.
	 */
	static int nativeTypeOfReference(HNObjectByReference hType) {
		return ANHairColorTypeOf(hType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		int result = ANHairColorTypeOf(hType);
		// Throws on a failing result code, so a handle is read only after a successful call.
		NResult.check(result);
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership passed to the returned object; only release on failure
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	public ANHairColor() {
		// Both values start as UNSPECIFIED.
		this(BDIFHairColor.UNSPECIFIED, BDIFHairColor.UNSPECIFIED);
	}

	public ANHairColor(BDIFHairColor value, BDIFHairColor baldValue) {
		this.value = value;
		this.baldValue = baldValue;
	}

	private static native int ANHairColorTypeOf(HNObjectByReference hType);
}
