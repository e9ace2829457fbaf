/*
 * Converts an ANContentInformation value to and from a native structure holding a diarization
 * indicator and two string handles. doSetObject has the native create call fill the structure,
 * doGetObject reads the slots back in the same order, and doDisposeContent passes the structure to
 * the native dispose call.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANContentInformation;
import com.pelnenor.biometrics.standards.ANDiarizationIndicator;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANContentInformationData extends NStructure<ANContentInformation> {

	static {
		// JNA direct mapping binds the private native methods to the native library when the class
		// loads, before any of them can be called.
		Native.register(ANContentInformationData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANContentInformationData() {
		// The indicator int takes a whole pointer-wide slot before the two handles, giving 24
		// bytes on a 64-bit JVM and 12 on a 32-bit one.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	private static native int ANContentInformationCreateN(int diarizationIndicator, HNString authorityOrganization, HNString comment, ANContentInformationData anci);
	private static native int ANContentInformationDispose(Pointer anci);

	public static void dispose(Pointer anci) {
		int result = ANContentInformationDispose(anci);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANContentInformation doGetObject() {
		int offset = 0;
		int value = getInt(offset);
		ANDiarizationIndicator diarizationIndicator = ANDiarizationIndicator.get(value);
		offset += Native.POINTER_SIZE;
		HNString phnAuthorityOrganization = new HNString(getPointer(offset));
		offset += Native.POINTER_SIZE;
		HNString phnComment = new HNString(getPointer(offset));
		return new ANContentInformation(diarizationIndicator, NTypes.toString(phnAuthorityOrganization), NTypes.toString(phnComment));
	}

	@Override
	protected void doSetObject(ANContentInformation anci) {
		try (NStringWrapper phnAuthorityOrganization = new NStringWrapper(anci.authorityOrganization);
				NStringWrapper phnComment = new NStringWrapper(anci.comment)) {
			// Both wrappers are closed by try-with-resources right after this call, also when
			// NResult.check throws.
			int result = ANContentInformationCreateN(anci.diarizationIndicator.getValue(), phnAuthorityOrganization.getHandle(), phnComment.getHandle(), this);
			NResult.check(result);
		}
	}

}
