/*
 * Loads the native devices library once, at class initialisation, and exposes it so that the
 * package's other classes can register their native methods against it. It also returns the
 * library's module object.
 */
package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeLibraryEx;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

/**
 * Holds the loaded native devices library that the other classes in this package register their
 * native methods against. It is not instantiable.
 */
public final class NDevices {

	public static final String DLL_NAME = "NDevices";

	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			NATIVE_LIBRARY = NativeLibraryEx.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			Native.register(NDevices.class, NATIVE_LIBRARY);
		} catch (Throwable th) {
			// A load failure makes class initialisation fail, so any class that touches
			// NATIVE_LIBRARY fails as well.
			throw new ExceptionInInitializerError(th);
		}
	}

	public static NModule nativeModuleOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NDevicesModuleOf(phObject));
		HNObject handle = phObject.getValue();
		try {
			return NObject.fromHandle(handle, true, true, NModule.class);
		} catch (Throwable th) {
			// The handle is released only on failure; on success it belongs to the returned
			// module.
			NObject.unref(handle);
			throw th;
		}
	}

	private static native int NDevicesModuleOf(HNObjectByReference phObject);

	private NDevices() {
	}

}
