/*
 * Maps the native biometric status codes 0 to 15 to constants, looked up by value through a map
 * built from the constants. Loading the enum binds its native type function to the biometrics
 * library and registers it in NTypeMap as an enum; nativeTypeOf returns the native type object.
 */
package com.pelnenor.biometrics;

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

/**
 * The outcome of a biometric operation or capture. NONE means it is still in progress.
 */
public enum NBiometricStatus implements NEnum {

	NONE(0),

	OK(1),

	OPERATION_NOT_ACTIVATED(2),

	CANCELED(3),

	TIMEOUT(4),

	CAPTURE_ERROR(5),

	SPOOF_DETECTED(6),

	BAD_POSITION(7),

	BAD_OBJECT(8),

	WRONG_HAND(9),

	OBJECT_NOT_FOUND(10),

	OBJECT_MISSING(11),

	TOO_FEW_OBJECTS(12),

	TOO_MANY_OBJECTS(13),

	ID_NOT_FOUND(14),

	MATCH_NOT_FOUND(15),

	;

	private static native int NBiometricStatusTypeOf(HNObjectByReference typeRef);

	/**
	 * Built from the constants, which already exist when this initializer runs; get resolves codes
	 * through it.
	 */
	private static final Map<Integer, NBiometricStatus> lookup = NTypes.getEnumMap(NBiometricStatus.class);

	static {
		Native.register(NBiometricStatus.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return NBiometricStatusTypeOf(typeRef);
			}
		}, NBiometricStatus.class);
	}

	public static NBiometricStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NBiometricStatusTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Cleared after wrapping, so the finally block releases the handle only if fromHandle
			// threw.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private final int value;

	NBiometricStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Whether the operation has ended: every status but NONE.
	 */
	public boolean isFinal() {
		// For example OK and CANCELED are final, while NONE means the operation is still running.
		return this != NONE;
	}

}
