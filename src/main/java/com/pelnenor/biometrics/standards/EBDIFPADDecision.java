/*
 * Maps the four PAD decision constants to native integer codes and links the enum to its native
 * type. The static block binds the native method to the biometrics library, then gives NTypeMap a
 * callback that reports this enum's native type. After that, the lookup map is built by
 * NTypes.getEnumMap, and get(int) resolves codes through it.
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

public enum EBDIFPADDecision implements NEnum {

	UNSPECIFIED, NO_ATTACK, ATTACK, FAILURE_TO_ASSESS;

	static {
		// Binding must come first, because the callback and nativeTypeOf call a native method that
		// JNA only resolves after Native.register.
		Native.register(EBDIFPADDecision.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return typeOfReference(ref);
			}
		}, EBDIFPADDecision.class);
	}

	private static final Map<Integer, EBDIFPADDecision> lookup = NTypes.getEnumMap(EBDIFPADDecision.class);

	public static EBDIFPADDecision get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static int typeOfReference(HNObjectByReference ref) {
		return EBdifPADDecisionTypeOf(ref);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		// The native status code is checked before the handle in refType is read.
		NResult.check(EBdifPADDecisionTypeOf(refType));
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
		// Codes are the ordinal minus one, so UNSPECIFIED (ordinal 0) gives -1, NO_ATTACK gives 0,
		// ATTACK gives 1 and FAILURE_TO_ASSESS gives 2.
		return ordinal() == 0 ? -1 : ordinal() - 1;
	}

	private static native int EBdifPADDecisionTypeOf(HNObjectByReference ref);
}
