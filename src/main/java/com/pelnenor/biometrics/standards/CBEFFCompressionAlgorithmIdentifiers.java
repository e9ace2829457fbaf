/*
 * Holds the compression algorithm identifiers as short constants and exposes their native type
 * descriptor. The static initializer does the JNA binding and NTypeMap registration. nativeTypeOf
 * makes a checked native call and wraps the returned handle in an NType, passing the handle to
 * unref if wrapping fails.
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

public final class CBEFFCompressionAlgorithmIdentifiers {
	/**
	 * All four have the top bit of the short set, hence negative; as unsigned 16-bit values they
	 * are 0x8003, 0x8004, 0x8007 and 0x8001, e.g. -32765 & 0xFFFF = 32771 = 0x8003.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG = -32765;
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG_2000 = -32764;
	public static final short INCITS_TC_M1_BIOMETRICS_PNG = -32761;
	public static final short INCITS_TC_M1_BIOMETRICS_WSQ = -32767;

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(CbeffCompressionAlgorithmIdentifiersTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int CbeffCompressionAlgorithmIdentifiersTypeOf(HNObjectByReference ptr);

	static {
		Native.register(CBEFFCompressionAlgorithmIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ptr) {
				return CBEFFCompressionAlgorithmIdentifiers.CbeffCompressionAlgorithmIdentifiersTypeOf(ptr);
			}
		}, CBEFFCompressionAlgorithmIdentifiers.class);
	}
}
