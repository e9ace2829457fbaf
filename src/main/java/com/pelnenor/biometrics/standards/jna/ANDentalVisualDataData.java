/*
 * Converts an ANDentalVisualData value to and from a native structure with an image view code
 * followed by two string handles, the additional and the comparison description. Writing goes
 * through the native create call, reading walks the pointer-wide slots in the same order, and
 * disposal is delegated to the native dispose routine.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANDentalImageCode;
import com.pelnenor.biometrics.standards.ANDentalVisualData;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANDentalVisualDataData extends NStructure<ANDentalVisualData> {
	static {
		// Binds the private native methods to the library through JNA direct mapping when the
		// class loads.
		Native.register(ANDentalVisualDataData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANDentalVisualDataData() {
		super(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	private static native int ANDentalVisualDataCreateN(int imageViewCode, HNString additionalDescription, HNString comparisonDescription, ANDentalVisualDataData imvd);
	private static native int ANDentalVisualDataDispose(Pointer anci);

	public static void dispose(Pointer imvd) {
		int result = ANDentalVisualDataDispose(imvd);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANDentalVisualData doGetObject() {
		int offset = 0;
		int value = getInt(offset);
		ANDentalImageCode imageViewCode = ANDentalImageCode.get(value);
		// The code int sits in a pointer-wide slot, so the first string handle is at offset 8 on a
		// 64-bit JVM and at offset 4 on a 32-bit one.
		offset += Native.POINTER_SIZE;
		HNString phnAdditionalDescription = new HNString(getPointer(offset));
		offset += Native.POINTER_SIZE;
		HNString phnComparisonDescription = new HNString(getPointer(offset));
		return new ANDentalVisualData(imageViewCode, NTypes.toString(phnAdditionalDescription), NTypes.toString(phnComparisonDescription));
	}

	@Override
	protected void doSetObject(ANDentalVisualData imcd) {
		try (NStringWrapper phnAdditionalDescription = new NStringWrapper(imcd.additionalDescription);
				NStringWrapper phnComparisonDescription = new NStringWrapper(imcd.comparisonDescription)) {
			int result = ANDentalVisualDataCreateN(imcd.imageViewCode.getValue(), phnAdditionalDescription.getHandle(), phnComparisonDescription.getHandle(), this);
			NResult.check(result);
		}
	}

}
