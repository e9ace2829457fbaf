/*
 * A plain pair of a finger position and an annotation code with public, mutable fields. Loading
 * the class registers it with NTypeMap as a structure type paired with BDIFFPAnnotationData, under
 * a native type-of function bound to the biometrics library, and nativeTypeOf resolves that native
 * type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFPAnnotationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Annotation of one finger position in a BDIF finger view.
 */
public final class BDIFFPAnnotation {

	static {
		Native.register(BDIFFPAnnotation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFPAnnotationTypeOf(phType);
			}
		}, BDIFFPAnnotation.class, BDIFFPAnnotationData.class);
	}

	private static native int BdifFPAnnotationTypeOf(HNObjectByReference phType);

	public BDIFFPPosition position;
	/**
	 * Both fields are stored as passed, with no null check.
	 */
	public BDIFFPAnnotationCode code;

	public BDIFFPAnnotation(BDIFFPPosition position, BDIFFPAnnotationCode code) {
		this.position = position;
		this.code = code;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifFPAnnotationTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Clearing the local after success makes the finally unref null, not the kept handle;
			// on an exception the handle is unref'd.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
