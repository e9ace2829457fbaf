/*
 * Enumerates biometric subtypes with fixed int codes and ties them into the native type registry.
 * Loading the class registers its native methods and a type-of callback. get maps a code back to a
 * constant through the lookup map, and getValue returns a constant's code.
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

import java.util.Map;

public enum SCardBiometricSubtype implements NEnum {

NONE(0),
RIGHT(1),
LEFT(2),
/**
 * Each finger code is its side code plus a multiple of 4: RIGHT_THUMB 5 = RIGHT 1 + 4, LEFT_THUMB
 * 6 = LEFT 2 + 4, RIGHT_POINTER_FINGER 9 = 1 + 8, up to LEFT_LITTLE_FINGER 22 = 2 + 20.
 */
RIGHT_THUMB(5),
RIGHT_POINTER_FINGER(9),
RIGHT_MIDDLE_FINGER(13),
RIGHT_RING_FINGER(17),
RIGHT_LITTLE_FINGER(21),
LEFT_THUMB(6),
LEFT_POINTER_FINGER(10),
LEFT_MIDDLE_FINGER(14),
LEFT_RING_FINGER(18),
LEFT_LITTLE_FINGER(22);

private static final Map<Integer, SCardBiometricSubtype> lookup = NTypes.getEnumMap(SCardBiometricSubtype.class);

private int value;

static {
	Native.register(SCardBiometricSubtype.class, NMedia.NATIVE_LIBRARY);
	NTypeMap.addEnum(new NCore.NativeTypeOf() {
		
		@Override
		public int typeOf(HNObjectByReference typeHandle) {
			return typeOf66(typeHandle);
		}
	}, SCardBiometricSubtype.class);
}

private static native int SCardBiometricSubtypeTypeOf(HNObjectByReference typeHandle);

static int typeOf66(HNObjectByReference typeHandle) {
	return SCardBiometricSubtypeTypeOf(typeHandle);
}

/**
 * Resolves by code, not by ordinal, because declaration order does not follow the codes:
 * LEFT_THUMB 6 is declared after RIGHT_LITTLE_FINGER 21.
 */
public static SCardBiometricSubtype get(int value) {
	return NTypes.getEnum(value, lookup);
}

public static NType nativeTypeOf() {
	HNObjectByReference typeHandle = new HNObjectByReference();
	NResult.check(SCardBiometricSubtypeTypeOf(typeHandle));
	NType type = null;
	boolean state = false;
	try {
		// If wrapping throws, state stays false and the finally block unrefs the raw type handle.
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

private SCardBiometricSubtype(int value) {
	this.value = value;
}

@Override
public int getValue() {
	return value;
}
}
