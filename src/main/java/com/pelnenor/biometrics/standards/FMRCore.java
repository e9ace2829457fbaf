/*
 * Plain value type for one core point of a finger minutiae record, holding a 16-bit position and
 * an int angle in public mutable fields. The static block registers it with NTypeMap as a
 * structure paired with FMRCoreData. nativeTypeOf wraps the native type handle as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FMRCoreData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A core of a finger minutiae record.
 */
public final class FMRCore {

	static {
		Native.register(FMRCore.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return FmrCoreTypeOf(phType);
			}
		}, FMRCore.class, FMRCoreData.class);
	}

	private static native int FmrCoreTypeOf(HNObjectByReference phType);

	/**
	 * x and y are signed 16-bit, so each holds -32768 to 32767; callers with int coordinates must
	 * cast.
	 */
	public short x;
	public short y;
	public int angle;

	public FMRCore(short x, short y, int angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(FmrCoreTypeOf(hType));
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
