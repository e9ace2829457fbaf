/*
 * Maps the purpose codes to enum constants and ties the enum to its native type. Loading the class
 * binds its native method through JNA and registers an NTypeMap callback that queries the type.
 * get resolves a raw int through a map built from the constants, and nativeTypeOf fetches and
 * wraps the type handle.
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

public enum CBEFFPurpose implements NEnum {

	/**
	 * Values run from 0 to 6 without gaps, so each int in that range has exactly one constant for
	 * get to return.
	 */
	NO_INFORMATION_GIVEN(0),
	VERIFY(1),
	IDENTIFY(2),
	ENROLL(3),
	ENROLL_FOR_VERIFICATION_ONLY(4),
	ENROLL_FOR_IDENTIFICATION_ONLY(5),
	AUDIT(6);

	private int value;

	static {
		Native.register(CBEFFPurpose.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return queryNativeType(pType);
			}

		}, CBEFFPurpose.class);
	}

	CBEFFPurpose(int value) {
		this.value = value;
	}

	static int queryNativeType(HNObjectByReference pType) {
		return CbeffPurposeTypeOf(pType);
	}

	private static native int CbeffPurposeTypeOf(HNObjectByReference pType);

	/**
	 * This map is built after the constants exist, because it is declared later in the enum body.
	 */
	private static final Map<Integer, CBEFFPurpose> lookup = NTypes.getEnumMap(CBEFFPurpose.class);

	public static CBEFFPurpose get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(CbeffPurposeTypeOf(pType));
		HNObject hType = pType.getValue();
		NType type;
		try {
			// If wrapping throws, the handle is released before rethrowing, so the native
			// reference is not kept.
			type = NObject.fromHandle(hType, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hType);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}

}
