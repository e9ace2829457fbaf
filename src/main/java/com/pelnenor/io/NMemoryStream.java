/*
 * Creates and wraps a native in-memory stream through JNA direct-mapped functions, adding
 * capacity, backing-buffer and raw position-pointer access to the NStream channel wrapper. Each
 * public constructor calls one of the private static create overloads. That overload validates its
 * arguments, calls a native create function, checks the result code with NResult.check and returns
 * the new handle, which goes to the private constructor with addRef true. Handles that come back
 * through the type map are wrapped with addRef false instead. Byte arrays and ByteBuffers are
 * first turned into a temporary NBuffer, which is disposed in a finally block after the create
 * call.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class NMemoryStream extends NStream {
	// static constructor
	static {
		// Direct-maps the static native declarations of this class to the core library; this has
		// to happen in the static initializer, before any of them is called.
		Native.register(NMemoryStream.class, NCore.NATIVE_LIBRARY);

		// Registers with NTypeMap how to query the native type of memory streams and how to wrap
		// an existing handle; this factory passes addRef false, unlike the public constructors.
		NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference valueRef) {
				return NMemoryStreamTypeOf(valueRef);
			}
		}, NMemoryStream.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMemoryStream(handle, false);
			}
		});

	}

	// native methods
	private static native int NMemoryStreamCreate(HNObjectByReference stream);

	private static native int NMemoryStreamCreateWithCapacity(NativeSize capacity, HNObjectByReference stream);

	private static native int NMemoryStreamCreateFromBufferN(HNObject buffer, int access, boolean ownsBuffer, HNObjectByReference stream);

	private static native int NMemoryStreamGetBuffer(HNObject stream, HNObjectByReference buffer);

	private static native int NMemoryStreamGetCapacity(HNObject stream, NativeSizeByReference capacity);

	private static native int NMemoryStreamGetPositionPtr(HNObject stream, PointerByReference value);

	private static native int NMemoryStreamSetCapacity(HNObject stream, NativeSize value);

	private static native int NMemoryStreamSetPositionPtr(HNObject stream, Pointer value);

	private static native int NMemoryStreamTypeOf(HNObjectByReference type);

	private static native int NMemoryStreamWriteTo(HNObject stream, HNObject target);

	// static methods
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NMemoryStreamTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		// Once fromHandle returns, handle is set to null, so the finally block gives unref null;
		// unref receives the live handle only when wrapping throws.
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	// private static methods
	private static HNObject create() {
		HNObjectByReference memoryStreamRef = new HNObjectByReference();
		NResult.check(NMemoryStreamCreate(memoryStreamRef));
		return memoryStreamRef.getValue();
	}

	private static HNObject create(NBuffer buffer, NFileAccess fileAccess, boolean ownsBuffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		if (fileAccess == null) {
			throw new NullPointerException("access");
		}
		HNObjectByReference memoryStreamRef = new HNObjectByReference();
		NResult.check(NMemoryStreamCreateFromBufferN(buffer.getHandle(), fileAccess.getValue(), ownsBuffer, memoryStreamRef));
		return memoryStreamRef.getValue();
	}

	private static HNObject create(long capacity) {
		// Negative capacities are rejected before a NativeSize is built, so create(-1) throws
		// IllegalArgumentException and no native call is made.
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity is less than zero");
		}
		HNObjectByReference memoryStreamRef = new HNObjectByReference();
		NResult.check(NMemoryStreamCreateWithCapacity(new NativeSize(capacity), memoryStreamRef));
		return memoryStreamRef.getValue();
	}

	private static HNObject create(byte[] array, boolean writable) {
		// The NBuffer is only a temporary wrapper: ownsBuffer false is passed, and the wrapper is
		// disposed in finally whether or not the native create succeeds; writable true maps to
		// READ_WRITE and false to READ.
		NBuffer buffer = NBuffer.fromArray(array);
		try {
			return create(buffer, writable ? NFileAccess.READ_WRITE : NFileAccess.READ, false);
		} finally {
			if (buffer != null) {
				buffer.dispose();
			}
		}
	}

	private static HNObject create(ByteBuffer buffer, boolean writable) {
		NBuffer nBuffer = NBuffer.fromByteBuffer(buffer);
		try {
			return create(nBuffer, writable ? NFileAccess.READ_WRITE : NFileAccess.READ, false);
		} finally {
			if (nBuffer != null) {
				nBuffer.dispose();
			}
		}
	}

	// properties
	public long capacity() {
		NativeSizeByReference capacity = new NativeSizeByReference();
		NResult.check(NMemoryStreamGetCapacity(getHandle(), capacity));
		// The native size-typed capacity is widened to long for Java callers.
		return capacity.getValue().longValue();
	}

	public NBuffer getBuffer() {
		HNObjectByReference method = new HNObjectByReference();
		NResult.check(NMemoryStreamGetBuffer(getHandle(), method));
		HNObject handle = method.getValue();
		try {
			// Same hand-off as nativeTypeOf: handle is cleared after wrapping, so unref gets the
			// handle only on failure.
			NBuffer buffer = fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Reports the current position as a raw native pointer rather than as an offset; the
	 * positionPtr(Pointer) setter passes a pointer back without any Java-side check.
	 */
	public Pointer positionPtr() {
		PointerByReference ptr = new PointerByReference();
		NResult.check(NMemoryStreamGetPositionPtr(getHandle(), ptr));
		return ptr.getValue();
	}

	// methods
	public void writeTo(NStream stream) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		// The native result code goes through checkUnchecked, checkIO and checkAll in that order,
		// which is how this method can surface an IOException.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMemoryStreamWriteTo(getHandle(), stream.getHandle()))));
	}

	// private constructors
	private NMemoryStream(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	// constructors
	public NMemoryStream() {
		this(create(), true);
	}

	public NMemoryStream(long capacity) {
		this(create(capacity), true);
	}

	public NMemoryStream(byte[] array) {
		this(create(array, true), true);
	}

	public NMemoryStream(byte[] array, boolean writable) {
		this(create(array, writable), true);
	}

	public NMemoryStream(ByteBuffer buffer) {
		this(create(buffer, true), true);
	}

	public NMemoryStream(ByteBuffer buffer, boolean writable) {
		this(create(buffer, writable), true);
	}

	public NMemoryStream(NBuffer buffer) {
		// With no access flag an NBuffer gets READ access, whereas the one-argument byte[] and
		// ByteBuffer constructors pass writable true and get READ_WRITE.
		this(create(buffer, NFileAccess.READ, false), true);
	}

	public NMemoryStream(NBuffer buffer, boolean writable) {
		this(create(buffer, writable ? NFileAccess.READ_WRITE : NFileAccess.READ, false), true);
	}

	public NMemoryStream(NBuffer buffer, NFileAccess fileAccess, boolean ownsBuffer) {
		this(create(buffer, fileAccess, ownsBuffer), true);
	}

	// property setters
	public void capacity(long capacity) {
		// Same non-negative rule as create(long); zero passes.
		if (capacity < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		NResult.check(NMemoryStreamSetCapacity(getHandle(), new NativeSize(capacity)));
	}

	public void positionPtr(Pointer value) {
		NResult.check(NMemoryStreamSetPositionPtr(getHandle(), value));
	}

}
