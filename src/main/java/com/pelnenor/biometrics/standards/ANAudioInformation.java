/*
 * Holds a processing indicator and two strings in public mutable fields and ties the class to a
 * native structure type. The static block binds the native type query with JNA and registers the
 * class with NTypeMap as a structure, paired with ANAudioInformationData from the jna package.
 * nativeTypeOf returns the native type description as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAudioInformationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANAudioInformation {

	/**
	 * Public fields with no validation, so any of them may be set to null after construction.
	 */
	public ANProcessingIndicator indicator;
	public String authorityOrganization;
	public String comment;

	/**
	 * The defaults are ANProcessingIndicator.UNDETERMINED and two null strings.
	 */
	public ANAudioInformation() {
		this(ANProcessingIndicator.UNDETERMINED, null, null);
	}

	/**
	 * Stores the arguments as given, with no null checks.
	 */
	public ANAudioInformation(ANProcessingIndicator indicator, String authorityOrganization, String comment) {
		this.indicator = indicator;
		this.authorityOrganization = authorityOrganization;
		this.comment = comment;
	}

	static int typeOfReference(HNObjectByReference hValue) {
		return ANAudioInformationTypeOf(hValue);
	}

	/**
	 * The handle moves into the NType on success, and the finally block releases it only if
	 * fromHandle throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANAudioInformationTypeOf(hType));
		HNObject valueType_ = hType.getValue();
		try {
			NType type = NObject.fromHandle(valueType_, true, true, NType.class);
			// ownership of the handle passed to the returned object
			valueType_ = null;
			return type;
		} finally {
			NObject.unref(valueType_);
		}
	}

	private static native int ANAudioInformationTypeOf(HNObjectByReference phType);

	static {
		Native.register(ANAudioInformation.class, NBiometrics.NATIVE_LIBRARY);
		// Pairs this class with its jna data class and supplies the callback that answers the
		// native type query.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hValue) {
				return typeOfReference(hValue);
			}
		}, ANAudioInformation.class, ANAudioInformationData.class);
	}
}
