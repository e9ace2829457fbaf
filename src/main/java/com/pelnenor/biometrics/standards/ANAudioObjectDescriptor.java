/*
 * Declares seven object-descriptor constants with int codes and links the enum to its native type.
 * Each constant stores its code for getValue, and get resolves a code through the lookup map built
 * at class load. On initialization, the static block binds the native method with JNA and then
 * registers the enum with NTypeMap through a callback that forwards to typeOfReference.
 * nativeTypeOf uses the same native call but checks the status and returns a wrapped NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum ANAudioObjectDescriptor implements NEnum {
	/**
	 * Codes are contiguous from -1 for UNSPECIFIED to 5 for NO_AUDIO_OBJECT.
	 */
	UNSPECIFIED(-1),
	INTERNAL_DIGITAL_VOICE_DATA_FILE(0),
	EXTERNAL_DIGITAL_VOICE_DATA_FILE(1),
	PHYSICAL_MEDIA_OBJECT_DIGITAL_DATA(2),
	PHYSICAL_MEDIA_OBJECT_ANALOG_SIGNALS(3),
	PHYSICAL_MEDIA_OBJECT_UNKNOWN_DATA(4),
	NO_AUDIO_OBJECT(5);

	private static final Map<Integer, ANAudioObjectDescriptor> lookup = NTypes.getEnumMap(ANAudioObjectDescriptor.class);

	private int value;

	ANAudioObjectDescriptor(int value) {
		this.value = value;
	}

	/**
	 * Returns the unchecked native status and leaves the result in hValue for the caller.
	 */
	static int typeOfReference(HNObjectByReference hValue) {
		return ANAudioObjectDescriptorTypeOf(hValue);
	}

	/**
	 * NTypes.getEnum decides the outcome for a code outside -1 to 5.
	 */
	public static ANAudioObjectDescriptor get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * The status is checked first, then the handle is wrapped, with the handle released on the
	 * failure path only.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANAudioObjectDescriptorTypeOf(hType));
		HNObject valueType_ = hType.getValue();
		try {
			NType type = NObject.fromHandle(valueType_, true, true, NType.class);
			// ownership of the handle passed to the returned object
			valueType_ = null;
			return type;
		} finally {
			// Null here means the returned NType already owns the handle.
			NObject.unref(valueType_);
		}
	}

	private static native int ANAudioObjectDescriptorTypeOf(HNObjectByReference phType);

	@Override
	public int getValue() {
		return value;
	}

	static {
		// Binding has to come before registration, because NTypeMap reaches native code through
		// typeOfReference.
		Native.register(ANAudioObjectDescriptor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hValue) {
				return typeOfReference(hValue);
			}
		}, ANAudioObjectDescriptor.class);
	}
}
