/*
 * Holds a single device identifier constant and the native type descriptor for it. The static
 * initializer binds the native method through JNA and registers the class with NTypeMap.
 * nativeTypeOf wraps the returned handle and passes it to unref if wrapping fails.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class CBEFFDeviceIdentifiers {
	/**
	 * As a compile-time constant it is inlined wherever it is read, so reading it neither
	 * initializes this class nor binds the native library.
	 */
	public static final short VENDOR_UNKNOWN_DEVICE_UNKNOWN = 0x0001;

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(CbeffDeviceIdentifiersTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int CbeffDeviceIdentifiersTypeOf(HNObjectByReference ptr);

	static {
		Native.register(CBEFFDeviceIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ptr) {
				return CBEFFDeviceIdentifiers.CbeffDeviceIdentifiersTypeOf(ptr);
			}
		}, CBEFFDeviceIdentifiers.class);
	}
}
