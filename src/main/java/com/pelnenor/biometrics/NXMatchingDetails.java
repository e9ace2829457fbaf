/*
 * Wraps a native matching-details handle as a non-final NObject subclass that NMatchingDetails
 * extends. Its static block binds the native type query to NBiometrics.NATIVE_LIBRARY. It then
 * registers that query, plus a factory wrapping handles with ownsHandle false, and nativeTypeOf
 * returns the type as an NType.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * The details of a match of one modality: the base of the per-modality details.
 */
public class NXMatchingDetails extends NObject {

	static {
		Native.register(NXMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NXMatchingDetailsTypeOf(phType);
			}
		}, NXMatchingDetails.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NXMatchingDetails(handle, false);
			}
		});
	}

	private static native int NXMatchingDetailsTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NXMatchingDetailsTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	/**
	 * Protected, so only subclasses and code in this package build wrappers; the owner flag goes
	 * unchanged to NObject.
	 */
	protected NXMatchingDetails(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

}
