/*
 * Wraps a native file enumerator opened on a path. The static block binds the native methods and
 * registers two things with NTypeMap: the native type lookup and a factory for wrapping existing
 * handles. A caller calls moveNext and, while it returns true, reads getFileName and
 * getFileAttributes for the current entry. Each of these goes through the handle held by NObject.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;

public final class NFileEnumerator extends NObject {

	static {
		Native.register(NFileEnumerator.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return typeOfReference(reference);
			}
		}, NFileEnumerator.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles obtained elsewhere are wrapped with needRef false, whereas the public
				// constructor passes true for a handle it has just created.
				return new NFileEnumerator(handle, false);
			}
		});
	}

	private static native int NFileEnumeratorCreateN(HNString path, HNObjectByReference result);

	private static native int NFileEnumeratorTypeOf(HNObjectByReference result);

	private static HNObject create(String path) throws IOException {
		try (NStringWrapper wrapperPath = new NStringWrapper(path)) {
			HNObjectByReference result = new HNObjectByReference();
			// The native status code passes through the NResult checks before result is read.
			// Afterwards, try-with-resources closes the native path string.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileEnumeratorCreateN(wrapperPath.getHandle(),
					result))));
			return result.getValue();
		}
	}

	static int typeOfReference(HNObjectByReference reference) {
		return NFileEnumeratorTypeOf(reference);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NFileEnumeratorTypeOf(reference));
		HNObject handle = reference.getValue();
		// If fromHandle throws, the finally block unrefs the handle so the reference from
		// NFileEnumeratorTypeOf is not leaked.
		boolean success = false;
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				unref(handle);
			}
		}
	}
	
	public NFileEnumerator(String path) throws IOException {
		// create runs before the superclass constructor, so a failing open throws before any
		// object exists.
		this(create(path), true);
	}
	
	private static native int NFileEnumeratorGetFileAttributes(HNObject handle, IntByReference result);

	public NFileAttributes getFileAttributes() {
		IntByReference value = new IntByReference();
		NResult.check(NFileEnumeratorGetFileAttributes(getHandle(), value));
		return NFileAttributes.get(value.getValue());
	}

	private static native int NFileEnumeratorGetFileName(HNObject handle, HNStringByReference result);

	public String getFileName() {
		HNStringByReference value = new HNStringByReference();
		NResult.check(NFileEnumeratorGetFileName(getHandle(), value));
		try {
			return NTypes.toString(value.getValue());
		} finally {
			// Freed in finally, so the native string is released even when conversion to a Java
			// String throws.
			NTypes.free(value.getValue());
		}
	}

	private static native int NFileEnumeratorMoveNext(HNObject handle, BooleanByReference result);

	public boolean moveNext() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NFileEnumeratorMoveNext(getHandle(), value));
		return value.getValue();
	}

	/*
	 * INTERNAL API
	 */

	private NFileEnumerator(HNObject handle, boolean needRef) {
		super(handle, needRef);
	}
	
}
