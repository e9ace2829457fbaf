/*
 * Carries four optional strings describing a recording device and ties the class to a native
 * structure type. The static block binds the native type query with JNA and registers the class
 * with NTypeMap as a structure paired with ANAudioRecordingDeviceData. nativeTypeOf fetches the
 * type handle, checks the status and wraps the handle as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAudioRecordingDeviceData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANAudioRecordingDevice {

	/**
	 * All four fields are public and start as null through the no-argument constructor.
	 */
	public String descriptiveText;
	public String make;
	public String model;
	public String serialNumber;

	public ANAudioRecordingDevice() {
		this(null, null, null, null);
	}

	/**
	 * Assigns each argument unchanged, so null arguments stay null.
	 */
	public ANAudioRecordingDevice(String descriptiveText, String make, String model, String serialNumber) {
		this.descriptiveText = descriptiveText;
		this.make = make;
		this.model = model;
		this.serialNumber = serialNumber;
	}

	/**
	 * Forwards to the native query and hands back its status unchecked.
	 */
	static int typeOfReference(HNObjectByReference hValue) {
		return ANAudioRecordingDeviceTypeOf(hValue);
	}

	/**
	 * Ownership of the native handle moves to the returned NType, and the finally block releases
	 * it only when wrapping fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANAudioRecordingDeviceTypeOf(hType));
		HNObject valueType_ = hType.getValue();
		try {
			NType type = NObject.fromHandle(valueType_, true, true, NType.class);
			// ownership of the handle passed to the returned object
			valueType_ = null;
			return type;
		} finally {
			NObject.unref(valueType_);
		}
	}

	private static native int ANAudioRecordingDeviceTypeOf(HNObjectByReference phType);

	static {
		Native.register(ANAudioRecordingDevice.class, NBiometrics.NATIVE_LIBRARY);
		// Links this holder class with its jna data class under the callback that reports the
		// native type.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hValue) {
				return typeOfReference(hValue);
			}
		}, ANAudioRecordingDevice.class, ANAudioRecordingDeviceData.class);
	}
}
