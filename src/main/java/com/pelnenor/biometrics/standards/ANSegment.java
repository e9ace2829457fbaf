/*
 * Holds one segment's position and an internal file pointer string, both set as given by the
 * constructor. The static block registers this class and ANSegmentData with NTypeMap through a
 * type-of callback. nativeTypeOf returns that native type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSegmentData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * One segment of an ANSI/NIST source representation.
 */
public final class ANSegment {

	static {
		Native.register(ANSegment.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANSegmentTypeOf(phType);
			}
		}, ANSegment.class, ANSegmentData.class);
	}

	private static native int ANSegmentTypeOf(HNObjectByReference phType);

	/**
	 * This is a signed Java byte, so a position whose bit pattern is 130 reads as -126.
	 */
	public byte segmentPosition;
	public String internalFilePointer;

	/**
	 * Neither argument is checked, so a null pointer string is stored as is.
	 */
	public ANSegment(byte segmentPosition, String internalFilePointer) {
		this.segmentPosition = segmentPosition;
		this.internalFilePointer = internalFilePointer;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANSegmentTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			// hValue is cleared after wrapping, so the finally block unrefs the raw handle only if
			// fromHandle threw.
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
