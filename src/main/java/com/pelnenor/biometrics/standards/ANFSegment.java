/*
 * Holds a finger position and four integer edges as public mutable fields. The static block binds
 * the native query and registers the class with ANFSegmentData through NTypeMap.addStructure.
 * nativeTypeOf returns the native type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFSegmentData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Bounding box of one finger in a multi-finger image.
 */
public final class ANFSegment {

	static {
		Native.register(ANFSegment.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANFSegmentTypeOf(phType);
			}
		}, ANFSegment.class, ANFSegmentData.class);
	}

	private static native int ANFSegmentTypeOf(HNObjectByReference phType);

	public BDIFFPPosition position;
	public int left;
	public int right;
	public int top;
	public int bottom;

	/**
	 * Edges are stored as given in the order left, right, top, bottom, not left, top, right,
	 * bottom, and nothing checks that left is at most right or top at most bottom.
	 */
	public ANFSegment(BDIFFPPosition position, int left, int right, int top, int bottom) {
		this.position = position;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANFSegmentTypeOf(hType));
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
