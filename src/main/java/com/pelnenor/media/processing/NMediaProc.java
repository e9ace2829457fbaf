/*
 * Binds this class's native methods to the NMediaProc library through JNA and exposes that
 * library's module object. nativeModuleOf asks native code for a module handle, turns a failing
 * result code into an exception through NResult.check, and then wraps the handle as an NModule.
 */
package com.pelnenor.media.processing;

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

public final class NMediaProc {

	public static final String DLL_NAME = "NMediaProc";

	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			// Makes sure the NMedia library is loaded before this one.
			NMedia.NATIVE_LIBRARY.getClass();
			NATIVE_LIBRARY = NativeLibraryEx.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			Native.register(NMediaProc.class, NATIVE_LIBRARY);
		} catch (Throwable th) {
			// Any failure while loading or registering surfaces as ExceptionInInitializerError, so
			// every later use of this class fails as well.
			throw new ExceptionInInitializerError(th);
		}
	}

	private NMediaProc() {
		super();
	}

	private static native int NMediaProcModuleOf(HNObjectByReference phModule);

	public static NModule nativeModuleOf() {
		HNObjectByReference phModule = new HNObjectByReference();
		NResult.check(NMediaProcModuleOf(phModule));
		HNObject mdlNObject = phModule.getValue();
		try {
			NModule module = NObject.fromHandle(mdlNObject, true, true, NModule.class);
			// The module now owns the handle, so it must not be released here.
			mdlNObject = null;
			return module;
		} finally {
			// Runs on both paths: if fromHandle throws, mdlNObject still holds the handle and it
			// is released here; on success the variable was cleared first.
			NObject.unref(mdlNObject);
		}
	}

}
