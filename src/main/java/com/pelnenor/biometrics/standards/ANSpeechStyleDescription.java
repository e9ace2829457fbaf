/*
 * Lists speech styles with native codes: UNSPECIFIED at -1, and UNKNOWN through OTHER at 0 to
 * 0x0C. Loading the enum registers it with NTypeMap. get turns a code into a constant through a
 * map built from the enum class, getValue returns the code, and nativeTypeOf gives the native type
 * as an NType that owns its handle.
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

public enum ANSpeechStyleDescription implements NEnum {

	/**
	 * -1 lies outside the 0 to 12 range of the other constants, and
	 * ANSegmentSpeakerCharacteristics' no-argument constructor uses it as the default speech
	 * style.
	 */
	UNSPECIFIED(-1),
	/** 0 Unknown */
	UNKNOWN(0x00),
	PUBLIC_ORATORY_SPEECH(0x01),
	CONVERSATION_TELEPHONE(0x02),
	CONVERSATION_FACE_TO_FACE(0x03),
	READ(0x04),
	PROMPTED_REPEATED(0x05),
	STORYTELLING_PICTURE_DESCRIPTION(0x06),
	TASK_INDUCED_SPEECH(0x07),
	INTERVIEW(0x08),
	RECITED_MEMORIZED(0x09),
	SPONTANEOUS_FREE(0x0A),
	VARIABLE(0x0B),
	OTHER(0x0C);

	static {
		Native.register(ANSpeechStyleDescription.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference instance) {
				return readNativeType(instance);
			}
		}, ANSpeechStyleDescription.class);
	}

	private ANSpeechStyleDescription(int value) {
		this.value = value;
	}

	private int value;
	/**
	 * Filled in after the static block, as static initializers run top to bottom.
	 */
	private static final Map<Integer, ANSpeechStyleDescription> lookup = NTypes.<ANSpeechStyleDescription> getEnumMap(ANSpeechStyleDescription.class);

	public static ANSpeechStyleDescription get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANSpeechStyleDescriptionTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	static int readNativeType(HNObjectByReference instance) {
		return ANSpeechStyleDescriptionTypeOf(instance);
	}

	private static native int ANSpeechStyleDescriptionTypeOf(HNObjectByReference type);
}
