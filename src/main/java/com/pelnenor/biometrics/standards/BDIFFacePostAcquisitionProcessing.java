/*
 * Maps codes for the processing applied to a BDIF face image after capture onto Java constants. On
 * class load it binds the native type-of function and registers the enum with NTypeMap. get
 * resolves an int code through a lookup map. nativeTypeOf wraps the library's type handle in an
 * NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Processing applied to a BDIF face image after capture.
 */
public enum BDIFFacePostAcquisitionProcessing implements NEnum {

	;

	private static native int BdifFacePostAcquisitionProcessingTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, BDIFFacePostAcquisitionProcessing> lookup = NTypes.getEnumMap(BDIFFacePostAcquisitionProcessing.class);

	static {
		// Registration has to come first, because the callback passed to NTypeMap below calls the
		// native method bound here.
		Native.register(BDIFFacePostAcquisitionProcessing.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return BdifFacePostAcquisitionProcessingTypeOf(typeRef);
			}
		}, BDIFFacePostAcquisitionProcessing.class);
	}

	public static BDIFFacePostAcquisitionProcessing get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifFacePostAcquisitionProcessingTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// The local is cleared so that the finally block releases the handle only if
			// fromHandle fails. On success the returned NType holds the handle.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private int value;

	BDIFFacePostAcquisitionProcessing(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
