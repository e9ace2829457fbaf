/*
 * Carries a finger position, its quality score and the vendor and product ids of the scoring
 * algorithm as mutable public fields, stored as given with no range checks. Its static block binds
 * the native type query and pairs the class with ANFPQualityMetricData through
 * NTypeMap.addStructure.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPQualityMetricData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Quality score of one finger position and the algorithm that gave it.
 */
public final class ANFPQualityMetric {

	static {
		Native.register(ANFPQualityMetric.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANFPQualityMetricTypeOf(phType);
			}
		}, ANFPQualityMetric.class, ANFPQualityMetricData.class);
	}

	private static native int ANFPQualityMetricTypeOf(HNObjectByReference phType);

	public BDIFFPPosition position;
	/**
	 * Signed byte, so a raw 255 is held as -1; score & 0xFF recovers 255.
	 */
	public byte score;
	/**
	 * The ids are signed shorts: 0xFFFF is held as -1 and 40000 as -25536, and masking with 0xFFFF
	 * restores them.
	 */
	public short algorithmVendorId;
	public short algorithmProductId;

	public ANFPQualityMetric(BDIFFPPosition position, byte score, short algorithmVendorId, short algorithmProductId) {
		this.position = position;
		this.score = score;
		this.algorithmVendorId = algorithmVendorId;
		this.algorithmProductId = algorithmProductId;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANFPQualityMetricTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
