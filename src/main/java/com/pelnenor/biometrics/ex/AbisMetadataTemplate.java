/*
 * Groups static helpers over native functions that size ABIS metadata and add, remove or check a
 * checksum on a template held in an NBuffer. Each helper passes out-references to the native call
 * and checks its result code. It then converts the outputs to Java values: an int, a new NBuffer
 * wrapped from the returned handle, or a ChecksumInfo pair. A null buffer fails at
 * buffer.getHandle() before any native call.
 */
package com.pelnenor.biometrics.ex;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;

public final class AbisMetadataTemplate {

	static {
		Native.register(AbisMetadataTemplate.class, NBiometrics.NATIVE_LIBRARY);
	}

	/**
	 * The native size is narrowed with intValue, so only its low 32 bits are returned; a size of
	 * 2^32 + 5 would come back as 5.
	 */
	public static int abisMetadataCalculateSize(int palmCount, int dsrIeLength, int mediumColorImages, int highColorImages, int animatedColorImages) {
		NativeSizeByReference size = new NativeSizeByReference();
		int result = AbisMetadataCalculateSize(palmCount, dsrIeLength, mediumColorImages, highColorImages, animatedColorImages, size);
		NResult.check(result);
		return size.getValue().intValue();
	}

	/**
	 * Returns the buffer produced by the native call, wrapped from its handle, rather than the
	 * buffer passed in.
	 */
	public static NBuffer abisMetadataTemplateRemoveChecksum(NBuffer buffer) {
		HNObjectByReference ref = new HNObjectByReference();
		int result = AbisMetadataTemplateRemoveChecksum(buffer.getHandle(), ref);
		NResult.check(result);
		return NObject.<NBuffer>fromHandle(ref.getValue(), NBuffer.class);
	}

	public static NBuffer addAbisChecksumToNTemplate(NBuffer buffer) {
		HNObjectByReference ref = new HNObjectByReference();
		int result = AddAbisChecksumToNTemplate(buffer.getHandle(), ref);
		NResult.check(result);
		return NObject.<NBuffer>fromHandle(ref.getValue(), NBuffer.class);
	}

	/**
	 * Both flags are read only after the result code has been checked.
	 */
	public static ChecksumInfo checkAbisChecksumInNTemplate(NBuffer buffer) {
		BooleanByReference present = new BooleanByReference();
		BooleanByReference valid = new BooleanByReference();
		int result = CheckAbisChecksumInNTemplate(buffer.getHandle(), present, valid);
		NResult.check(result);
		return new ChecksumInfo(present.getValue(), valid.getValue());
	}

	private static native int AbisMetadataCalculateSize(int palmCount, int dsrIeLength, int mediumColorImages, int highColorImages, int animatedColorImages, NativeSizeByReference sizeRef);

	private static native int AbisMetadataTemplateRemoveChecksum(HNObject srcBuffer, HNObjectByReference targetBufferRef);

	private static native int AddAbisChecksumToNTemplate(HNObject templateBuffer, HNObjectByReference targetBufferRef);

	private static native int CheckAbisChecksumInNTemplate(HNObject templateBuffer, BooleanByReference present, BooleanByReference valid);

	/**
	 * Holds the two flags from checkAbisChecksumInNTemplate; the fields are package-private and
	 * set only by the constructor within this class.
	 */
	public static class ChecksumInfo {
		boolean present;
		boolean valid;
		
		public ChecksumInfo(boolean present, boolean valid) {
			this.present = present;
			this.valid = valid;
		}
		
		public boolean isPresent() {
			return present;
		}

		public boolean isValid() {
			return valid;
		}
	}

}
