/*
 * Collects static helpers for native IO types. They register native type lookups with NTypeMap,
 * convert between ByteOrder and integer codes, and return the native types of ByteOrder and of the
 * IO types group. The private constructor keeps the class from being instantiated.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.nio.ByteOrder;

public final class NIOTypes {

	static {
		Native.register(NIOTypes.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return byteOrderTypeOf(reference);
			}
		}, ByteOrder.class);
		// A single lookup through NIOTypesTypeOf is registered for this class together with
		// NSeekOrigin, NFileMode, NFileAccess and NFileShare, while ByteOrder gets its own lookup.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return ioTypesTypeOf(reference);
			}
		}, NIOTypes.class, NSeekOrigin.class, NFileMode.class, NFileAccess.class, NFileShare.class);
	}

	private static native int NByteOrderTypeOf(HNObjectByReference result);

	private static native int NIOTypesTypeOf(HNObjectByReference result);

	static int byteOrderTypeOf(HNObjectByReference reference) {
		return NByteOrderTypeOf(reference);
	}

	static int ioTypesTypeOf(HNObjectByReference reference) {
		return NIOTypesTypeOf(reference);
	}

	public static NType byteOrderNativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NByteOrderTypeOf(reference));
		HNObject handle = reference.getValue();
		// If fromHandle throws, finally unrefs the handle so it is not leaked.
		boolean success = false;
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	public static ByteOrder getByteOrder(int value) {
		// getValue is the inverse mapping, so getValue(getByteOrder(1)) returns 1. Any code other
		// than 0 or 1 throws.
		switch (value) {
		case 0:
			return ByteOrder.LITTLE_ENDIAN;
		case 1:
			return ByteOrder.BIG_ENDIAN;
		default:
			throw new UnsupportedOperationException();
		}
	}

	public static int getValue(ByteOrder value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		// Identity comparison is enough because ByteOrder has only the two shared constant
		// instances.
		if (value == ByteOrder.LITTLE_ENDIAN) {
			return 0;
		} else if (value == ByteOrder.BIG_ENDIAN) {
			return 1;
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NIOTypesTypeOf(reference));
		HNObject handle = reference.getValue();
		boolean success = false;
		try {
			// If fromHandle fails, the finally block below releases the handle from
			// NIOTypesTypeOf.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	private NIOTypes() {

	}

}
