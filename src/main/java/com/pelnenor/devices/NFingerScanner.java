/*
 * Wraps a native fingerprint scanner device handle as a subclass of NFScanner, adding only type
 * registration. The static initializer binds the class's natives and registers a factory that
 * wraps handles without adding a reference. nativeTypeOf returns the native type and releases the
 * handle if wrapping it fails.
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

/**
 * Represents a fingerprint scanner device.
 */
public final class NFingerScanner extends NFScanner {

	static {
		Native.register(NFingerScanner.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override public int typeOf(HNObjectByReference type) {
				return NFingerScannerTypeOf(type);
			}}, NFingerScanner.class, new FromHandle() {

				@Override public NObject fromHandle(HNObject handle) {
					return new NFingerScanner(handle, false);
				}});
	}

	private static native int NFingerScannerTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(NFingerScannerTypeOf(ptr));
		HNObject typeHandle = ptr.getValue();
		try {
			NType result = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return result;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	/**
	 * Private, so instances come only from the registered factory, which adopts the handle's
	 * reference.
	 */
	private NFingerScanner(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

}
