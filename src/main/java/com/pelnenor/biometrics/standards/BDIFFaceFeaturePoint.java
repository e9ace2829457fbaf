/*
 * Holds one feature point of a BDIF face image: its type, a code byte and x, y, z coordinates, all
 * in public mutable fields. Loading the class binds the native type-of function and registers the
 * class with NTypeMap as a structure whose native layout is BDIFFaceFeaturePointData. nativeTypeOf
 * wraps the native type handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFaceFeaturePointData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A feature point of a BDIF face image.
 */
public final class BDIFFaceFeaturePoint {

	static {
		Native.register(BDIFFaceFeaturePoint.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFaceFeaturePointTypeOf(phType);
			}
		}, BDIFFaceFeaturePoint.class, BDIFFaceFeaturePointData.class);
	}

	private static native int BdifFaceFeaturePointTypeOf(HNObjectByReference phType);

	public BDIFFaceFeaturePointType type;
	public byte code;
	public int x;
	public int y;
	public int z;

	/**
	 * Stores the arguments as given. Nothing checks ranges here, and a null type is accepted.
	 */
	public BDIFFaceFeaturePoint(BDIFFaceFeaturePointType type, byte code, int x, int y, int z) {
		this.type = type;
		this.code = code;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifFaceFeaturePointTypeOf(hType));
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
