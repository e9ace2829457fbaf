/*
 * Converts an ANResolutionMethod to and from a native block of seven ints followed by a comment
 * string handle. The ints are a determination code, the scale length, a units code and two point
 * coordinates. Setting passes the enum codes, the ints and a wrapped comment to the native create
 * function, which fills this structure. Getting maps the codes back through their enum lookups.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANMeasurementUnits;
import com.pelnenor.biometrics.standards.ANResolutionDetermination;
import com.pelnenor.biometrics.standards.ANResolutionMethod;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANResolutionMethodData extends NStructure<ANResolutionMethod> {

	static {
		Native.register(ANResolutionMethodData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANResolutionMethodData() {
		// seven ints, padded to pointer alignment, then the comment pointer
		super((Native.POINTER_SIZE * 7 - 28) % Native.POINTER_SIZE + 28 + Native.POINTER_SIZE);
	}

	@Override
	protected ANResolutionMethod doGetObject() {
		return new ANResolutionMethod(ANResolutionDetermination.get(getInt(0)), getInt(4), ANMeasurementUnits.get(getInt(8)), getInt(12), getInt(16), getInt(20), getInt(24), NTypes.toString(new HNString(getPointer((Native.POINTER_SIZE * 7 - 28) % Native.POINTER_SIZE + 28))));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected void doSetObject(ANResolutionMethod object) {
		try (NStringWrapper comment = new NStringWrapper(object.comment)) {
			// resolutionDetermination and scaleUnits are dereferenced for their int codes. The
			// comment wrapper stays open until the native call returns.
			NResult.check(ANResolutionMethodCreateN(object.resolutionDetermination.getValue(), object.scaleLength, object.scaleUnits.getValue(), object.pointAX, object.pointAY, object.pointBX, object.pointBY, comment.getHandle(), this));
		}
	}

	public static void dispose(Pointer nativeHandle) {
		NResult.check(ANResolutionMethodDispose(nativeHandle));
	}

	private static native int ANResolutionMethodDispose(Pointer nativeHandle);

	private static native int ANResolutionMethodCreateN(int resolutionDetermination, int scaleLength, int scaleUnits, int pointAX, int pointAY, int pointBX, int pointBY, HNString comment, ANResolutionMethodData data);
}
