/*
 * Binds the native iris scanner functions through JNA and wraps a native scanner handle as a
 * biometric device. The static block registers the natives and gives NTypeMap a factory that
 * builds an NIrisScanner from a handle. nativeTypeOf and getSupportedPositions each call one
 * native function and pass its status to NResult.check before they read the out values.
 */
package com.pelnenor.devices;

import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * An iris scanner.
 */
public class NIrisScanner extends NBiometricDevice {

	static {
		Native.register(NIrisScanner.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NIrisScannerTypeOf(phType);
			}
		}, NIrisScanner.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NIrisScanner(handle, false);
			}
		});
	}

	private static native int NIrisScannerTypeOf(HNObjectByReference phType);
	private static native int NIrisScannerGetSupportedPositions(HNObject hObject, PointerByReference pValues, IntByReference pCount);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NIrisScannerTypeOf(phType));
		HNObject hType = phType.getValue();
		// Once fromHandle has taken hType, it is set to null, so the finally block's unref
		// releases the handle only when fromHandle threw.
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NIrisScanner(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}


	public NEPosition[] getSupportedPositions() {
		PointerByReference pValues = new PointerByReference();
		IntByReference pCount = new IntByReference();
		NResult.check(NIrisScannerGetSupportedPositions(getHandle(), pValues, pCount));
		NEnumArray<NEPosition> values = new NEnumArray<>(NEPosition.class, pValues.getValue(), pCount.getValue(), true);
		// The native enum array is disposed in the finally block, whether or not reading it into a
		// Java array succeeds.
		try {
			return values.getObjectArray();
		} finally {
			values.dispose();
		}
	}

}
