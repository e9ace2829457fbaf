/*
 * Maps BDIF face spatial sampling rate level codes to Java constants. Loading the class binds the
 * native type-of function and registers the enum with NTypeMap through a callback. get resolves an
 * int code through a lookup map. nativeTypeOf asks the library for the type handle and wraps it in
 * an NType.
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
 * Spatial sampling rate level of a BDIF face image.
 */
public enum BDIFFaceSpatialSamplingRateLevel implements NEnum {

	;

	private static native int BdifFaceSpatialSamplingRateLevelTypeOf(HNObjectByReference typeRef);

	/**
	 * Built once at class load, before the static block runs, because static initializers run in
	 * the order they appear in the source.
	 */
	private static final Map<Integer, BDIFFaceSpatialSamplingRateLevel> lookup = NTypes.getEnumMap(BDIFFaceSpatialSamplingRateLevel.class);

	static {
		Native.register(BDIFFaceSpatialSamplingRateLevel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return BdifFaceSpatialSamplingRateLevelTypeOf(typeRef);
			}
		}, BDIFFaceSpatialSamplingRateLevel.class);
	}

	public static BDIFFaceSpatialSamplingRateLevel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifFaceSpatialSamplingRateLevelTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			// After a successful wrap the local is null here, so this releases the handle only
			// when fromHandle throws.
			NObject.unref(hValue);
		}
	}

	private int value;

	BDIFFaceSpatialSamplingRateLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
