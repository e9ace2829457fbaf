/*
 * Holds one type-9 minutia as mutable public fields, set by a constructor that stores its
 * arguments as given. The static block binds the native type query and registers this class
 * together with ANFPMinutiaData through NTypeMap.addStructure.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPMinutiaData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A minutia of an ANSI/NIST type-9 record, laid out by ANFPMinutiaData.
 */
public final class ANFPMinutia {

	static {
		Native.register(ANFPMinutia.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANFPMinutiaTypeOf(phType);
			}
		}, ANFPMinutia.class, ANFPMinutiaData.class);
	}

	private static native int ANFPMinutiaTypeOf(HNObjectByReference phType);

	public int x;
	public int y;
	public short theta;
	/**
	 * A Java byte is signed, so a raw quality above 127 is held as a negative number: 200 is
	 * stored as -56, and (quality & 0xFF) gives 200 back.
	 */
	public byte quality;
	public BDIFFPMinutiaType type;

	public ANFPMinutia(int x, int y, short theta, byte quality, BDIFFPMinutiaType type) {
		this.x = x;
		this.y = y;
		this.theta = theta;
		this.quality = quality;
		this.type = type;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANFPMinutiaTypeOf(hType));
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
