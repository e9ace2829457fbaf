/*
 * Converts an ANContainer value to and from a native structure of three pointer-size slots: a
 * container code followed by two string handles. A native create call writes the structure, and
 * doGetObject reads it back at fixed offsets.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANContainer;
import com.pelnenor.biometrics.standards.ANContainerCode;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANContainerData extends NStructure<ANContainer> {

	static {
		Native.register(ANContainerData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANContainerData() {
		// The int code takes a whole pointer-size slot so that both handles are pointer-aligned.
		// With 8-byte pointers this gives 24 bytes, with the handles at 8 and 16.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE + +Native.POINTER_SIZE); // padded field + HNString fields
	}

	public static void dispose(Pointer pointer) {
		NResult.check(ANContainerDispose(pointer));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANContainer doGetObject() {
		return new ANContainer(
		ANContainerCode.get(getInt(0)),
		NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))),
		NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE))));
	}

	@Override
	protected void doSetObject(ANContainer value) {
		// Both string wrappers are closed when the try block ends, after the native create call
		// has filled this structure.
		try (
		NStringWrapper externalContainerReference = new NStringWrapper(value.externalContainerReference);
		NStringWrapper comment = new NStringWrapper(value.comment);) {
			NResult.check(ANContainerCreateN(
			value.containerCode.getValue(),
			externalContainerReference.getHandle(),
			comment.getHandle(),
			this));
		}
	}

	private static native int ANContainerCreateN(int containerCode, HNString hExternalContainerReference,
	HNString hComment, ANContainerData pValue);

	private static native int ANContainerDispose(Pointer pContainer);
}
