/*
 * Value type for one delta point of a finger minutiae record: a 16-bit x and y and three int
 * angles, all public and mutable. Loading the class registers it with NTypeMap as a structure
 * backed by FMRDeltaData, and nativeTypeOf returns the native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FMRDeltaData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A delta of a finger minutiae record.
 */
public final class FMRDelta {

	static {
		Native.register(FMRDelta.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return FmrDeltaTypeOf(phType);
			}
		}, FMRDelta.class, FMRDeltaData.class);
	}

	private static native int FmrDeltaTypeOf(HNObjectByReference phType);

	public short x;
	public short y;
	public int angle1;
	public int angle2;
	public int angle3;

	/**
	 * Arguments are stored as given with no range check. The three angles keep their argument
	 * order, angle1 first.
	 */
	public FMRDelta(short x, short y, int angle1, int angle2, int angle3) {
		this.x = x;
		this.y = y;
		this.angle1 = angle1;
		this.angle2 = angle2;
		this.angle3 = angle3;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(FmrDeltaTypeOf(hType));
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
