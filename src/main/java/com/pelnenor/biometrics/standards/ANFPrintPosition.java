package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPrintPositionData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Provide the coordinates to locate the print image within the Subject Acquisition Profile (SAP) segmented capture
 * supervisor's view. The location is given in terms of the left, right, top, and bottom coordinates of the supervisor's
 * view that is to contain the finger image. In this context, positive-valued vertical pixels are numbered from top to
 * bottom beginning with zero and positive-valued horizontal pixels are numbered from left to right beginning with zero.
 * The target coordinates are numbered beginning with zero in the upper left corner. If this field is present, there must
 * be an associated SAP on the Type-1 record and the ANF field FGP must be unspecified (zero ASCII "0"). This field is
 * optional on each ANF segmented finger image record but at least one must be provided.
 */
public final class ANFPrintPosition {

	/**
	 * Plain fields copied to and from the native ANFPrintPositionData structure. No check enforces
	 * left <= right or top <= bottom.
	 */
	public ANFMajorCase fingerView;
	public ANFMajorCase segment;
	/**
	 * Zero-based pixel coordinates counted from the upper left corner of the supervisor's view.
	 */
	public int left;
	public int right;
	public int top;
	public int bottom;

	static {
		Native.register(ANFPrintPosition.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class as the Java side of the native structure type.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference result) {
				return ANFPrintPositionTypeOf(result);
			}
		}, ANFPrintPosition.class, ANFPrintPositionData.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(ANFPrintPositionTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// Cleared so the finally block releases the handle only when fromHandle throws.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Both views default to NA with all four coordinates zero.
	 */
	public ANFPrintPosition() {
		this(ANFMajorCase.NA, ANFMajorCase.NA, 0, 0, 0, 0);
	}

	/**
	 * Coordinates are taken as left, right, top, bottom, not x, y, width, height.
	 */
	public ANFPrintPosition(ANFMajorCase fingerView, ANFMajorCase segment, int left, int right, int top, int bottom) {
		this.fingerView = fingerView;
		this.segment = segment;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	private static native int ANFPrintPositionTypeOf(HNObjectByReference phValue);

}
