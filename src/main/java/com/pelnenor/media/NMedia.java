/*
 * Loads the NMedia native library once and holds it in NATIVE_LIBRARY, which the shown media
 * classes pass to Native.register. nativeModuleOf returns the library's module description as an
 * NModule.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeLibraryEx;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

public final class NMedia {

	public static final String DLL_NAME = "NMedia";

	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		// Any load or binding failure is wrapped in ExceptionInInitializerError, so it surfaces
		// when the class is first initialized.
		try {
			NATIVE_LIBRARY = NativeLibraryEx.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			Native.register(NMedia.class, NATIVE_LIBRARY);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

	public static NModule nativeModuleOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NMediaModuleOf(phObject));
		HNObject handle = phObject.getValue();
		NModule value;
		// If wrapping the module handle throws, the handle is released with NObject.unref before
		// the error is rethrown.
		try {
			value = NObject.fromHandle(handle, true, true, NModule.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return value;
	}

	private static native int NMediaModuleOf(HNObjectByReference phObject);

	/**
	 * Private so no instances are made; the class only holds static members.
	 */
	private NMedia() {
	}
}
