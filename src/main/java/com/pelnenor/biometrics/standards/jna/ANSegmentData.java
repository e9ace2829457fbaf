/*
 * Converts an ANSegment to and from a two-slot native structure that holds a segment position byte
 * and a string handle. doSetObject lets the native create function fill it, doGetObject reads it
 * back, and doDisposeContent releases it.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANSegment;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSegmentData extends NStructure<ANSegment> {

	static {
		Native.register(ANSegmentData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer point) {
		NResult.check(ANSegmentDispose(point));
	}

	public ANSegmentData() {
		// The byte takes up a whole pointer-sized slot, so the size is two pointers, for example
		// 16 bytes on a 64-bit JVM.
		super(Native.POINTER_SIZE * 2);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ANSegment doGetObject() {
		long offset = 0;
		byte segmentPosition = getByte(offset);
		// Skips the padding after the byte so the string handle is read from the pointer-aligned
		// second slot.
		offset += Native.POINTER_SIZE;
		Pointer internalFilePointer = getPointer(offset);
		String internalScanResolution = NTypes.toString(new HNString(internalFilePointer));
		return new ANSegment(segmentPosition, internalScanResolution);
	}

	@Override
	protected void doSetObject(ANSegment segment) {
		// The wrapper provides the string handle only for the duration of the create call and is
		// closed when the block exits.
		try (NStringWrapper stringWrapper = new NStringWrapper(segment.internalFilePointer)) {
			NResult.check(ANSegmentCreateN(segment.segmentPosition, stringWrapper.getHandle(), this));
		}
	}

	private static native int ANSegmentDispose(Pointer segment);

	private static native int ANSegmentCreateN(byte segmentPosition, HNString internalFilePointer, ANSegmentData output);
}
