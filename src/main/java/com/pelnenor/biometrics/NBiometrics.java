package com.pelnenor.biometrics;

import com.pelnenor.jna.NativeLibraryEx;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

/**
 * Holds the loaded native biometrics library that the other classes in this package register their
 * native methods against. It is not instantiable.
 */
public final class NBiometrics {

	public static final String DLL_NAME = "NBiometrics";

	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			NATIVE_LIBRARY = NativeLibraryEx.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			Native.register(NBiometrics.class, NATIVE_LIBRARY);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

	private NBiometrics() {
	}

}
