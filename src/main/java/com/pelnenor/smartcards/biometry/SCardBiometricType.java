/*
 * Enumerates biometric types, each with a distinct single-bit int code, and registers them with
 * the native type system. The class initializer binds the native methods and installs a type-of
 * callback. get maps one code to a constant, getSet builds an EnumSet from an int through
 * NTypes.getEnumSet, and getValue returns a constant's code.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

public enum SCardBiometricType implements NEnum {

/**
 * Codes run from 1 << 0 up to 1 << 19, so any combination fits in one int: FACIAL_FEATURES |
 * FINGERPRINT = 2 | 8 = 10.
 */
MULTIPLE_BIOMETRICS(1),
FACIAL_FEATURES(2),
VOICE(4),
FINGERPRINT(8),
IRIS(16),
RETINA(32),
HAND_GEOMETRY(64),
SIGNATURE_DYNAMICS(128),
KEYSTROKE_DYNAMICS(256),
LIP_MOVEMENT(512),
THERMAL_FACE_IMAGE(1024),
THERMAL_HAND_IMAGE(2048),
GAIT(4096),
BODY_ODOR(8192),
DNA(16384),
EAR_SHAPE(32768),
FINGER_GEOMETRY(65536),
PALM_PRINT(131072),
VEIN_PATTERN(262144),
FOOT_PRINT(524288);

private static Map<Integer, SCardBiometricType> lookup = NTypes.getEnumMap(SCardBiometricType.class);

private int value;

static {
	Native.register(SCardBiometricType.class, NMedia.NATIVE_LIBRARY);
	NTypeMap.addEnum(new NCore.NativeTypeOf() {
		
		@Override
		public int typeOf(HNObjectByReference typeHandle) {
			return typeOf67(typeHandle);
		}
	}, SCardBiometricType.class);

}

private static native int SCardBiometricTypeTypeOf(HNObjectByReference typeHandle);

static int typeOf67(HNObjectByReference typeHandle) {
	return SCardBiometricTypeTypeOf(typeHandle);
}

public static SCardBiometricType get(int value) {
	return NTypes.getEnum(value, lookup);
}

/**
 * Uses the same lookup map as get, but returns an EnumSet instead of a single constant.
 */
public static EnumSet<SCardBiometricType> getSet(int value) {
	return NTypes.getEnumSet(value, lookup, SCardBiometricType.class);
}

public static NType nativeTypeOf() {
	HNObjectByReference typeHandle = new HNObjectByReference();
	NResult.check(SCardBiometricTypeTypeOf(typeHandle));
	NType type = null;
	boolean state = false;
	try {
		// If wrapping throws, state stays false and the finally block unrefs the raw handle.
		type = NObject.fromHandle(typeHandle.getValue(), true, true, NType.class);
		state = true;
	} finally {
		if (!state) {
			NObject.unref(typeHandle.getValue());
		}
	}
	NObject.unref(null);
	return type;
}

private SCardBiometricType(int value) {
	this.value = value;
}

@Override
public int getValue() {
	return value;
}
}
