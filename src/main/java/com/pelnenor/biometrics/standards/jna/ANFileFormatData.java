/*
 * Converts an ANFileFormat, a file type and decoding instructions, to and from a native structure
 * of two string handles. doSetObject wraps both strings for the native create call, doGetObject
 * wraps the two stored pointers as HNString handles and converts them with NTypes.toString, and
 * doDisposeContent passes the structure to the native dispose routine.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANFileFormat;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANFileFormatData extends NStructure<ANFileFormat> {

	static {
		// JNA direct mapping binds the private native methods to the library when the class loads.
		Native.register(ANFileFormatData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANFileFormatData() {
		super(Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	private static native int ANFileFormatCreateN(HNString fileType, HNString decodingInstructions, ANFileFormatData ff);

	private static native int ANFileFormatDispose(Pointer ff);

	public static void dispose(Pointer ff) {
		int result = ANFileFormatDispose(ff);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANFileFormat doGetObject() {
		int offset = 0;
		HNString phFileType = new HNString(getPointer(offset));
		offset += Native.POINTER_SIZE;
		HNString phDecodingInstructions = new HNString(getPointer(offset));
		return new ANFileFormat(NTypes.toString(phFileType), NTypes.toString(phDecodingInstructions));
	}

	@Override
	protected void doSetObject(ANFileFormat nr) {
		// Both wrappers close right after the create call, even if NResult.check throws.
		try (NStringWrapper phFileType = new NStringWrapper(nr.fileType);
				NStringWrapper phDecodingInstructions = new NStringWrapper(nr.decodingInstructions)) {
			int result = ANFileFormatCreateN(phFileType.getHandle(), phDecodingInstructions.getHandle(), this);
			NResult.check(result);
		}
	}

}
