/*
 * Exposes the native palm-scanner type to Java on top of NFScanner. The static initializer binds
 * the native type function through JNA and records a type query and a handle factory in NTypeMap.
 * nativeTypeOf fetches the native type object and wraps it as an NType, releasing the raw handle
 * if wrapping fails.
 */
package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NPalmScanner extends NFScanner {

	static {
		Native.register(NPalmScanner.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeTypeOf(type);
			}

		}, NPalmScanner.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPalmScanner(handle, false);
			}

		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NPalmScannerTypeOf(pType));
		NType type = null;
		HNObject handle = pType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// After a successful wrap the NType holds the handle, so nulling it keeps the finally
			// block from releasing it.
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	/**
	 * Returns the unchecked result code for NTypeMap's callback, while nativeTypeOf checks its own
	 * call.
	 */
	static int queryNativeTypeOf(HNObjectByReference type) {
		return NPalmScannerTypeOf(type);
	}

	private NPalmScanner(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int NPalmScannerTypeOf(HNObjectByReference type);
}
