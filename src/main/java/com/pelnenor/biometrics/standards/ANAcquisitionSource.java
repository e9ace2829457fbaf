/*
 * Holds acquisition source details as plain public fields and links them to a native structure.
 * Loading the class binds its native function and registers this class with
 * ANAcquisitionSourceData in NTypeMap. nativeTypeOf returns the native type object for this
 * structure, using the same function as the registered query.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAcquisitionSourceData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANAcquisitionSource {
	// ==========================================================
	// Public static initializers
	// ==========================================================
	static {
		Native.register(ANAcquisitionSource.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeType(type);
			}
		}, ANAcquisitionSource.class, ANAcquisitionSourceData.class);
	}

	// ==========================================================
	// Public fields
	// ==========================================================
	public ANAcquisitionSourceType acquisitionSourceType;
	/**
	 * The three text fields may be null; both constructors store values without checks.
	 */
	public String analogToDigital;
	public String radioTransmissionFormat;
	public String specialCharacteristics;

	// ==========================================================
	// Package private static methods
	// ==========================================================
	static int queryNativeType(HNObjectByReference type) {
		// Uses ANAcquisitionSourceTypeOf, the structure's type function, which is separate from
		// the enum's ANAcquisitionSourceTypeTypeOf; the status code is returned unchecked.
		return ANAcquisitionSourceTypeOf(type);
	}

	// ==========================================================
	// Public static methods
	// ==========================================================
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANAcquisitionSourceTypeOf(type));
		HNObject typeRef = type.getValue();
		try {
			// A failure while wrapping leaves typeRef set, so finally releases the handle. After
			// success typeRef is null and the returned NType keeps the handle.
			NType result = NObject.fromHandle(typeRef, true, true, NType.class);
			// ownership of the handle passed to the returned object
			typeRef = null;
			return result;
		} finally {
			NObject.unref(typeRef);
		}
	}

	// ==========================================================
	// Public constructors
	// ==========================================================
	public ANAcquisitionSource() {
		// Defaults to the UNSPECIFIED source type (native code 0), with every text field null.
		this(ANAcquisitionSourceType.UNSPECIFIED, null, null, null);
	}

	public ANAcquisitionSource(ANAcquisitionSourceType acquisitionSourceType, String analogToDigital, String radioTransmissionFormat, String specialCharacteristics) {
		this.acquisitionSourceType = acquisitionSourceType;
		this.analogToDigital = analogToDigital;
		this.radioTransmissionFormat = radioTransmissionFormat;
		this.specialCharacteristics = specialCharacteristics;
	}

	// ==========================================================
	// Private static native methods
	// ==========================================================
	private static native int ANAcquisitionSourceTypeOf(HNObjectByReference reference);
}
