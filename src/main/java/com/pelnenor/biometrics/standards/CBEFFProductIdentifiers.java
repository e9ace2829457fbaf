/*
 * Holds product-identifier constants and ties the class to its native type. The static block binds
 * the native method through JNA and registers a callback with NTypeMap. nativeTypeOf asks the
 * library for the type handle, checks the status and wraps the handle as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class CBEFFProductIdentifiers {

	static {
		Native.register(CBEFFProductIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return queryNativeType(pType);
			}

		}, CBEFFProductIdentifiers.class);
	}

	static int queryNativeType(HNObjectByReference pType) {
		return CbeffProductIdentifiersTypeOf(pType);
	}

	private static native int CbeffProductIdentifiersTypeOf(HNObjectByReference pType);

	public static final short VENDOR_UNKNOWN_PRODUCT_UNKNOWN = 1;

	public static NType nativeTypeOf() {
	  HNObjectByReference pType = new HNObjectByReference();
	  NResult.check(CbeffProductIdentifiersTypeOf(pType));
	  HNObject hType = pType.getValue();
	  NType type;
	  try {
	    // If wrapping throws, the handle is released before rethrowing, so the native reference is
	    // not kept.
	    type = NObject.fromHandle(hType, true, true, NType.class);
	  } catch (Throwable e) {
	    NObject.unref(hType);
	    throw e;
	  }
	  NObject.unref(null);
	  return type;
	}

}
