/*
 * Loads the NGui native library once, during class initialization, and exposes its module object.
 * Initialization touches NMedia first so that library is loaded before this one. It then loads
 * NGui either from an absolute path or by name through the system loader and binds the native
 * method to it. Any failure is rethrown as an ExceptionInInitializerError.
 */
package com.pelnenor.view;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeLibraryEx;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

public final class NGui {

	public static final String DLL_NAME = "NGui";

	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			NMedia.NATIVE_LIBRARY.getClass(); //ensure NMedia was init before NGui
			NATIVE_LIBRARY = NativeLibraryEx.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			if (NATIVE_LIBRARY.getFile().isAbsolute()) {
				System.load(NATIVE_LIBRARY.getFile().getAbsolutePath());
			} else {
				System.loadLibrary(DLL_NAME);
			}
			Native.register(NGui.class, NATIVE_LIBRARY);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

	private NGui() {
	}

	/**
	 * Empty; calling it only forces the static initializer to run.
	 */
	static void init() {
	}

	public static NModule nativeModuleOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NGuiModuleOf(result));
		HNObject handle = result.getValue();
		try {
			NModule module = NObject.fromHandle(handle, true, true, NModule.class);
			// ownership of the handle passed to the module
			handle = null;
			return module;
		} finally {
			// Releases the handle only if fromHandle threw before taking ownership; after success
			// the handle is null.
			NObject.unref(handle);
		}
	}

	native private static int NGuiModuleOf(HNObjectByReference module);

}
