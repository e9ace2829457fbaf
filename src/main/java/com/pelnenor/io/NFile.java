/*
 * Reads a whole file into an NBuffer and writes an NBuffer out to a file by passing the path,
 * wrapped as a native string, to native functions bound when the class loads. Loading the class
 * also registers it in NTypeMap with a callback that asks native code for its type; nativeTypeOf
 * fetches that same type and wraps it as an NType.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.io.IOException;

public final class NFile {

	static {
		Native.register(NFile.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ptr) {
				return fileTypeOf(ptr);
			}
		}, NFile.class);
	}

	public static NBuffer readAllBytes(String path) throws IOException {
		NBuffer buffer;
		try (NStringWrapper nPath = new NStringWrapper(path)) {
			HNObjectByReference hBuffer = new HNObjectByReference();
			// The native status code passes through checkUnchecked, checkIO and checkAll in that
			// order before the handle in hBuffer is read.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileReadAllBytesN(nPath.getHandle(), hBuffer))));
			HNObject hObject = hBuffer.getValue();
			try {
				// If wrapping throws, hObject is still set and the finally block unrefs it; once
				// wrapping succeeds hObject is nulled, so the finally passes null instead.
				buffer = NObject.fromHandle(hObject, NBuffer.class);
				// Ownership of the handle passed to the returned buffer
				hObject = null;
			} finally {
				NObject.unref(hObject);
			}
		}
		return buffer;
	}

	static int fileTypeOf(HNObjectByReference ptr) {
		return NFileTypeOf(ptr);
	}

	public static NType nativeTypeOf() {
		NType nativeType;
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(NFileTypeOf(ptr));
		HNObject hObject = ptr.getValue();
		try {
			nativeType = NObject.fromHandle(hObject, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			hObject = null;
		} finally {
			NObject.unref(hObject);
		}
		return nativeType;
	}

	public static void writeAllBytes(String path, NBuffer buffer) throws IOException {
		// A null buffer is rejected here, before the path is wrapped or native code is called.
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		try (NStringWrapper nPath = new NStringWrapper(path)) {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileWriteAllBytesN(nPath.getHandle(), buffer.getHandle()))));
		}
	}

	private static native int NFileReadAllBytesN(HNString path, HNObjectByReference hBuffer);

	private static native int NFileTypeOf(HNObjectByReference ptr);

	private static native int NFileWriteAllBytesN(HNString path, HNObject hBuffer);
}
