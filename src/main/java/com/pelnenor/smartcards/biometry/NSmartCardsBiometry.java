package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.NByte;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;

/**
 * Static-only helpers for biometric smart-card values. The private constructor blocks
 * instantiation.
 */
public final class NSmartCardsBiometry {

static {
	Native.register(NSmartCardsBiometry.class, NMedia.NATIVE_LIBRARY);
	// Registers this class's native type together with SCardBiometricType, SCardBiometricSubtype
	// and SCardChallengeQualifier in a single add call.
	NTypeMap.add(new NCore.NativeTypeOf() {
		
		@Override
		public int typeOf(HNObjectByReference typeHandle) {
			return typeOf64(typeHandle);
		}
	}, NSmartCardsBiometry.class,
			SCardBiometricType.class, SCardBiometricSubtype.class, SCardChallengeQualifier.class);
}

private NSmartCardsBiometry() {
	
}

static int typeOf64(HNObjectByReference typeHandle) {
	return NSmartCardsBiometryTypeOf(typeHandle);
}

private static native int NSmartCardsBiometryTypeOf(HNObjectByReference typeHandle);

public static NType nativeTypeOf() {
	HNObjectByReference typeHandle = new HNObjectByReference();
	NResult.check(NSmartCardsBiometryTypeOf(typeHandle));
	NType type = null;
	boolean state = false;
	try {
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

private static native boolean NSmartCardBiometryAuthenticationTypeIsValid(int authenticationType);

/**
* Checks if specified authentication type is valid.
* @param authenticationType Authentication type.
* @return true if {@code authenticationType} is valid; otherwise, false.
*/
public static boolean authenticationTypeIsValid(SCardAuthenticationType authenticationType) {
	// A null argument throws NullPointerException from getValue() before the native check runs.
	return NSmartCardBiometryAuthenticationTypeIsValid(authenticationType.getValue());
}

private static native boolean NSmartCardBiometryFmrGradeIsValid(int fmrGrade);

/**
* Checks if specified FMR grade is valid.
* @param grade FMR grade.
* @return true if {@code grade} is valid; otherwise, false.
*/
public static boolean fmrGradeIsValid(SCardFMRGrade grade) {
	return NSmartCardBiometryFmrGradeIsValid(grade.getValue());
}

private static native boolean NSmartCardBiometryAuthenticationTypeAndFmrGradeByteIsValid(NByte $key);

/**
* Checks whether specified authentication type and FMR grade value is valid.
* @param key Authentication type and FMR grade value.
* @return true if {@code key} is valid; otherwise, false.
*/
public static boolean authenticationTypeAndFmrGradeByteIsValid(byte key) {
	// A key is one byte that holds both an authentication type and an FMR grade.
	// getAuthenticationType and getFMRGrade read the two parts, and
	// makeAuthenticationTypeAndFmrGrade builds the byte.
	return NSmartCardBiometryAuthenticationTypeAndFmrGradeByteIsValid(new NByte(key));
}

private static native int NSmartCardBiometryGetAuthenticationType(NByte $key, IntByReference authenticationType);

/**
* Gets authentication type stored in specified {@code key}.
* @param key Authentication type and FMR grade value.
* @return Authentication type.
*/
public static SCardAuthenticationType getAuthenticationType(byte key) {
	IntByReference value = new IntByReference();
	NResult.check(NSmartCardBiometryGetAuthenticationType(new NByte(key), value));
	// The native int is mapped back to a constant through SCardAuthenticationType.get.
	return SCardAuthenticationType.get(value.getValue());
}

private static native int NSmartCardBiometryGetFmrGrade(NByte $key, IntByReference fmrGrade);

/**
* Gets FMR grade stored in specified {@code key}.
* @param key Authentication type and FMR grade value.
* @return FMR grade.
*/
public static SCardFMRGrade getFMRGrade(byte key) {
	IntByReference value = new IntByReference();
	NResult.check(NSmartCardBiometryGetFmrGrade(new NByte(key), value));
	return SCardFMRGrade.get(value.getValue());
}

private static native int NSmartCardBiometryMakeAuthenticationTypeAndFmrGradeByte(int authenticationType, int fmrGrade, ByteByReference value);

/**
* Creates byte key.
* @param authenticationType Authentication type.
* @param fmrGrade FMR grade.
* @return Created key.
*/
public static byte makeAuthenticationTypeAndFmrGrade(SCardAuthenticationType authenticationType, SCardFMRGrade fmrGrade) {
	ByteByReference value = new ByteByReference();
	// Both arguments must be non-null, since getValue() is called on each before the native call.
	NResult.check(NSmartCardBiometryMakeAuthenticationTypeAndFmrGradeByte(authenticationType.getValue(), fmrGrade.getValue(), value));
	return value.getValue();
}

}
