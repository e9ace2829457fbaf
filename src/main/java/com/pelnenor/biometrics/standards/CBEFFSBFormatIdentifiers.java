/*
 * Holds short codes for the formats of the structure this type describes and ties the class to its
 * native type. The static block binds the native method through JNA and registers an NTypeMap
 * callback. nativeTypeOf fetches the type handle, checks the status and wraps the handle as an
 * NType.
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

public final class CBEFFSBFormatIdentifiers {

	static {
		Native.register(CBEFFSBFormatIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return queryNativeType(pType);
			}

		}, CBEFFSBFormatIdentifiers.class);
	}

	static int queryNativeType(HNObjectByReference pType) {
		return CbeffSBFormatIdentifiersTypeOf(pType);
	}

	private static native int CbeffSBFormatIdentifiersTypeOf(HNObjectByReference pType);

	/**
	 * Six codes from 1 to 6. The first three and the last three pair up by the suffixes DER, PER
	 * and XER, and _SO marks the second set.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_DER = 1;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_PER = 2;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_XER = 3;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_DER_SO = 4;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_PER_SO = 5;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_XER_SO = 6;

	public static NType nativeTypeOf() {
	  HNObjectByReference pType = new HNObjectByReference();
	  NResult.check(CbeffSBFormatIdentifiersTypeOf(pType));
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
