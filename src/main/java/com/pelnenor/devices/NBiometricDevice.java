/*
 * Wraps a native biometric device handle as an NDevice subclass. When the class loads, it
 * registers its native functions and adds a type-of function and a handle factory to NTypeMap, so
 * handles of this native type come back as NBiometricDevice. Each getter calls one native function
 * on the handle, checks the status with NResult.check before reading the out-value, and converts
 * that value.
 */
package com.pelnenor.devices;

import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

/**
 * A device that captures biometric data.
 */
public class NBiometricDevice extends NDevice {

	static {
		Native.register(NBiometricDevice.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NBiometricDeviceTypeOf(phType);
			}
		}, NBiometricDevice.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBiometricDevice(handle, false);
			}
		});
	}

	/**
	 * Each native returns a status code and delivers its value through the reference argument.
	 */
	private static native int NBiometricDeviceTypeOf(HNObjectByReference phType);
	private static native int NBiometricDeviceGetBiometricType(HNObject hObject, IntByReference pValue);
	private static native int NBiometricDeviceIsSpoofDetectionSupported(HNObject hObject, BooleanByReference pValue);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricDeviceTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			// hType is cleared once it is wrapped, so the finally block releases the reference
			// only when fromHandle throws.
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NBiometricDevice(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	public EnumSet<NBiometricType> getBiometricType() {
		IntByReference pValue = new IntByReference();
		NResult.check(NBiometricDeviceGetBiometricType(getHandle(), pValue));
		// The native value is a bit combination, decoded by NBiometricType.getSet into a set of
		// types.
		return NBiometricType.getSet(pValue.getValue());
	}

	public boolean isSpoofDetectionSupported() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NBiometricDeviceIsSpoofDetectionSupported(getHandle(), pValue));
		return pValue.getValue();
	}

}
