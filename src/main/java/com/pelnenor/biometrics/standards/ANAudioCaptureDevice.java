/*
 * Lists eleven capture-device constants with int codes and connects the enum to its native type.
 * getValue exposes a constant's code, and get maps a code back through the lookup map filled when
 * the class loads. The static block first binds the native type query with JNA and then adds the
 * enum to NTypeMap. nativeTypeOf and the registered callback both end in that same native query.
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

public enum ANAudioCaptureDevice implements NEnum {
	/**
	 * Codes run without gaps from -1 for UNSPECIFIED up to 10 for OTHER, so each int in that range
	 * names exactly one constant.
	 */
	UNSPECIFIED(-1),
	UNKNOWN(0),
	ARRAY(1),
	MULTIPLE_STYLE_MICROPHONES(2),
	EARBUD(3),
	BODY_WIRE(4),
	MICROPHONE(5),
	HANDSET(6),
	HEADSET(7),
	SPEAKER_PHONE(8),
	LAPEL_MICROPHONE(9),
	OTHER(10);

	private static final Map<Integer, ANAudioCaptureDevice> lookup = NTypes.getEnumMap(ANAudioCaptureDevice.class);

	private int value;

	ANAudioCaptureDevice(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference hValue) {
		return ANAudioCaptureDeviceTypeOf(hValue);
	}

	/**
	 * Resolves a raw code through the lookup map; any result for a code outside -1 to 10 comes
	 * from NTypes.getEnum.
	 */
	public static ANAudioCaptureDevice get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * The status code is checked before the returned handle is read, so a failed native call never
	 * reaches fromHandle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANAudioCaptureDeviceTypeOf(hType));
		HNObject valueType_ = hType.getValue();
		try {
			NType type = NObject.fromHandle(valueType_, true, true, NType.class);
			// ownership of the handle passed to the returned object
			valueType_ = null;
			return type;
		} finally {
			// Receives null once the NType holds the handle, so the handle is released here only
			// when wrapping failed.
			NObject.unref(valueType_);
		}
	}

	private static native int ANAudioCaptureDeviceTypeOf(HNObjectByReference phType);

	@Override
	public int getValue() {
		return value;
	}

	static {
		// Must run before the callback below can be invoked, since that callback calls the bound
		// native method.
		Native.register(ANAudioCaptureDevice.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hValue) {
				return typeOfReference(hValue);
			}
		}, ANAudioCaptureDevice.class);
	}
}
