/*
 * Holds an x and y coordinate pair as 16-bit values in a Java structure matching the native
 * ANFDeltaData layout. The static block binds the native type query through JNA and registers the
 * class and layout with NTypeMap through a callback. nativeTypeOf turns the checked native type
 * handle into an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFDeltaData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFDelta {

	static {
		Native.register(ANFDelta.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfReference(phType);
			}
		}, ANFDelta.class, ANFDeltaData.class);
	}

	private static native int ANFDeltaTypeOf(HNObjectByReference phType);
	static int typeOfReference(HNObjectByReference phType) {
		return ANFDeltaTypeOf(phType);
	}

	public short x;
	public short y;

	public ANFDelta(short x, short y) {
		super();
		this.x = x;
		this.y = y;
	}

	public ANFDelta() {
		// Starts at the origin, 0 and 0; the casts turn the int literals into the short
		// parameters.
		this((short) 0, (short) 0);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		// The status from the native query goes through NResult.check before phType is read.
		NResult.check(ANFDeltaTypeOf(phType));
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
