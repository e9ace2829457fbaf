/*
 * Mutable pair of a BDIFFPPosition and a byte score. When the class loads, it is registered with
 * NTypeMap as a structure paired with ANNISTQualityMetricData. The static initializer binds the
 * native type query through JNA, and nativeTypeOf wraps the handle it returns as an owned NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANNISTQualityMetricData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANNISTQualityMetric {

	static {
		Native.register(ANNISTQualityMetric.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANNISTQualityMetric.class, ANNISTQualityMetricData.class);
	}

	public BDIFFPPosition position;
	/**
	 * Java bytes are signed, so a raw score of 200 cast to byte is stored as -56.
	 */
	public byte score;

	public ANNISTQualityMetric() {
		// Defaults to a concrete position and score 0 rather than nulls.
		this(BDIFFPPosition.UNKNOWN, (byte)0);
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANNistQualityMetricTypeOf(hnAddress);
	}

	/**
	 * Spelled ANNist rather than ANNIST because JNA binds by this exact name.
	 */
	private static native int ANNistQualityMetricTypeOf(HNObjectByReference hnType);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(ANNistQualityMetricTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// Holds the handle here only when fromHandle threw before hValue was set to null.
			NObject.unref(hValue);
		}
	}

	public ANNISTQualityMetric(BDIFFPPosition position, byte score) {
		this.position = position;
		this.score = score;
	}
}
