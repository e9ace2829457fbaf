/*
 * Converts an ANCodec value to and from a native structure held in this object's memory.
 * doSetObject passes the codec fields and three string handles to a native create call that fills
 * the block. doGetObject reads the fields back at fixed offsets, and dispose hands the block to
 * the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANCodec;
import com.pelnenor.biometrics.standards.ANCodecCode;
import com.pelnenor.biometrics.standards.ANEndianCode;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANCodecData extends NStructure<ANCodec> {

	static {
		Native.register(ANCodecData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANCodecData() {
		// Bit depth is a 2-byte short followed by 2 padding bytes, which places the endian code at
		// offset 12. Channel count is a short given a whole pointer-size slot (2 + P - 2), so the
		// next handle stays aligned. The total is 48 bytes with 8-byte pointers and 32 with 4-byte
		// ones.
		super(4 + 4 + 2 + 2 + 4 + Native.POINTER_SIZE + // fields with padding
		2 + Native.POINTER_SIZE - 2 + // channel count and alignment padding
		+Native.POINTER_SIZE + // HNString field
		+Native.POINTER_SIZE); // HNString field
	}

	public static void dispose(Pointer pointer) {
		NResult.check(ANCodecDispose(pointer));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANCodec doGetObject() {
		// With 8-byte pointers, the numeric format handle is at 16, the channel count at 24, and
		// the external reference and comment handles at 32 and 40.
		return new ANCodec(
		ANCodecCode.get(getInt(0)),
		getInt(4),
		getShort(8),
		ANEndianCode.get(getInt(12)),
		NTypes.toString(new HNString(getPointer(16))),
		getShort(16 + Native.POINTER_SIZE),
		NTypes.toString(new HNString(getPointer(16 + Native.POINTER_SIZE + 2 + Native.POINTER_SIZE - 2))),
		NTypes.toString(new HNString(getPointer(16 + Native.POINTER_SIZE + 2 + Native.POINTER_SIZE - 2 + Native.POINTER_SIZE))));
	}

	@Override
	protected void doSetObject(ANCodec value) {
		// The three wrappers stay open for the native call and are closed when the try block ends.
		try (
		NStringWrapper numericFormat = new NStringWrapper(value.numericFormat);
		NStringWrapper externalCodecReference = new NStringWrapper(value.externalCodecReference);
		NStringWrapper comment = new NStringWrapper(value.comment);) {
			NResult.check(ANCodecCreateN(
			value.codecCode.getValue(),
			value.samplingRate,
			value.bitDepth,
			value.endianCode.getValue(),
			numericFormat.getHandle(),
			value.channelCount,
			externalCodecReference.getHandle(),
			comment.getHandle(),
			this));
		}
	}

	private static native int ANCodecCreateN(int codecCode, int samplingRate, short bitDepth,
	int endianCode, HNString hNumericFormat, short channelCount,
	HNString hExternalCodecReference, HNString hComment,
	ANCodecData pValue);

	private static native int ANCodecDispose(Pointer pCodec);
}
