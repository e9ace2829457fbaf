/*
 * Opens a native file stream and wraps it as an NStream, either from a path with a mode and
 * optional access, share and buffer size, or from an existing operating-system handle. Each public
 * constructor hands its arguments to a matching private create overload. That overload checks
 * them, calls the native constructor and returns the new handle, which the private constructor
 * then stores. The static block binds the native methods and registers with NTypeMap both the
 * native type lookup and a factory for handles produced elsewhere. osHandle reads back the
 * operating-system handle of an open stream.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

public final class NFileStream extends NStream {

	static {
		Native.register(NFileStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return typeOfReference3(reference);
			}
		}, NFileStream.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles obtained elsewhere are wrapped with needRef false, whereas every public
				// constructor passes true for a handle that create has just made.
				return new NFileStream(handle, false);
			}
		});
	}

	private static native int NFileStreamCreateFromOSHandle(Pointer handle, boolean ownsHandle, int access,
			HNObjectByReference result);

	private static native int NFileStreamCreateFromOSHandleWithBufferSize(Pointer handle, boolean ownsHandle,
			int access, NativeSize bufferSize, HNObjectByReference result);

	private static native int NFileStreamCreateN(HNString path, int mode, HNObjectByReference result);

	private static native int NFileStreamCreateWithAccessAndShareN(HNString path, int mode, int access, int share,
			HNObjectByReference result);

	private static native int NFileStreamCreateWithAccessN(HNString path, int mode, int access,
			HNObjectByReference result);

	private static native int NFileStreamCreateWithAccessShareAndBufferSizeN(HNString path, int mode, int access,
			int share, NativeSize bufferSize, HNObjectByReference result);

	private static native int NFileStreamTypeOf(HNObjectByReference result);

	private static HNObject create(String path, NFileMode mode) throws IOException {
		// Null checks happen in Java before any native call, so a missing argument throws a
		// NullPointerException naming it rather than reaching the library.
		if (mode == null) {
			throw new NullPointerException("mode");
		}
		// try-with-resources closes the native path string after the call, whether it succeeds or
		// throws.
		try (NStringWrapper wrapperPath = new NStringWrapper(path)) {
			HNObjectByReference result = new HNObjectByReference();
			// mode.getValue() sends the enum's code, for example 3 for OPEN. The returned status
			// passes through the NResult checks before result is read.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateN(wrapperPath.getHandle(),
					mode.getValue(), result))));
			return result.getValue();
		}
	}

	static int typeOfReference3(HNObjectByReference reference) {
		return NFileStreamTypeOf(reference);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NFileStreamTypeOf(reference));
		HNObject handle = reference.getValue();
		// If fromHandle throws, the handle from NFileStreamTypeOf is unref'd in finally so it is
		// not leaked.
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
	
	public NFileStream(String path, NFileMode mode) throws IOException {
		// create runs before the superclass constructor, so invalid arguments or a failing open
		// throw before any object is made.
		this(create(path, mode), true);
	}
	
	public NFileStream(String path, NFileMode mode, NFileAccess access) throws IOException {
		this(create(path, mode, access), true);
	}
	
	public NFileStream(String path, NFileMode mode, NFileAccess access, NFileShare share) throws IOException {
		this(create(path, mode, access, share), true);
	}
	
	public NFileStream(String path, NFileMode mode, NFileAccess access, NFileShare share, int bufferSize) throws IOException {
		this(create(path, mode, access, share, bufferSize), true);
	}

	private static native int NFileStreamGetOSHandle(HNObject handle, PointerByReference result);
	
	public Pointer osHandle() {
		PointerByReference value = new PointerByReference();
		// The native status is checked before the Pointer is returned, so a failing call throws
		// instead of yielding an unread value.
		NResult.check(NFileStreamGetOSHandle(getHandle(), value));
		return value.getValue();
	}
	
	public NFileStream(Pointer handle, NFileAccess access) throws IOException {
		// Passes ownsHandle as true; the overload taking ownsHandle lets a caller pass false
		// instead.
		this(create(handle, true, access), true);
	}
	
	public NFileStream(Pointer handle, NFileAccess access, int bufferSize) throws IOException {
		this(create(handle, true, access, bufferSize), true);
	}
	
	public NFileStream(Pointer handle, boolean ownsHandle, NFileAccess access) throws IOException {
		this(create(handle, ownsHandle, access), true);
	}
	
	private static HNObject create(String path, NFileMode mode, NFileAccess access) throws IOException {
		if (mode == null) {
			throw new NullPointerException("mode");
		} else if (access == null) {
			throw new NullPointerException("access");
		}
		try (NStringWrapper wrapperPath = new NStringWrapper(path)) {
			HNObjectByReference result = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateWithAccessN(wrapperPath.getHandle(),
					mode.getValue(), access.getValue(), result))));
			return result.getValue();
		}
	}
	
	public NFileStream(Pointer handle, boolean ownsHandle, NFileAccess access, int bufferSize) throws IOException {
		this(create(handle, ownsHandle, access, bufferSize), true);
	}
	
	private static HNObject create(String path, NFileMode mode, NFileAccess access, NFileShare share) throws IOException {
		if (mode == null) {
			throw new NullPointerException("mode");
		} else if (access == null) {
			throw new NullPointerException("access");
		} else if (share == null) {
			throw new NullPointerException("share");
		}
		try (NStringWrapper wrapperPath = new NStringWrapper(path)) {
			HNObjectByReference result = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateWithAccessAndShareN(wrapperPath.getHandle(),
					mode.getValue(), access.getValue(), share.getValue(), result))));
			return result.getValue();
		}
	}

	private static HNObject create(String path, NFileMode mode, NFileAccess access, NFileShare share,
			int bufferSize) throws IOException {
		if (mode == null) {
			throw new NullPointerException("mode");
		} else if (access == null) {
			throw new NullPointerException("access");
		} else if (share == null) {
			throw new NullPointerException("share");
		} else if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		try (NStringWrapper wrapperPath = new NStringWrapper(path)) {
			HNObjectByReference result = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateWithAccessShareAndBufferSizeN(wrapperPath.getHandle(),
					mode.getValue(), access.getValue(), share.getValue(), new NativeSize(bufferSize), result))));
			return result.getValue();
		}
	}

	/**
	 * Only access is checked here; handle and ownsHandle go to the native call as given, and there
	 * is no path string to release.
	 */
	private static HNObject create(Pointer handle, boolean ownsHandle, NFileAccess access) throws IOException {
		if (access == null) {
			throw new NullPointerException("access");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateFromOSHandle(handle,
				ownsHandle, access.getValue(), result))));
		return result.getValue();
	}

	private static HNObject create(Pointer handle, boolean ownsHandle, NFileAccess access,
			int bufferSize) throws IOException {
		if (access == null) {
			throw new NullPointerException("access");
		} else if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateFromOSHandleWithBufferSize(handle,
				ownsHandle, access.getValue(), new NativeSize(bufferSize), result))));
		return result.getValue();
	}

	/*
	 * INTERNAL API
	 */

	private NFileStream(HNObject handle, boolean needRef) {
		// Shared by all public constructors, which pass needRef true, and by the NTypeMap factory,
		// which passes false.
		super(handle, needRef);
	}

}
