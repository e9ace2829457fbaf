/*
 * Pairs a finger position with an amputation type as a Java structure matching the native
 * ANFAmputationData layout. The static block binds the native type query through JNA and registers
 * the class and its data layout with NTypeMap, giving a callback that reports the native type.
 * nativeTypeOf returns that type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFAmputationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFAmputation {

	static {
		Native.register(ANFAmputation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfReference(phType);
			}
		}, ANFAmputation.class, ANFAmputationData.class);
	}

	private static native int ANFAmputationTypeOf(HNObjectByReference phType);
	static int typeOfReference(HNObjectByReference phType) {
		return ANFAmputationTypeOf(phType);
	}

	public BDIFFPPosition position;
	public ANFAmputationType type;

	public ANFAmputation(BDIFFPPosition position, ANFAmputationType type) {
		super();
		this.position = position;
		this.type = type;
	}

	public ANFAmputation() {
		// The default instance uses BDIFFPPosition.UNKNOWN and ANFAmputationType.AMPUTATION, so
		// neither field starts null.
		this(BDIFFPPosition.UNKNOWN, ANFAmputationType.AMPUTATION);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(ANFAmputationTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			// If this throws, hType still holds the handle and the finally block releases it.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the NType, so nothing is released below
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

}
