/*
 * Holds one scar, mark or tattoo entry: three enum fields for source, tattoo class and subclass,
 * plus a free-text description, all set as given by the constructor. The static block registers
 * the class and ANSMTData with NTypeMap through a type-of callback. nativeTypeOf returns the
 * native type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSMTData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * One scar, mark or tattoo entry.
 */
public final class ANSMT {

	static {
		Native.register(ANSMT.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANSmtTypeOf(phType);
			}
		}, ANSMT.class, ANSMTData.class);
	}

	/**
	 * Spelled ANSmtTypeOf. Both the registered callback and nativeTypeOf call it under this name.
	 */
	private static native int ANSmtTypeOf(HNObjectByReference phType);

	public ANSMTSource source;
	public ANTattooClass tattooClass;
	public ANTattooSubclass tattooSubclass;
	public String description;

	/**
	 * No validation, so a null enum or description is stored as passed.
	 */
	public ANSMT(ANSMTSource source, ANTattooClass tattooClass, ANTattooSubclass tattooSubclass, String description) {
		this.source = source;
		this.tattooClass = tattooClass;
		this.tattooSubclass = tattooSubclass;
		this.description = description;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANSmtTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// hValue is cleared after wrapping, so the finally block passes the raw handle to
			// unref only when fromHandle threw.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
