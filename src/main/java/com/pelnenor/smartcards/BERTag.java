/*
 * Static helpers for BER tag values held as plain ints. The native library splits a tag into
 * class, encoding and number, composes one from those parts, checks validity, and reads, writes,
 * saves or formats its encoded bytes. Class and encoding results are mapped to BERTagClass and
 * BERTagEncoding through their get lookups. The ByteBuffer read and write move the buffer position
 * by the byte count the native call reports, while the NBuffer variants only return that count or
 * the tag.
 */
package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BERTag {

	private static native int BerTagCreate(int tagClass, int tagEncoding, int tagNumber, IntByReference pTag);

	private static native int BerTagGetClass(int tag);

	private static native int BerTagGetEncoding(int tag);

	private static native NativeSize BerTagGetLength(int tag);

	private static native int BerTagGetNumber(int tag);

	private static native boolean BerTagIsValid(int tag, boolean universal);

	private static native int BerTagReadEx(ByteBuffer buffer, NativeSize size, NativeSizeByReference pUsedSize, IntByReference pTag);

	private static native int BerTagReadN(HNObject hStream, NativeSizeByReference pUsedSize, IntByReference pTag);

	private static native int BerTagSaveToMemoryN(int tag, HNObjectByReference phStream);

	private static native int BerTagToStringN(int tag, HNString tagFormat, HNStringByReference phTagString);

	private static native int BerTagTypeOf(HNObjectByReference phType);

	private static native int BerTagWrite(int tag, ByteBuffer buffer, NativeSize bufferSize, NativeSizeByReference pUsedSize);

	private static native int BerTagWriteN(int tag, HNObject hStream, NativeSizeByReference pUsedSize);

	/**
	 * Names for tag numbers. Pairs such as EXTERNAL and INSTANCE_OF (8), SEQUENCE and SEQUENCE_OF
	 * (16), or ISO646_STRING and VISIBLE_STRING (26) are aliases with equal values, so a switch
	 * cannot list both names of a pair.
	 */
	public static final int BIT_STRING = 3;
	public static final int BMP_STRING = 30;
	public static final int BOOLEAN = 1;
	public static final int CHARACTER_STRING = 29;
	public static final int EMBEDDED_PDV = 11;
	public static final int END_OF_CONTENTS = 0;
	public static final int ENUMERATED = 10;
	public static final int EXTERNAL = 8;
	public static final int GENERALIZED_TIME = 24;
	public static final int GENERAL_STRING = 27;
	public static final int GRAPHIC_STRING = 25;
	public static final int IA5_STRING = 22;
	public static final int INSTANCE_OF = 8;
	public static final int INTEGER = 2;
	public static final int ISO646_STRING = 26;
	public static final int NULL = 5;
	public static final int NUMERIC_STRING = 18;
	public static final int OBJECT_DESCRIPTOR = 7;
	public static final int OBJECT_IDENTIFIER = 6;
	public static final int OCTET_STRING = 4;
	public static final int PRINTABLE_STRING = 19;
	public static final int REAL = 9;
	public static final int RELATIVE_OBJECT_IDENTIFIER = 13;
	public static final int SEQUENCE = 16;
	public static final int SEQUENCE_OF = 16;
	public static final int SET = 17;
	public static final int SET_OF = 17;
	public static final int T61_STRING = 20;
	public static final int TELETEX_STRING = 20;
	public static final int UNIVERSAL_STRING = 28;
	public static final int UTC_TIME = 23;
	public static final int UTF8_STRING = 12;
	public static final int VIDEOTEX_STRING = 21;
	public static final int VISIBLE_STRING = 26;

	static {
		Native.register(BERTag.class, NMedia.NATIVE_LIBRARY);
	}

	public static BERTagClass getClass(int tag) {
		// The raw native class number is turned into an enum constant through BERTagClass.get.
		return BERTagClass.get(BerTagGetClass(tag));
	}

	public static BERTagEncoding getEncoding(int tag) {
		return BERTagEncoding.get(BerTagGetEncoding(tag));
	}

	public static int getLength(int tag) {
		// The native size is narrowed to int.
		return BerTagGetLength(tag).intValue();
	}

	public static int getNumber(int tag) {
		return BerTagGetNumber(tag);
	}

	public static int getValue(BERTagClass tagClass, BERTagEncoding tagEncoding, int tagNumber) {
		IntByReference pTag = new IntByReference();
		// Both enums are unwrapped with getValue first, so a null class or encoding throws
		// NullPointerException before the native call; a rejected combination surfaces through
		// NResult.check.
		NResult.check(BerTagCreate(tagClass.getValue(), tagEncoding.getValue(), tagNumber, pTag));
		return pTag.getValue();
	}

	public static boolean isValid(int tag, boolean universal) {
		// Returns the native answer directly; no result code is involved.
		return BerTagIsValid(tag, universal);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BerTagTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the wrapper now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public static int read(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference pTag = new IntByReference();
		NativeSizeByReference pUsedSize = new NativeSizeByReference();
		try {
			// Reads one tag from the remaining bytes; the finally then moves the position past the
			// consumed bytes, even if check throws.
			NResult.check(BerTagReadEx(buffer, new NativeSize(buffer.remaining()), pUsedSize, pTag));
			return pTag.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + pUsedSize.getValue().intValue());
		}
	}

	public static NBuffer save(int tag) {
		HNObjectByReference phStream = new HNObjectByReference();
		// Encodes the tag into a new native stream, which the returned NBuffer wrapper then owns.
		NResult.check(BerTagSaveToMemoryN(tag, phStream));
		HNObject handle = phStream.getValue();
		try {
			NBuffer stream = NObject.fromHandle(handle, NBuffer.class);
			// the wrapper now owns the handle
			handle = null;
			return stream;
		} finally {
			NObject.unref(handle);
		}
	}

	public static int write(ByteBuffer buffer, int tag) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference pUsedSize = new NativeSizeByReference();
		try {
			// remaining() is the space offered, and the return value and the position step are the
			// same used size. For example, position 4 and a 2-byte tag return 2 and leave position
			// 6.
			NResult.check(BerTagWrite(tag, buffer, new NativeSize(buffer.remaining()), pUsedSize));
			return pUsedSize.getValue().intValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + pUsedSize.getValue().intValue());
		}
	}

	public String toString(int tag) {
		// Delegates with a null format.
		return toString(tag, null);
	}

	public String toString(int tag, String tagFormat) {
		// The format wrapper is closed when the block ends, after the native call has used it.
		try (NStringWrapper tagFormat_ = new NStringWrapper(tagFormat)) {
			HNStringByReference phTagString = new HNStringByReference();
			NResult.check(BerTagToStringN(tag, tagFormat_.getHandle(), phTagString));
			HNString handle = phTagString.getValue();
			try {
				// Copies the native string into a Java String before the finally frees the native
				// handle, so the returned value stays valid.
				return NTypes.toString(handle);
			} finally {
				NTypes.free(handle);
			}
		}
	}

	public static int write(NBuffer buffer, int tag) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference pUsedSize = new NativeSizeByReference();
		NResult.check(BerTagWriteN(tag, buffer.getHandle(), pUsedSize));
		// Returns the byte count reported by the native write.
		return pUsedSize.getValue().intValue();
	}

	public static int read(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference pTag = new IntByReference();
		NativeSizeByReference pUsedSize = new NativeSizeByReference();
		// pUsedSize is filled, but only the tag is returned.
		NResult.check(BerTagReadN(buffer.getHandle(), pUsedSize, pTag));
		return pTag.getValue();
	}

}
