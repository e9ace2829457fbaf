/*
 * Carries one dental visual record as three public fields: an image view code and two free-text
 * descriptions. nativeTypeOf fetches the library's type object for the structure, and the static
 * block binds the native query and registers the class together with ANDentalVisualDataData with
 * the type map, pairing the Java fields with a native data layout.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANDentalVisualDataData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANDentalVisualData {

	/**
	 * Fields are public and unchecked; the three-argument constructor stores nulls as given.
	 */
	public ANDentalImageCode imageViewCode;
	public String additionalDescription;
	public String comparisonDescription;

	/**
	 * Defaults to the first image code, whose native value is 1, because that enum has no zero
	 * constant; both descriptions start null.
	 */
	public ANDentalVisualData() {
		this(ANDentalImageCode.EXTRA_ORAL_FRONTAL_NATURAL_STATE, null, null);
	}

	public ANDentalVisualData(ANDentalImageCode imageViewCode, String additionalDescription, String comparisonDescription) {
		super();
		this.imageViewCode = imageViewCode;
		this.additionalDescription = additionalDescription;
		this.comparisonDescription = comparisonDescription;
	}

	static int typeOfReference(HNObjectByReference hNATypePtr) {
		return ANDentalVisualDataTypeOf(hNATypePtr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(ANDentalVisualDataTypeOf(reference));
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

	private static native int ANDentalVisualDataTypeOf(HNObjectByReference hNATypePtr);

	static {
		Native.register(ANDentalVisualData.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hNATypePtr) {
				return typeOfReference(hNATypePtr);
			}
		}, ANDentalVisualData.class, ANDentalVisualDataData.class);
	}
}
