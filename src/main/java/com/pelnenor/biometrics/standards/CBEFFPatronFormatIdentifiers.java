/*
 * Holds patron format identifiers as short constants in groups that share a name prefix. It
 * exposes their native type descriptor the same way the other CBEFF constant classes do: JNA
 * binding and NTypeMap registration in the static initializer, and a checked native call wrapped
 * into an NType.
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

public final class CBEFFPatronFormatIdentifiers {
	/**
	 * Numbers repeat across the groups: INCITS_TC_M1_BIOMETRICS_A, NIST_D and
	 * ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIMPLE_BIT_ORIENTED all equal 1, so a value alone cannot say
	 * which constant it came from, and whatever identifies the group must be kept with it.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_A = 1;
	public static final short INCITS_TC_M1_BIOMETRICS_B = 2;
	public static final short INCITS_TC_M1_BIOMETRICS_C = 3;
	public static final short INCITS_TC_M1_BIOMETRICS_D = 4;
	public static final short NIST_D = 1;
	public static final short NIST_E = 2;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIMPLE_BIT_ORIENTED = 1;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIMPLE_BYTE_ORIENTED = 2;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_PRESENCE_BYTE_ORIENTED = 3;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_BIT_ORIENTED = 4;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_TLV_ENCODED = 5;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX = 6;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_XML = 7;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_BIOAPI = 8;
	/**
	 * This group has no 9; it goes from 8 straight to 10.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX_WITH_ADD_ELEM = 10;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_XML_WITH_ADD_ELEM = 11;

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(CbeffPatronFormatIdentifiersTypeOf(ptr));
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

	/**
	 * JNA resolves this to the native function of the same name once the static block has
	 * registered the class.
	 */
	private static native int CbeffPatronFormatIdentifiersTypeOf(HNObjectByReference ptr);

	static {
		Native.register(CBEFFPatronFormatIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ptr) {
				return CBEFFPatronFormatIdentifiers.CbeffPatronFormatIdentifiersTypeOf(ptr);
			}
		}, CBEFFPatronFormatIdentifiers.class);
	}
}
