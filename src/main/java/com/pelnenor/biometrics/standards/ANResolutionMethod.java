/*
 * Plain holder for how an image's resolution was found. It stores the determination kind, a scale
 * length with its units, points A and B, and a comment in public fields that the constructor
 * fills. The static block hands NTypeMap a type-of callback with this class and
 * ANResolutionMethodData. nativeTypeOf returns that native type wrapped as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANResolutionMethodData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * How the resolution of an ANSI/NIST image was determined.
 */
public final class ANResolutionMethod {

	static {
		Native.register(ANResolutionMethod.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANResolutionMethodTypeOf(phType);
			}
		}, ANResolutionMethod.class, ANResolutionMethodData.class);
	}

	private static native int ANResolutionMethodTypeOf(HNObjectByReference phType);

	public ANResolutionDetermination resolutionDetermination;
	public int scaleLength;
	public ANMeasurementUnits scaleUnits;
	/**
	 * Each point is two separate ints, and the constructor takes them in the order AX, AY, BX, BY.
	 */
	public int pointAX;
	public int pointAY;
	public int pointBX;
	public int pointBY;
	public String comment;

	/**
	 * Nothing is checked, so null enums, a null comment and any int values are stored as given.
	 */
	public ANResolutionMethod(ANResolutionDetermination resolutionDetermination, int scaleLength, ANMeasurementUnits scaleUnits, int pointAX, int pointAY, int pointBX, int pointBY, String comment) {
		this.resolutionDetermination = resolutionDetermination;
		this.scaleLength = scaleLength;
		this.scaleUnits = scaleUnits;
		this.pointAX = pointAX;
		this.pointAY = pointAY;
		this.pointBX = pointBX;
		this.pointBY = pointBY;
		this.comment = comment;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANResolutionMethodTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Clearing hValue once fromHandle has returned means the finally block gives the raw
			// handle to unref only when wrapping threw.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
