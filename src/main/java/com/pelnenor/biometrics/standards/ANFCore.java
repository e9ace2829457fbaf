/*
 * Holds an x and y coordinate pair as 16-bit values in a Java structure matching the native
 * ANFCoreData layout. Loading the class binds its native type query through JNA and registers the
 * class with NTypeMap, together with a callback that reports the native type. nativeTypeOf wraps
 * that type handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFCoreData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFCore {

	static {
		Native.register(ANFCore.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfReference(phType);
			}
		}, ANFCore.class, ANFCoreData.class);
	}

	private static native int ANFCoreTypeOf(HNObjectByReference phType);
	static int typeOfReference(HNObjectByReference phType) {
		return ANFCoreTypeOf(phType);
	}

	/**
	 * Stored as short, so each coordinate ranges from -32768 to 32767.
	 */
	public short x;
	public short y;

	public ANFCore(short x, short y) {
		super();
		this.x = x;
		this.y = y;
	}

	public ANFCore() {
		// The casts are needed because int literals cannot be passed where short parameters are
		// expected.
		this((short) 0, (short) 0);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(ANFCoreTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the NType, so nothing is released below
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

}
