package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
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
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;

/**
 * Java wrapper over a native simple TLV object. Each instance holds a native handle: the public
 * constructors create or parse one and pass true for claimHandle, while handles coming from the
 * native type map are wrapped with false.
 */
public final class SimpleTLV extends NObject implements Cloneable {

static {
	// Binds the native methods, then maps the native TLV type to this class so the runtime can
	// wrap handles of that type as SimpleTLV.
	Native.register(SimpleTLV.class, NMedia.NATIVE_LIBRARY);
	NTypeMap.add(new NCore.NativeTypeOf() {

		@Override
		public int typeOf(HNObjectByReference typeHandle) {
			return SimpleTLV.typeOf63(typeHandle);
		}
	}, SimpleTLV.class, new NObject.FromHandle() {

		@Override
		public NObject fromHandle(HNObject handle) {
			// Uses false for claimHandle, unlike the public constructors, which pass true for
			// handles they create themselves.
			return new SimpleTLV(handle, false);
		}
	});
}

private static HNObject create(int tag, int flags) {
		HNObjectByReference handle = new HNObjectByReference();
		// The int tag is narrowed to short before it becomes an NByte, so high bits are dropped:
		// 65541 (0x10005) becomes 5.
		NResult.check(SimpleTlvCreateEx(new NByte((short)tag), flags, handle));
		return handle.getValue();
}

/**
* Creates a new TLV structure.
* @param tag Tag value.
* @param flags Creation flags.
*/
private static native int SimpleTlvCreateEx(NByte tag, int flags, HNObjectByReference tlvHandle);

/**
 * Parses consecutive TLV structures from the buffer's remaining bytes. Afterwards the buffer
 * position has moved past the bytes the native reader consumed.
 */
public static SimpleTLV[] loadMany(java.nio.ByteBuffer buffer) {
	if (buffer == null) {
		throw new NullPointerException("buffer");
	}
	PointerByReference pTlvs = new PointerByReference();
	IntByReference count = new IntByReference();
	NativeSizeByReference pBytesRead = new NativeSizeByReference();
	
	// The outer finally moves the buffer position by the bytes read even when the native call or
	// the wrapping throws.
	try {
		// Only buffer.remaining() bytes are offered to the native reader.
		NResult.check(SimpleTlvLoadManyFromMemoryEx(buffer, new NativeSize(buffer.remaining()), 0, pBytesRead, pTlvs, count));
		Pointer ptrTlvs = pTlvs.getValue();
		int nt = count.getValue();
		NObjectArray<SimpleTLV> arr = null;
		// If the NObjectArray constructor throws, arr stays null and the raw native array is
		// released with unrefArray. Otherwise arr.dispose() releases it after the Java objects
		// have been taken out.
		try {
			arr = new NObjectArray<SimpleTLV>(SimpleTLV.class, ptrTlvs, nt);
			return arr.getObjectArray();
		} finally {
			if (arr == null) {
				NObject.unrefArray(ptrTlvs, nt);
			} else {
				arr.dispose();
			}
		}
	} finally {
		// Advance the buffer past the bytes consumed by the native reader.
		buffer.position(buffer.position() + pBytesRead.getValue().intValue());
	}
}

/**
* Loads TLV structures from memory.
* @param address Memory where TLV objects are located.
* @param size Size of the memory location.
* @param flags Loading flags.
* @param bytesRead When the function returns, this parameter contains the size of data read from memory.
* @param array When the function returns, this parameter contains the pointer to array of TLV objects.
* @param count When the function returns, this parameter contains the number of objects in {@code array}.
*/
private static native int SimpleTlvLoadManyFromMemoryEx(ByteBuffer address, NativeSize size, int flags, NativeSizeByReference bytesRead, PointerByReference array, IntByReference count);

/**
 * Hook for the type-map registration in the static block; it must stay callable from there.
 */
static int typeOf63(HNObjectByReference typeHandle) {
	return SimpleTlvTypeOf(typeHandle);
}

private static native int SimpleTlvTypeOf(HNObjectByReference typeHandle);

/**
 * If wrapping the type handle throws, the raw handle is unreferenced so it does not leak.
 */
public static NType nativeTypeOf() {
	HNObjectByReference typeHandle = new HNObjectByReference();
	NResult.check(SimpleTlvTypeOf(typeHandle));
	NType type = null;
	boolean state = false;
	try {
		type = NObject.fromHandle(typeHandle.getValue(), true, true, NType.class);
		state = true;
	} finally {
		if (!state) {
			NObject.unref(typeHandle.getValue());
		}
	}
	NObject.unref(null);
	return type;
}

private static native int SimpleTlvGetLength(HNObject handle, NativeSizeByReference value);

/**
 * The native size is narrowed to int by intValue().
 */
public int getLength() {
	NativeSizeByReference value = new NativeSizeByReference();
	NResult.check(SimpleTlvGetLength(getHandle(), value));
	return value.getValue().intValue();
}

private static native int SimpleTlvGetTag(HNObject handle, ByteByReference value);

/**
 * The tag comes back as a signed Java byte, so tags above 127 read as negative: 0xC8 reads as -56.
 */
public byte getTag() {
	ByteByReference value = new ByteByReference();
	NResult.check(SimpleTlvGetTag(getHandle(), value));
	return value.getValue();
}

private static native int SimpleTlvGetValueN(HNObject handle, HNObjectByReference value);

private static native int SimpleTlvLoadManyFromMemoryN(HNObject handle, int flags, NativeSizeByReference bytesRead, PointerByReference array, IntByReference count);

private static native int SimpleTlvGetUseThreeByteLengthAlways(HNObject handle, BooleanByReference $useThreeByteLengthAlways);

/**
* Indicates whether the length of the object is always stored in three bytes.
*/
public boolean isUseThreeByteLengthAlways() {
	BooleanByReference $useThreeByteLengthAlways = new BooleanByReference();
	NResult.check(SimpleTlvGetUseThreeByteLengthAlways(getHandle(), $useThreeByteLengthAlways));
	return $useThreeByteLengthAlways.getValue();
}

private static native int SimpleTlvSetUseThreeByteLengthAlways(HNObject handle, boolean useThreeByteLengthAlways);

/**
* @see #isUseThreeByteLengthAlways()
*/
public void setUseThreeByteLengthAlways(boolean useThreeByteLengthAlways) {
	NResult.check(SimpleTlvSetUseThreeByteLengthAlways(getHandle(), useThreeByteLengthAlways));
}

private static native int SimpleTlvSetValueN(HNObject handle, HNObject value);

/**
 * Wraps the returned buffer handle. If wrapping throws, the handle is unreferenced instead.
 */
public com.pelnenor.io.NBuffer getValue() {
	HNObjectByReference value = new HNObjectByReference();
	NResult.check(SimpleTlvGetValueN(getHandle(), value));
	com.pelnenor.io.NBuffer retVal = null;
	boolean state = false;
	try {
		retVal = NObject.fromHandle(value.getValue(), true, true, com.pelnenor.io.NBuffer.class);
		state = true;
	} finally {
		if (!state) {
			NObject.unref(value.getValue());
		}
	}
	NObject.unref(null);
	return retVal;
}

/**
* Sets value of current TLV structure.
* @param value
*/
public void setValue(com.pelnenor.io.NBuffer value) {
	// Null is rejected here, before getHandle() would be called on it.
	if (value == null) {
		throw new NullPointerException("value");
	}
	NResult.check(SimpleTlvSetValueN(getHandle(), value.getHandle()));
}

private SimpleTLV(HNObject handle, boolean claimHandle) {
	super(handle, claimHandle);
}

/**
* Creates a new TLV structure.
* @param tag Tag value.
*/
public SimpleTLV(int tag) {
	// Same as SimpleTLV(tag, 0).
	this(create(tag, 0), true);
}

/**
* Creates a new TLV structure.
* @param tag Tag value.
* @param flags Creation flags.
*/
public SimpleTLV(int tag, int flags) {
	this(create(tag, flags), true);
}

/**
 * The ByteBuffer position advances by the bytes consumed even when the native call fails. The
 * bytes after one TLV stay in place for the next read.
 */
private static HNObject create(java.nio.ByteBuffer buffer) {
	if (buffer == null) {
		throw new NullPointerException("buffer");
	}
	HNObjectByReference handle = new HNObjectByReference();
	NativeSizeByReference pBytesRead = new NativeSizeByReference();
	try {
		NResult.check(SimpleTlvCreateFromMemoryEx(buffer, new NativeSize(buffer.remaining()), 0, pBytesRead, handle));
		return handle.getValue();
	} finally {
		// Advance the buffer past the bytes consumed by the native reader.
		buffer.position(buffer.position() + pBytesRead.getValue().intValue());
	}
}

/**
* Creates a TLV object from memory.
* @param address Memory where the TLV object is located.
* @param size Size of the memory location.
* @param flags Loading flags.
* @param bytesRead When the function returns, this parameter contains the size of data read from memory.
* @param tlvHandle When the function returns, this is a pointer to newly created object.
*/
private static native int SimpleTlvCreateFromMemoryEx(ByteBuffer address, NativeSize size, int flags, NativeSizeByReference bytesRead, HNObjectByReference tlvHandle);

/**
* Creates a TLV structure from memory.
* @param buffer Memory where the TLV object is located.
*/
public SimpleTLV(java.nio.ByteBuffer buffer) {
	this(create(buffer), true);
}

/**
 * NBuffer has no position to advance, so the bytes-read count is not applied to the buffer.
 */
private static HNObject create(com.pelnenor.io.NBuffer buffer, int flags) {
	if (buffer == null) {
		throw new NullPointerException("buffer");
	}
	HNObjectByReference handle = new HNObjectByReference();
	NativeSizeByReference pBytesRead = new NativeSizeByReference();
	NResult.check(SimpleTlvCreateFromMemoryN(buffer.getHandle(), flags, pBytesRead, handle));
	return handle.getValue();
}

private static native int SimpleTlvCreateFromMemoryN(HNObject value, int flags, NativeSizeByReference bytesRead, HNObjectByReference tlvHandle);

/**
* Creates a TLV structure from memory.
* @param value NBuffer that contains data in TLV format.
*/
public SimpleTLV(com.pelnenor.io.NBuffer value) {
	// Same as SimpleTLV(value, 0).
	this(create(value, 0), true);
}

/**
* Creates a TLV structure from memory.
* @param value NBuffer that contains data in TLV format.
* @param flags Loading flags.
*/
public SimpleTLV(com.pelnenor.io.NBuffer value, int flags) {
	this(create(value, flags), true);
}

/**
* Loads TLV structures from memory.
* @param value NBuffer that contains data in TLV format.
* @return array of TLV objects.
*/
public static SimpleTLV[] loadMany(com.pelnenor.io.NBuffer value) {
	return loadMany(value, 0);
}

/**
* Loads TLV structures from memory.
* @param value NBuffer that contains data in TLV format.
* @param flags Loading flags.
* @return array of TLV objects.
*/
public static SimpleTLV[] loadMany(com.pelnenor.io.NBuffer value, int flags) {
	if (value == null) {
		throw new NullPointerException("buffer");
	}
	PointerByReference pTlvs = new PointerByReference();
	IntByReference count = new IntByReference();
	NativeSizeByReference pBytesRead = new NativeSizeByReference();
	// Unlike the ByteBuffer overload, this one moves no position. On success the native array is
	// released the same way as in the other loadMany.
	NResult.check(SimpleTlvLoadManyFromMemoryN(value.getHandle(), flags, pBytesRead, pTlvs, count));
		Pointer ptrTlvs = pTlvs.getValue();
		int nt = count.getValue();
		NObjectArray<SimpleTLV> arr = null;
		try {
			arr = new NObjectArray<SimpleTLV>(SimpleTLV.class, ptrTlvs, nt);
			return arr.getObjectArray();
		} finally {
			if (arr == null) {
				NObject.unrefArray(ptrTlvs, nt);
			} else {
				arr.dispose();
			}
		}
}

}
