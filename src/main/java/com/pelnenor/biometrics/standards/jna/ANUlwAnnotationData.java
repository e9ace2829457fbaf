/*
 * Maps an ANUlwAnnotation to and from a 16-byte native structure that holds a 64-bit date-time at
 * offset 0 and a string pointer at offset 8. Writing goes through the native create function, and
 * reading decodes the two fields directly.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANUlwAnnotation;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.Date;

public final class ANUlwAnnotationData extends NStructure<ANUlwAnnotation> {

	static {
		Native.register(ANUlwAnnotationData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANUlwAnnotationData() {
		// Always 16 bytes: 8 + 8 + 0 with 8-byte pointers and 8 + 4 + 4 with 4-byte ones, so the
		// string pointer stays at offset 8.
		super(8 + Native.POINTER_SIZE + Native.POINTER_SIZE % 8);
	}

	private static native int ANUlwAnnotationCreateN(long dateTime, HNString text, ANUlwAnnotationData value);

	private static native int ANUlwAnnotationDispose(Pointer p);

	public static void dispose(Pointer p) {
		int result = ANUlwAnnotationDispose(p);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANUlwAnnotation doGetObject() {
		long dtSec = getLong(0);
		Date dateTime = NTypes.toDate(dtSec, true);
		Pointer textPointer = getPointer(8);
		String text = NTypes.toString(new HNString(textPointer));
		return new ANUlwAnnotation(dateTime, text);
	}

	@Override
	protected void doSetObject(ANUlwAnnotation value) {
		// The text wrapper is closed once the create call returns or throws.
		try (NStringWrapper text = new NStringWrapper(value.text)) {
			int result = ANUlwAnnotationCreateN(value.dateTime, text.getHandle(), this);
			NResult.check(result);
		}
	}
}
