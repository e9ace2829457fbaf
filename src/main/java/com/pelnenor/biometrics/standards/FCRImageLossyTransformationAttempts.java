/*
 * Lists how many lossy transformations an image has had, derives each native code from its
 * ordinal, and registers the enum's native type with NTypeMap. get(int) maps a code back to a
 * constant through the lookup map.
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

public enum FCRImageLossyTransformationAttempts implements NEnum {

	/**
	 * Reordering or inserting constants shifts the codes that getValue derives from ordinal().
	 */
	UNSPECIFIED, UNKNOWN, ZERO, ONE, MORE_THAN_ONE;

	static {
		Native.register(FCRImageLossyTransformationAttempts.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return typeOfReference(ref);
			}
		}, FCRImageLossyTransformationAttempts.class);
	}

	private static final Map<Integer, FCRImageLossyTransformationAttempts> lookup = NTypes.getEnumMap(FCRImageLossyTransformationAttempts.class);

	public static FCRImageLossyTransformationAttempts get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static int typeOfReference(HNObjectByReference ref) {
		return FcrImageLossyTransformationAttemptsTypeOf(ref);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		// The native status is checked before refType's handle is read.
		NResult.check(FcrImageLossyTransformationAttemptsTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	@Override
	public int getValue() {
		// The code is the ordinal minus one, so it is not the attempt count. UNSPECIFIED gives -1,
		// UNKNOWN 0, ZERO 1, ONE 2 and MORE_THAN_ONE 3.
		return ordinal() == 0 ? -1 : ordinal() - 1;
	}

	private static native int FcrImageLossyTransformationAttemptsTypeOf(HNObjectByReference ref);
}
