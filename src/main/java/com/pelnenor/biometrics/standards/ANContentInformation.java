/*
 * Holds a diarization indicator, an authority organization name and a comment in public fields.
 * The static block binds the native type function and registers the class with NTypeMap as a
 * structure paired with ANContentInformationData. nativeTypeOf returns the native type as an
 * NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANContentInformationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANContentInformation {

	public ANDiarizationIndicator diarizationIndicator;
	public String authorityOrganization;
	public String comment;

	static {
		Native.register(ANContentInformation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeCodeOf(value);
			}
		}, ANContentInformation.class, ANContentInformationData.class);
	}

	public ANContentInformation() {
		// Defaults to NO_DIARY with both strings null.
		this(ANDiarizationIndicator.NO_DIARY, null, null);
	}

	static int typeCodeOf(HNObjectByReference value) {
		return ANContentInformationTypeOf(value);
	}

	private static native int ANContentInformationTypeOf(HNObjectByReference result);

	/**
	 * The native call fills result with a type handle. NResult.check runs on its status first, so
	 * the handle is read only after that check returns.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(ANContentInformationTypeOf(result));
		HNObject handle = result.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public ANContentInformation(ANDiarizationIndicator diarizationIndicator, String authorityOrganization, String comment) {
		this.diarizationIndicator = diarizationIndicator;
		this.authorityOrganization = authorityOrganization;
		this.comment = comment;
	}

}
