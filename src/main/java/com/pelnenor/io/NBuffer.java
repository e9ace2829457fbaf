package com.pelnenor.io;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NMemoryType;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.Closeable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Map;

/**
 * The {@code NBuffer} wrapper class is the mechanism for passing buffers to and from the
 * unmanaged code.
 */
public final class NBuffer extends NObject {

	static {
		// Registration must run before any native call below, including the getEmpty() call in the
		// later static block.
		Native.register(NBuffer.class, NCore.NATIVE_LIBRARY);
		// The type map lets handles of this native type come back from other calls wrapped as
		// NBuffer.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ohType) {
				return nativeTypeOfRef(ohType);
			}
		}, NBuffer.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBuffer(handle, false);
			}
		});
	}

	private static final ByteBuffer emptyBuffer = ByteBuffer.allocate(0);
	/**
	 * The map is keyed on the ByteBuffer object itself. ByteBuffer.equals and hashCode depend on
	 * the remaining content, so distinct views holding equal bytes must not collide. Only views
	 * that asByteBuffer has registered are found here.
	 */
	private static final Map<ByteBuffer, NBuffer> bufferMap = Collections.synchronizedMap(new WeakIdentityHashMap<ByteBuffer, NBuffer>());

	// The shared empty byte buffer maps to the native empty buffer.
	static {
		bufferMap.put(emptyBuffer, getEmpty());
	}

	private static HNObject create(long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		// The JNI helper takes an int length, so larger sizes are rejected before the cast.
		if (size > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("size too large");
		}
		long elems = NBufferJNI.fromByteArray(null, 0, (int) size);
		return new HNObject(Pointer.createConstant(elems));
	}

	private static HNObject createReadOnly(byte[] array, int arrayOffset, int length) {
		long elems = NBufferJNI.fromByteArray(array, arrayOffset, length);
		return new HNObject(Pointer.createConstant(elems));
	}

	/**
	 * When makeCopy is false, the array elements are obtained through Data and stay held until the
	 * free callback closes Data.
	 */
	private static HNObject createReadWrite(byte[] array, int arrayOffset, int length) {
		Data data = Data.create(array, arrayOffset, length);
		HNCallback freeCallback = NTypes.createCallbackWithCloseableParam(NTypes.getPointerFreeProc(), data);
		try {
			HNObjectByReference localHandle = new HNObjectByReference();
			// A null Data means a null array with offset and length both zero, so a null pointer
			// of size 0 is passed. Otherwise the address is the element base plus the offset: base
			// B and offset 16 give B + 16.
			NResult.check(NBufferCreateFromPtrWithFree(data == null ? null : new Pointer(data.elems + arrayOffset), new NativeSize(length), freeCallback, localHandle));
			return localHandle.getValue();
		} finally {
			NTypes.free(freeCallback);
		}
	}

	public static  NBuffer fromArray(byte[] array) {
		if (array == null) {
			return null;
		}
		return new NBuffer(array);
	}

	public static NBuffer fromByteBuffer(ByteBuffer buffer) {
		if (buffer == null) {
			return null;
		}
		// Only byte buffers returned by asByteBuffer are found. Any other buffer gets a fresh
		// NBuffer over its remaining bytes.
		NBuffer ref = bufferMap.get(buffer);
		if (ref == null) {
			return new NBuffer(buffer);
		}
		// A view whose position is 0 and whose remaining bytes span the full capacity covers the
		// whole native buffer, so the existing handle is reused.
		if (buffer.position() == 0 && buffer.remaining() == buffer.capacity()) {
			HNObject handle = ref.getHandle();
			// The extra reference is owned by the returned object. It is released below only if
			// wrapping fails.
			ref(handle);
			boolean success = false;
			try {
				NBuffer obj = fromHandle(handle, NBuffer.class);
				success = true;
				return obj;
			} finally {
				if (!success) {
					if (handle != null) {
						unref(handle);
					}
				}
			}
		} else {
			// Position and remaining map directly to an offset and size in the native buffer,
			// because the view starts at the buffer's first byte. For example, position 10 and
			// remaining 20 give bytes 10 to 29.
			return new NBuffer(ref, buffer.position(), buffer.remaining());
		}
	}

	public static  NBuffer getEmpty() {
		HNObjectByReference ohObject = new HNObjectByReference();
		NResult.check(NBufferGetEmpty(ohObject));
		HNObject localHandle = ohObject.getValue();
		try {
			NBuffer value = fromHandle(localHandle, true, true, NBuffer.class);
			// After fromHandle takes the handle it is cleared, so the finally block releases it
			// only when wrapping threw.
			localHandle = null;
			return value;
		} finally {
			NObject.unref(localHandle);
		}
	}

	static int nativeTypeOfRef(HNObjectByReference ohType) {
		return NBufferTypeOf(ohType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ohType = new HNObjectByReference();
		NResult.check(NBufferTypeOf(ohType));
		HNObject localHandle = ohType.getValue();
		try {
			NType value = fromHandle(localHandle, true, true, NType.class);
			localHandle = null;
			return value;
		} finally {
			NObject.unref(localHandle);
		}
	}

	/**
	 * Returns a byte buffer view of the native buffer memory.
	 */
	public ByteBuffer asByteBuffer() {
		Pointer ptr = ptr();
		long size = size();
		// An empty native buffer maps to the shared emptyBuffer, which the static block already
		// links to the native empty buffer.
		if ((ptr == null || Pointer.nativeValue(ptr) == 0) && size == 0) {
			return emptyBuffer;
		} else {
			// Each call creates a new view and registers it, so fromByteBuffer can map the view
			// back to this buffer instead of wrapping its bytes again.
			ByteBuffer byteBuffer = ptr.getByteBuffer(0, size).order(ByteOrder.nativeOrder());
			bufferMap.put(byteBuffer, this);
			return byteBuffer;
		}
	}

	private NBuffer(HNObject handle, boolean voidOrNull) {
		super(handle, voidOrNull);
	}

	/**
	 * Copies bytes from specified source buffer to destination buffer.
	 *
	 * @param srcBuffer  Non-null source buffer.
	 * @param srcOffset  Zero-based offset in source buffer of the first byte to be copied.
	 * @param dstBuffer  Non-null destination buffer.
	 * @param dstOffset  Zero-based offset in destination buffer to where bytes are to be copied.
	 * @param size       Number of bytes to be copied.
	 */
	public void copy(NBuffer srcBuffer, long srcOffset, NBuffer dstBuffer, long dstOffset, long size) {
		if (srcBuffer == null) {
			throw new NullPointerException("srcBuffer");
		}
		if (srcOffset < 0) {
			throw new IllegalArgumentException("srcOffset is less than zero");
		}
		if (dstBuffer == null) {
			throw new NullPointerException("dstBuffer");
		}
		if (dstOffset < 0) {
			throw new IllegalArgumentException("dstOffset is less than zero");
		}
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NBufferCopy(srcBuffer.getHandle(), new NativeSize(srcOffset), dstBuffer.getHandle(), new NativeSize(dstOffset), new NativeSize(size)));
	}

	/**
	 * Copies data from the specified native memory into this buffer at the specified offset.
	 *
	 * @param srcBuffer Source memory.
	 * @param srcBufferSize Size of the source memory.
	 * @param offset Zero-based offset in this buffer to where bytes are to be copied.
	 */
	public void copyFrom(Pointer srcBuffer, long srcBufferSize, long offset) {
		if (srcBufferSize < 0) {
			throw new IllegalArgumentException("srcBufferSize is less than zero");
		}
		if (offset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		NResult.check(NBufferCopyFromPtr(getHandle(), srcBuffer, new NativeSize(srcBufferSize), new NativeSize(offset)));
	}

	/**
	 * Copies the remaining bytes of the specified byte buffer into this buffer.
	 *
	 * @param srcBuffer  a byte buffer from which bytes are to be read.
	 * @param offset Zero-based offset in this buffer to where bytes are to be copied.
	 */
	public void copyFrom(ByteBuffer srcBuffer, long offset) {
		if (srcBuffer == null) {
			throw new NullPointerException("srcBuffer");
		}
		if (offset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		NResult.check(NBufferCopyFromPtr(getHandle(), srcBuffer, new NativeSize(srcBuffer.remaining()), new NativeSize(offset)));
		((Buffer) srcBuffer).position(srcBuffer.limit());
	}

	/**
	 * This buffer is copied to destination buffer.
	 *
	 * @param dstBuffer  Non-null destination buffer.
	 * @param dstOffset  Zero-based offset in destination buffer to where bytes are to be copied.
	 * */
	public void copyTo(NBuffer dstBuffer, long dstOffset) {
		if (dstBuffer == null) {
			throw new NullPointerException("dstBuffer");
		}
		if (dstOffset < 0) {
			throw new IllegalArgumentException("dstOffset is less than zero");
		}
		NResult.check(NBufferCopyTo(getHandle(), dstBuffer.getHandle(), new NativeSize(dstOffset)));
	}

	/**
	 * This buffer is copied to the provided destination memory.
	 *
	 * @param dstBuffer Destination memory.
	 * @param dstBufferSize Size of the destination memory.
	 */
	public void copyTo(Pointer dstBuffer, long dstBufferSize) {
		if (dstBufferSize < 0) {
			throw new IllegalArgumentException("dstBufferSize is less than zero");
		}
		NResult.check(NBufferCopyToPtr(getHandle(), dstBuffer, new NativeSize(dstBufferSize)));
	}

	/**
	 * This buffer is copied to the provided destination buffer.
	 *
	 * @param dstBuffer Non-null destination buffer.
	 */
	public void copyTo(ByteBuffer dstBuffer) {
		if (dstBuffer == null) {
			throw new NullPointerException("dstBuffer");
		}
		// The destination capacity passed is the byte buffer's remaining count.
		NResult.check(NBufferCopyToPtr(getHandle(), dstBuffer, new NativeSize(dstBuffer.remaining())));
		((Buffer) dstBuffer).position(dstBuffer.position() + (int) size());
	}

	/**
	 * Copies specified amount of bytes from the internal buffer into the provided destination memory area.
	 *
	 * @param offset Zero-based offset of the first byte in the internal buffer to copy from.
	 * @param dstBuffer Pointer to a destination memory area.
	 * @param dstBufferSize Size of a destination memory area.
	 * @param size Amount of bytes to copy.
	 */
	public void copyTo(long offset, Pointer dstBuffer, long dstBufferSize, long size) {
		if (offset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		if (dstBufferSize < 0) {
			throw new IllegalArgumentException("dstBufferSize is less than zero");
		}
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NBufferCopyToPtrRange(getHandle(), new NativeSize(offset), dstBuffer, new NativeSize(dstBufferSize), new NativeSize(size)));
	}

	/**
	 * Copies internal buffer range of the specified starting offset and total size to the provided destination buffer.
	 *
	 * @param offset Zero-based offset of the first byte in the internal buffer to copy from.
	 * @param dstBuffer Byte buffer to which bytes are to be written.
	 * @param size Amount of bytes to copy.
	 */
	public void copyTo(long offset, ByteBuffer dstBuffer, long size) {
		if (offset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		if (dstBuffer == null) {
			throw new NullPointerException("dstBuffer");
		}
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NBufferCopyToPtrRange(getHandle(), new NativeSize(offset), dstBuffer, new NativeSize(dstBuffer.remaining()), new NativeSize(size)));
		((Buffer) dstBuffer).position(dstBuffer.position() + (int) size);
	}

	/**
	 * Returns a pointer to the beginning of the actual data buffer.
	 * @see #size()
	 * @see #toByteArray()
	 */
	public Pointer ptr() {
		PointerByReference localPtr = new PointerByReference();
		NResult.check(NBufferGetPtr(getHandle(), localPtr));
		return localPtr.getValue();
	}

	/**
	 * Returns size of the buffer.
	 * @see #ptr()
	 * @see #toByteArray()
	 * @return Size of the buffer.
	 */
	public long size() {
		NativeSizeByReference localSize = new NativeSizeByReference();
		NResult.check(NBufferGetSize(getHandle(), localSize));
		return localSize.getValue().longValue();
	}

	/**
	 * Converts the buffer to a byte array.
	 * @see #ptr()
	 * @see #size()
	 */
	public byte[] toByteArray() {
		long size = size();
		// A Java array cannot hold more than Integer.MAX_VALUE bytes.
		if (size > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		byte[] array = new byte[(int) size];
		copyTo(ByteBuffer.wrap(array));
		return array;
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class with the buffer of initially specified size.
	 *
	 * @param size Size of the data buffer.
	 */
	public NBuffer(long size) {
		super(create(size), true);
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class with data from the provided memory buffer.
	 *
	 * @param buffer Data buffer.
	 * @param size Size of the data buffer.
	 */
	public NBuffer(Pointer buffer, long size) {
		// This constructor always asks the native side to copy the memory.
		super(create(buffer, size, true), true);
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class.
	 *
	 * @param array  Buffer or {@code null}.
	 */
	public NBuffer(byte[] array) {
		// With no copy requested, the array's elements are shared with the native buffer.
		super(create(array, 0, array == null ? 0 : array.length, false), true);
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class.
	 *
	 * @param array  Buffer or {@code null}.
	 * @param makeCopy If {@code true}, then a copy of {@code array} will be made.
	 *        Otherwise {@code array} will be used as internal buffer, and must not be modified later.
	 */
	public NBuffer(byte[] array, boolean makeCopy) {
		super(create(array, 0, array == null ? 0 : array.length, makeCopy), true);
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class.
	 *
	 * @param array Buffer.
	 * @param arrayOffset Zero-based offset in {@code array} where the data starts.
	 * @param length Length of the data.
	 */
	public NBuffer(byte[] array, int arrayOffset, int length) {
		super(create(array, arrayOffset, length, false), true);
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class.
	 *
	 * @param array Buffer.
	 * @param arrayOffset Zero-based offset in {@code array} where the data starts.
	 * @param length Length of the data.
	 * @param makeCopy If {@code true}, then a copy of {@code array} will be made.
	 *        Otherwise {@code array} will be used as internal buffer, and must not be modified later.
	 */
	public NBuffer(byte[] array, int arrayOffset, int length, boolean makeCopy) {
		super(create(array, arrayOffset, length, makeCopy), true);
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class using specified native buffer.
	 *
	 * @param buffer Native buffer.
	 * @param size Size of the buffer.
	 * @param memoryType Type of the buffer.
	 */
	public NBuffer(Pointer buffer, long size, NMemoryType memoryType) {
		super(create(buffer, size, memoryType), true);
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class using specified native buffer.
	 *
	 * @param buffer Native buffer.
	 * @param size Size of the buffer.
	 * @param makeCopy If {@code true}, then a copy of {@code buffer} will be made.
	 */
	public NBuffer(Pointer buffer, long size, boolean makeCopy) {
		super(create(buffer, size, makeCopy), true);
	}

	private static HNObject create(Pointer buffer, long size, boolean makeCopy) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference ohBuffer = new HNObjectByReference();
		NResult.check(NBufferCreateFromPtr(buffer, new NativeSize(size), makeCopy, ohBuffer));
		return ohBuffer.getValue();
	}

	private static HNObject create(Pointer buffer, long size, NMemoryType memoryType) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference ohBuffer = new HNObjectByReference();
		NResult.check(NBufferCreateFromPtrEx(buffer, new NativeSize(size), memoryType.getValue(), ohBuffer));
		return ohBuffer.getValue();
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class over the remaining bytes of the specified byte buffer.
	 *
	 * @param buffer Non-null buffer.
	 */
	public NBuffer(ByteBuffer buffer) {
		super(create(buffer), true);
	}

	/**
	 * Initializes a new instance of the {@code NBuffer} class referencing a range of the specified source buffer.
	 *
	 * @param srcBuffer A non-null source buffer.
	 * @param srcOffset A offset which determines a starting position within the source buffer.
	 * @param size The length of the referenced range.
	 */
	public NBuffer(NBuffer srcBuffer, long srcOffset, long size) {
		super(create(srcBuffer, srcOffset, size), true);
	}

	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		// Heap buffers go through their backing array. ByteBuffer.array() throws for read-only
		// buffers and for buffers without an accessible array.
		if (!buffer.isDirect()) {
			return createReadWrite(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
		}
		// The byte buffer is passed as the callback parameter.
		HNCallback freeCallback = NTypes.createCallback(NTypes.getPointerFreeProc(), buffer);
		try {
			HNObjectByReference localHandle = new HNObjectByReference();
			NResult.check(NBufferCreateFromPtrWithFree(Native.getDirectBufferPointer(buffer).share(buffer.position()), new NativeSize(buffer.remaining()), freeCallback, localHandle));
			return localHandle.getValue();
		} finally {
			NTypes.free(freeCallback);
		}
	}

	private static HNObject create(byte[] array, int arrayOffset, int length, boolean makeCopy) {
		// makeCopy selects the createReadOnly path, and otherwise the shared, held-array path.
		if (makeCopy) {
			return createReadOnly(array, arrayOffset, length);
		} else {
			return createReadWrite(array, arrayOffset, length);
		}
	}

	private static HNObject create(NBuffer buffer, long offset, long size) {
		if (buffer == null) {
			throw new NullPointerException("srcBuffer");
		}
		if (offset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference localHandle = new HNObjectByReference();
		NResult.check(NBufferCreateFromBuffer(buffer.getHandle(), new NativeSize(offset), new NativeSize(size), localHandle));
		return localHandle.getValue();
	}

	private static final class Data implements Closeable {
		public final long elems;
		private byte[] array;

		private Data(byte[] array) {
			this.array = array;
			this.elems = NBufferJNI.getByteArrayElements(array);
		}

		public static Data create(byte[] array, int arrayOffset, int length) {
			if (arrayOffset < 0) {
				throw new IllegalArgumentException("arrayOffset is less than zero");
			}
			if (length < 0) {
				throw new IllegalArgumentException("length is less than zero");
			}
			// This rejects arrayOffset + length overflowing int. An offset of 2,000,000,000 with a
			// length of 200,000,000 would exceed 2,147,483,647.
			if ((Integer.MAX_VALUE - length) < arrayOffset) {
				throw new ArithmeticException();
			}
			// A null array counts as length 0, so it passes only when offset and length are both
			// zero.
			if ((arrayOffset + length) > (array == null ? 0 : array.length)) {
				throw new IllegalArgumentException("arrayOffset plus length is greater than array length");
			}
			if (array == null) {
				return null;
			}
			return new Data(array);
		}

		@Override
		public void close() {
			// Clearing array makes a second close a no-op, so the elements are released once.
			if (elems != 0 && array != null) {
				NBufferJNI.releaseByteArrayElements(array, elems);
				array = null;
			}
		}
	}

	private static native int NBufferCreate(NativeSize size, HNObjectByReference ohBuffer);
	private static native int NBufferCreateFromBuffer(HNObject hBuffer, NativeSize offset, NativeSize size, HNObjectByReference ohBuffer);
	private static native int NBufferCreateFromPtr(Pointer buffer, NativeSize size, boolean makeCopy, HNObjectByReference ohBuffer);
	private static native int NBufferCreateFromPtrEx(Pointer buffer, NativeSize size, int memoryType, HNObjectByReference ohBuffer);
	private static native int NBufferCreateFromPtrWithFree(Pointer buffer, NativeSize size, HNCallback pFree, HNObjectByReference ohBufferDst);
	private static native int NBufferCopy(HNObject hSrcBuffer, NativeSize srcOffset, HNObject hDstBuffer, NativeSize dstOffset, NativeSize size);
	private static native int NBufferCopyFromPtr(HNObject hBuffer, Pointer srcBuffer, NativeSize srcBufferSize, NativeSize offset);
	private static native int NBufferCopyToPtr(HNObject hBuffer, Pointer dstBuffer, NativeSize dstBufferSize);
	private static native int NBufferCopyToPtrRange(HNObject hBuffer, NativeSize offset, Pointer dstBuffer, NativeSize dstBufferSize, NativeSize size);
	private static native int NBufferGetPtr(HNObject hBuffer, PointerByReference pValue);
	private static native int NBufferGetSize(HNObject hBuffer, NativeSizeByReference pValue);
	private static native int NBufferCopyFromPtr(HNObject hBuffer, ByteBuffer srcBuffer, NativeSize srcBufferSize, NativeSize offset);
	private static native int NBufferCopyToPtr(HNObject hBuffer, ByteBuffer dstBuffer, NativeSize dstBufferSize);
	private static native int NBufferCopyToPtrRange(HNObject hBuffer, NativeSize offset, ByteBuffer dstBuffer, NativeSize dstBufferSize, NativeSize size);
	private static native int NBufferCopyTo(HNObject hSrcBuffer, HNObject hDstBuffer, NativeSize dstOffset);
	private static native int NBufferGetEmpty(HNObjectByReference ohObject);
	private static native int NBufferTypeOf(HNObjectByReference ohType);
}
