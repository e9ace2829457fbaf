/*
 * Collects short codes for quality algorithms and ties the class to its native type. Loading the
 * class binds its native method through JNA and registers a callback that NTypeMap can call to get
 * the type. nativeTypeOf fetches the same type directly, checks the status and wraps the handle as
 * an NType. The groups of constants reuse the same small numbers, so a code on its own does not
 * always point to a single name.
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

public final class CBEFFQualityAlgorithmIdentifiers {

	static {
		Native.register(CBEFFQualityAlgorithmIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return queryNativeType(pType);
			}

		}, CBEFFQualityAlgorithmIdentifiers.class);
	}

	static int queryNativeType(HNObjectByReference pType) {
		return CbeffQualityAlgorithmIdentifiersTypeOf(pType);
	}

	private static native int CbeffQualityAlgorithmIdentifiersTypeOf(HNObjectByReference pType);

	/**
	 * This constant has the value 1, as do METRIC1 and NFIQ_2, so code that reads a value of 1
	 * cannot tell these three apart.
	 */
	public static final short VENDOR_UNKNOWN_PRODUCT_UNKNOWN = 1;

	/**
	 * Thirty-two consecutive metric codes from 1 to 32, where the number in each name equals its
	 * value.
	 */
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC1 = 1;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC2 = 2;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC3 = 3;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC4 = 4;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC5 = 5;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC6 = 6;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC7 = 7;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC8 = 8;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC9 = 9;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC10 = 10;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC11 = 11;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC12 = 12;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC13 = 13;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC14 = 14;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC15 = 15;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC16 = 16;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC17 = 17;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC18 = 18;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC19 = 19;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC20 = 20;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC21 = 21;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC22 = 22;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC23 = 23;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC24 = 24;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC25 = 25;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC26 = 26;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC27 = 27;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC28 = 28;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC29 = 29;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC30 = 30;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC31 = 31;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_QUALITY_METRIC32 = 32;

	/**
	 * These reuse metric values: NFIQ_2 equals METRIC1, NFIQ_2_1 equals METRIC23 and NFIQ_2_2
	 * equals METRIC24, so a comparison by value matches both names.
	 */
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_NFIQ_2 = 1;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_NFIQ_2_1 = 23;
	public static final short ISO_IEC_JTC1_SC37_BIOMETRICS_NFIQ_2_2 = 24;

	/**
	 * INTECH_QM equals METRIC26. NIST_NFIQ, at 14205, still fits in a short, whose largest value
	 * is 32767.
	 */
	public static final short INTECH_QM 	= 26;
	public static final short NIST_NFIQ 	= 14205;
	
	/**
	 * This group lies above the metric range. Its values are multiples of 256 (256, 512, 768,
	 * 1024, 1280, 1536), with 257 and 258 following the first, so none of them collides with codes
	 * 1 to 32.
	 */
	public static final short NEUROTECHNOLOGY_FINGER_RECORD_QUALITY1			= 256;
	public static final short NEUROTECHNOLOGY_FINGER_RECORD_QUALITY2			= 257;
	public static final short NEUROTECHNOLOGY_FINGER_RECORD_QUALITY3			= 258;
	public static final short NEUROTECHNOLOGY_FINGER_LIGHT_RECORD_QUALITY1		= 512;
	public static final short NEUROTECHNOLOGY_FACE_RECORD_QUALITY1				= 768;
	public static final short NEUROTECHNOLOGY_FACE_LIGHT_RECORD_QUALITY1		= 1024;
	public static final short NEUROTECHNOLOGY_IRIS_RECORD_QUALITY1				= 1280;
	public static final short NEUROTECHNOLOGY_IRIS_LIGHT_RECORD_QUALITY1		= 1536;

	public static NType nativeTypeOf() {
	  HNObjectByReference pType = new HNObjectByReference();
	  // The native status goes to NResult.check before the out-reference is read.
	  NResult.check(CbeffQualityAlgorithmIdentifiersTypeOf(pType));
	  HNObject hType = pType.getValue();
	  NType type;
	  try {
	    type = NObject.fromHandle(hType, true, true, NType.class);
	  } catch (Throwable e) {
	    // If wrapping throws, the handle is released before rethrowing, so the native reference is
	    // not kept.
	    NObject.unref(hType);
	    throw e;
	  }
	  NObject.unref(null);
	  return type;
	}

}
