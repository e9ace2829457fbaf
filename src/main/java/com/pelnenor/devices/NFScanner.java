/*
 * Wraps a native scanner handle as a biometric device. Loading the class registers its native
 * type-of function and a factory with NTypeMap, so handles of this native type are wrapped as
 * NFScanner. It adds no accessors beyond those it inherits.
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
 * A finger or palm scanner.
 */
public class NFScanner extends NBiometricDevice {

	static {
		Native.register(NFScanner.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFScannerTypeOf(phType);
			}
		}, NFScanner.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NFScanner(handle, false);
			}
		});
	}

	private static native int NFScannerTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFScannerTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			// hType is cleared after wrapping, so the finally block releases the reference only
			// when fromHandle throws.
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NFScanner(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

}
