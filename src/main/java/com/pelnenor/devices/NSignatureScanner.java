/*
 * Exposes the native signature-scanner type to Java as an NBiometricDevice. The static initializer
 * binds the native type function through JNA and registers a type query and a handle factory with
 * NTypeMap, passing NImage.class as well. nativeTypeOf calls the native function, checks the
 * result code, and wraps the returned handle as an NType, unreffing the raw handle if wrapping
 * throws.
 */
package com.pelnenor.devices;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NSignatureScanner extends NBiometricDevice {

	static {
		Native.register(NSignatureScanner.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeTypeOf(type);
			}

		}, NSignatureScanner.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NSignatureScanner(handle, false);
			}

		}, NImage.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NSignatureScannerTypeOf(pType));
		NType type = null;
		HNObject handle = pType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// Once the NType owns the handle, nulling the local stops the finally block from
			// releasing it.
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	static int queryNativeTypeOf(HNObjectByReference type) {
		return NSignatureScannerTypeOf(type);
	}

	/**
	 * The constructor is private, so instances arise only from the factory in the static block,
	 * which passes incrementRef as false.
	 */
	private NSignatureScanner(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int NSignatureScannerTypeOf(HNObjectByReference type);
}
