/*
 * Holds a quality score and the vendor and product ids of the algorithm that produced it, as
 * public fields set by the constructor. The static block binds the native type-of function and
 * gives NTypeMap a callback to it, together with this class and ANQualityMetricData. nativeTypeOf
 * calls the same function and returns the type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANQualityMetricData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Quality score and the algorithm that gave it.
 */
public final class ANQualityMetric {

	static {
		// Runs during class initialization, so the native method is bound before any static
		// method, such as nativeTypeOf, can call it.
		Native.register(ANQualityMetric.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANQualityMetricTypeOf(phType);
			}
		}, ANQualityMetric.class, ANQualityMetricData.class);
	}

	private static native int ANQualityMetricTypeOf(HNObjectByReference phType);

	/**
	 * Java bytes are signed, so a score whose bit pattern is 200 reads here as -56.
	 */
	public byte score;
	public short algorithmVendorId;
	public short algorithmProductId;

	public ANQualityMetric(byte score, short algorithmVendorId, short algorithmProductId) {
		this.score = score;
		this.algorithmVendorId = algorithmVendorId;
		this.algorithmProductId = algorithmProductId;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANQualityMetricTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Once fromHandle has returned a wrapper, hValue is cleared. The finally block
			// therefore passes the raw handle to unref only if fromHandle threw.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
