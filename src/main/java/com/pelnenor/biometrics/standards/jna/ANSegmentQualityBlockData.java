/*
 * Converts an ANSegmentQualityBlock to and from a native structure made of an identifier list
 * handle, a score byte, two shorts and a comment string handle. doSetObject wraps the comment and
 * lets the native create function fill the memory. doGetObject reads the fields back at fixed
 * offsets past the first pointer, and doDisposeContent releases the native contents.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANSegmentQualityBlock;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSegmentQualityBlockData extends NStructure<ANSegmentQualityBlock> {

	static {
		Native.register(ANSegmentQualityBlockData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer point) {
		NResult.check(ANSegmentQualityBlockDispose(point));
	}

	public ANSegmentQualityBlockData() {
		// One pointer, then 8 bytes for the byte, the two shorts and padding, then another
		// pointer: 24 bytes with 8-byte pointers, or 16 bytes with 4-byte pointers.
		super(Native.POINTER_SIZE + 8 + Native.POINTER_SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ANSegmentQualityBlock doGetObject() {
		long offset = 0;
		Pointer segmentIdentifierList = getPointer(offset);
		offset += Native.POINTER_SIZE;
		// The score byte is followed by one padding byte, so the vendor short is read at an even
		// offset, for example 10 on 64-bit.
		byte score = getByte(offset);
		offset += 2;
		short algorithmVendorId = getShort(offset);
		offset += 2;
		short algorithmProductId = getShort(offset);
		// The last 4-byte step covers the product short and two padding bytes, which brings the
		// comment pointer to offset 16 on 64-bit or 12 on 32-bit.
		offset += 4;
		Pointer segmentQualityBlockComment = getPointer(offset);
		NArray segmentIdentifierListArray = NObject.fromHandle(new HNObject(segmentIdentifierList), false, false, NArray.class);
		String segmentQualityBlockCommentString = NTypes.toString(new HNString(segmentQualityBlockComment));
		return new ANSegmentQualityBlock(segmentIdentifierListArray, score, algorithmVendorId, algorithmProductId, segmentQualityBlockCommentString);
	}

	@Override
	protected void doSetObject(ANSegmentQualityBlock segmentQualityBlock) {
		// The comment wrapper stays open only around the create call and is closed when the block
		// ends.
		try (NStringWrapper comment = new NStringWrapper(segmentQualityBlock.comment)) {
			NResult.check(ANSegmentQualityBlockCreateN(NObject.toHandle(segmentQualityBlock.segmentIdentifierList), new NByte(segmentQualityBlock.score), segmentQualityBlock.algorithmVendorId, segmentQualityBlock.algorithmProductId, comment.getHandle(), this));
		}
	}

	private static native int ANSegmentQualityBlockDispose(Pointer segment);

	private static native int ANSegmentQualityBlockCreateN(HNObject segmentIdentifierList, NByte score, short algorithmVendorId, short algorithmProductId, HNString comment, ANSegmentQualityBlockData output);

}
