/*
 * Groups one distortion description into three public fields: the distortion kind, how it was
 * measured and its severity, each an enum with native values. nativeTypeOf returns the library's
 * type object for the structure, and the static block binds the native query and registers the
 * class with ANDistortionData in the type map, linking these fields to a native data layout.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANDistortionData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANDistortion {

	public ANDistortionCode code;
	public ANDistortionMeasurementCode measurementCode;
	public ANDistortionSeverityCode severityCode;

	public ANDistortion() {
		// Defaults to BARREL (value 1), CALCULATED (value 2) and MILD, so every field is non-null
		// after this constructor.
		this(ANDistortionCode.BARREL, ANDistortionMeasurementCode.CALCULATED, ANDistortionSeverityCode.MILD);
	}

	/**
	 * Stores the three arguments as given, including nulls, with no validation.
	 */
	public ANDistortion(ANDistortionCode code, ANDistortionMeasurementCode measurementCode, ANDistortionSeverityCode severityCode) {
		super();
		this.code = code;
		this.measurementCode = measurementCode;
		this.severityCode = severityCode;
	}

	static int typeOfReference(HNObjectByReference hNATypePtr) {
		return ANDistortionTypeOf(hNATypePtr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(ANDistortionTypeOf(reference));
		HNObject hNType = reference.getValue();
		NType type;
		try {
			type = NObject.fromHandle(hNType, true, true, NType.class);
		} catch (Throwable t) {
			NObject.unref(hNType);
			throw t;
		}
		NObject.unref(null);
		return type;
	}

	private static native int ANDistortionTypeOf(HNObjectByReference hNATypePtr);

	static {
		Native.register(ANDistortion.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hNATypePtr) {
				return typeOfReference(hNATypePtr);
			}
		}, ANDistortion.class, ANDistortionData.class);
	}
}
