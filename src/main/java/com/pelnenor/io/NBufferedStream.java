package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A {@code NBufferedStream} adds a buffering layer to another stream.
 */
public final class NBufferedStream extends NStream {

	static {
		// Registration must precede any native call. The type map lets native handles of this type
		// be wrapped as NBufferedStream.
		Native.register(NBufferedStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ohType) {
				return nativeTypeOfRef(ohType);
			}
		}, NBufferedStream.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBufferedStream(handle, false);
			}
		});
	}

	/**
	 * The null check runs before any native call, so no handle is created for a missing stream.
	 */
	private static HNObject create(NStream stream) {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference localHandle = new HNObjectByReference();
		NResult.check(NBufferedStreamCreate(stream.getHandle(), localHandle));
		return localHandle.getValue();
	}

	static int nativeTypeOfRef(HNObjectByReference ohType) {
		return NBufferedStreamTypeOf(ohType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ohType = new HNObjectByReference();
		NResult.check(NBufferedStreamTypeOf(ohType));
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
	 * The type map uses this constructor for handles returned by native calls.
	 */
	private NBufferedStream(HNObject handle, boolean voidOrNull) {
		super(handle, voidOrNull);
	}

	/**
	 * Initializes a new instance of {@code NBufferedStream} by wrapping another stream into it.
	 *
	 * @param stream The underlying stream.
	 */
	public NBufferedStream(NStream stream) {
		// The handle is created before delegating, so creation failures throw before any object
		// exists.
		this(create(stream), true);
	}

	/**
	 * Initializes a new instance of {@code NBufferedStream} by wrapping another stream into it
	 * with specified buffer size.
	 *
	 * @param stream The underlying stream for which buffering is provided.
	 * @param bufferSize The size of the buffer, in bytes.
	 */
	public NBufferedStream(NStream stream, int bufferSize) {
		this(create(stream, bufferSize), true);
	}

	private static HNObject create(NStream stream, int bufferSize) {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		// A negative size is rejected here because NativeSize cannot represent one. Zero is passed
		// through to the native call.
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		HNObjectByReference localHandle = new HNObjectByReference();
		NResult.check(NBufferedStreamCreateWithBufferSize(stream.getHandle(), new NativeSize(bufferSize), localHandle));
		return localHandle.getValue();
	}

	private static native int NBufferedStreamCreate(HNObject hStream, HNObjectByReference ohBufferedStream);
	private static native int NBufferedStreamCreateWithBufferSize(HNObject hStream, NativeSize bufferSize, HNObjectByReference ohBufferedStream);
	private static native int NBufferedStreamTypeOf(HNObjectByReference ohType);
}
