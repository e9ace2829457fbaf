/*
 * Wraps a native BER-TLV object handle. Static factories either create an empty TLV for a tag or
 * parse one or many TLVs from a Java ByteBuffer or a native NBuffer. Instance getters and setters
 * query tag, length and minimum length size through the stored handle. Every factory follows the
 * same ownership pattern: the native call fills a by-reference handle, NResult.check turns a
 * failing result code into an exception, and the handle is then wrapped, with the raw handle
 * released if wrapping fails. The ByteBuffer overloads move the buffer position past the bytes the
 * native parser consumed, so repeated calls read consecutive encodings.
 */
package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BERTLV extends NObject implements Cloneable {

	private static native int BerTlvCreateEx(int tag, int flags, HNObjectByReference phTlv);

	private static native int BerTlvCreateFromMemoryEx(ByteBuffer buffer, NativeSize size, int flags, NativeSizeByReference pUsedSize, HNObjectByReference phTlv);

	private static native int BerTlvCreateFromMemoryN(HNObject hStream, int flags, NativeSizeByReference pUsedSize, HNObjectByReference phTlv);

	private static native int BerTlvGetLength(HNObject hTlv, NativeSizeByReference pLength);

	private static native int BerTlvGetMinLengthSize(HNObject hTlv, IntByReference pMinLengthSize);

	private static native int BerTlvGetTag(HNObject hTlv, IntByReference pTag);

	private static native int BerTlvLoadManyFromMemoryEx(ByteBuffer buffer, NativeSize size, int flags, NativeSizeByReference pUsedSize, PointerByReference pphTlvs, IntByReference pTlvCount);

	private static native int BerTlvLoadManyFromMemoryN(HNObject hStream, int flags, NativeSizeByReference pUsedSize, PointerByReference pphTlvs, IntByReference pTlvCount);

	private static native int BerTlvSetMinLengthSize(HNObject hTlv, int minLengthSize);

	private static native int BerTlvTypeOf(HNObjectByReference phType);

	/**
	 * Value for the native flags argument. The ByteBuffer overloads always pass 0, so only
	 * create(int, int) and the NBuffer overloads that take flags can pass it.
	 */
	public static final int FLAG_FF_IS_VALID_FOR_THE_TAG_FIRST_BYTE = 0x0001;

	static {
		Native.register(BERTLV.class, NMedia.NATIVE_LIBRARY);

		// Registers the type-of callback and a factory that wraps handles as BERTLV, together with
		// the PrimitiveBERTLV and ConstructedBERTLV classes, so the framework can build wrappers
		// for handles of this native type.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BERTLV.typeOfReference(phType);
			}
		}, BERTLV.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// false means the reference already held by the handle is taken over rather than
				// incremented.
				return new BERTLV(handle, false);
			}
		}, PrimitiveBERTLV.class, ConstructedBERTLV.class);
	}

	BERTLV(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	public static BERTLV create(int tag) {
		// Delegates with flags 0.
		return create(tag, 0);
	}

	public static BERTLV create(int tag, int flags) {
		HNObjectByReference phTlv = new HNObjectByReference();
		NResult.check(BerTlvCreateEx(tag, flags, phTlv));
		HNObject handle = phTlv.getValue();
		try {
			BERTLV tlv = fromHandle(handle, BERTLV.class);
			// the wrapper now owns the handle
			handle = null;
			return tlv;
		} finally {
			// Runs on both paths. After success handle is null; if fromHandle threw, the still-set
			// handle is released here so the native TLV is not leaked.
			NObject.unref(handle);
		}
	}

	public static BERTLV fromMemory(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phTlv = new HNObjectByReference();
		NativeSizeByReference pUsedSize = new NativeSizeByReference();
		// The outer finally advances the position by the used size even when parsing or wrapping
		// throws. For example, position 10 and 7 consumed bytes leave position 17.
		try {
			// The whole remaining region is offered to the parser, and pUsedSize receives how many
			// bytes it actually consumed.
			NResult.check(BerTlvCreateFromMemoryEx(buffer, new NativeSize(buffer.remaining()), 0, pUsedSize, phTlv));
			HNObject handle = phTlv.getValue();
			try {
				BERTLV tlv = fromHandle(handle, BERTLV.class);
				// the wrapper now owns the handle
				handle = null;
				return tlv;
			} finally {
				NObject.unref(handle);
			}
		} finally {
			((Buffer) buffer).position(buffer.position() + pUsedSize.getValue().intValue());
		}
	}

	public static BERTLV[] loadMany(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		PointerByReference pphTlvs = new PointerByReference();
		IntByReference pTlvCount = new IntByReference();
		NativeSizeByReference pUsedSize = new NativeSizeByReference();
		try {
			// Parses as many TLVs as the native side finds in the remaining bytes, returning a
			// native pointer to their handles and their count.
			NResult.check(BerTlvLoadManyFromMemoryEx(buffer, new NativeSize(buffer.remaining()), 0, pUsedSize, pphTlvs, pTlvCount));
			Pointer ptr = pphTlvs.getValue();
			int length = pTlvCount.getValue();
			NObjectArray<BERTLV> array = null;
			try {
				array = new NObjectArray<>(BERTLV.class, ptr, length);
				return array.getObjectArray();
			} finally {
				// array is still null only when the NObjectArray constructor threw, so the raw
				// handles behind ptr are released with unrefArray. Otherwise the wrapper is
				// disposed after getObjectArray has built the Java array.
				if (array == null) {
					unrefArray(ptr, length);
				} else {
					array.dispose();
				}
			}
		} finally {
			((Buffer) buffer).position(buffer.position() + pUsedSize.getValue().intValue());
		}
	}

	static int typeOfReference(HNObjectByReference phType) {
		// Used by the type-map callback and returns the raw native result code unchecked, unlike
		// nativeTypeOf.
		return BerTlvTypeOf(phType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BerTlvTypeOf(phType));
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

	public int getLength() {
		NativeSizeByReference pLength = new NativeSizeByReference();
		NResult.check(BerTlvGetLength(getHandle(), pLength));
		// The native size is narrowed to int with intValue.
		return pLength.getValue().intValue();
	}

	public int getMinLengthSize() {
		IntByReference pMinLengthSize = new IntByReference();
		NResult.check(BerTlvGetMinLengthSize(getHandle(), pMinLengthSize));
		return pMinLengthSize.getValue();
	}

	public int getTag() {
		IntByReference pTag = new IntByReference();
		NResult.check(BerTlvGetTag(getHandle(), pTag));
		return pTag.getValue();
	}

	@Override
	public final ConstructedBERTLV getOwner() {
		// The owner must be a ConstructedBERTLV or null; any other owner type throws
		// ClassCastException.
		return (ConstructedBERTLV) super.getOwner();
	}

	public void setMinLengthSize(int minLengthSize) {
		NResult.check(BerTlvSetMinLengthSize(getHandle(), minLengthSize));
	}

	public static BERTLV fromMemory(NBuffer buffer) {
		// Delegates with flags 0.
		return fromMemory(buffer, 0);
	}

	public static BERTLV fromMemory(NBuffer buffer, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phTlv = new HNObjectByReference();
		NativeSizeByReference pUsedSize = new NativeSizeByReference();
		// Unlike the ByteBuffer overload, flags are passed through and no Java buffer position is
		// moved afterwards.
		NResult.check(BerTlvCreateFromMemoryN(buffer.getHandle(), flags, pUsedSize, phTlv));
		HNObject handle = phTlv.getValue();
		try {
			BERTLV tlv = fromHandle(handle, BERTLV.class);
			// the wrapper now owns the handle
			handle = null;
			return tlv;
		} finally {
			NObject.unref(handle);
		}
	}

	public static BERTLV[] loadMany(NBuffer buffer) {
		return loadMany(buffer, 0);
	}

	public static BERTLV[] loadMany(NBuffer buffer, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		PointerByReference pphTlvs = new PointerByReference();
		IntByReference pTlvCount = new IntByReference();
		NativeSizeByReference pUsedSize = new NativeSizeByReference();
		// Same as the ByteBuffer loadMany, but with caller flags and no position step; failure
		// cleanup follows the same null-array rule.
		NResult.check(BerTlvLoadManyFromMemoryN(buffer.getHandle(), flags, pUsedSize, pphTlvs, pTlvCount));
		Pointer ptr = pphTlvs.getValue();
		int length = pTlvCount.getValue();
		NObjectArray<BERTLV> array = null;
		try {
			array = new NObjectArray<>(BERTLV.class, ptr, length);
			return array.getObjectArray();
		} finally {
			if (array == null) {
				unrefArray(ptr, length);
			} else {
				array.dispose();
			}
		}
	}

}
