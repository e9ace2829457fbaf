/*
 * Mutable holder for six strings describing a medical device: type, manufacturer, make, model,
 * serial number and a comment. On class load it binds ANMedicalDeviceTypeOf through JNA and
 * registers itself with NTypeMap as a structure paired with ANMedicalDeviceData. nativeTypeOf
 * checks the native status and wraps the returned handle, passing ownership to the NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANMedicalDeviceData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANMedicalDevice {

	static {
		Native.register(ANMedicalDevice.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANMedicalDevice.class, ANMedicalDeviceData.class);
	}

	/**
	 * None of the six fields is validated; the no-argument constructor sets all of them to null.
	 */
	public String deviceType;
	public String deviceManufacturer;
	public String deviceMake;
	public String deviceModel;
	public String deviceSerialNumber;
	public String comment;

	public ANMedicalDevice() {
		this(null, null, null, null, null, null);
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANMedicalDeviceTypeOf(hnAddress);
	}

	/**
	 * Bound by name through Native.register, so renaming it breaks the native link.
	 */
	private static native int ANMedicalDeviceTypeOf(HNObjectByReference hnType);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(ANMedicalDeviceTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// Only when fromHandle threw is hValue still set here, so the handle is not left
			// referenced.
			NObject.unref(hValue);
		}
	}

	/**
	 * Arguments are positional and all strings, so swapping two of them compiles without error;
	 * keep the order type, manufacturer, make, model, serial number, comment.
	 */
	public ANMedicalDevice(String deviceType, String deviceManufacturer, String deviceMake, String deviceModel, String deviceSerialNumber, String comment) {
		this.deviceType = deviceType;
		this.deviceManufacturer = deviceManufacturer;
		this.deviceMake = deviceMake;
		this.deviceModel = deviceModel;
		this.deviceSerialNumber = deviceSerialNumber;
		this.comment = comment;
	}
}
