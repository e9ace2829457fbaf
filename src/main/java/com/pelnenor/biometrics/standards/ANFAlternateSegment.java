/*
 * Carries a single finger position as a Java structure that corresponds to the native
 * ANFAlternateSegmentData layout. Loading the class binds its native type query through JNA and
 * registers the pairing with NTypeMap via a callback. nativeTypeOf fetches the native type handle,
 * checks the status and wraps the handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFAlternateSegmentData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFAlternateSegment {

	static {
		Native.register(ANFAlternateSegment.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfReference(phType);
			}
		}, ANFAlternateSegment.class, ANFAlternateSegmentData.class);
	}

	private static native int ANFAlternateSegmentTypeOf(HNObjectByReference phType);
	static int typeOfReference(HNObjectByReference phType) {
		return ANFAlternateSegmentTypeOf(phType);
	}

	public BDIFFPPosition position;

	public ANFAlternateSegment(BDIFFPPosition position) {
		super();
		this.position = position;
	}

	public ANFAlternateSegment() {
		// Defaults the position to BDIFFPPosition.UNKNOWN rather than leaving it null.
		this(BDIFFPPosition.UNKNOWN);
	}

	public static NType nativeTypeOf() {
		// Receives the type handle written by the native call.
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(ANFAlternateSegmentTypeOf(phType));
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
