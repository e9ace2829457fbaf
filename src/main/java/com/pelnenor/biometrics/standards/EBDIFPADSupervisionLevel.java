/*
 * Maps the six PAD supervision levels to native integer codes and links the enum to its native
 * type through NTypeMap. The static block binds the native method before it registers the callback
 * that calls it. The lookup map is filled after that and serves get(int).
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

public enum EBDIFPADSupervisionLevel implements NEnum {

	UNSPECIFIED, UNKNOWN, CONTROLLED, ASSISTED, OBSERVED, UNATTENDED;

	static {
		Native.register(EBDIFPADSupervisionLevel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return typeOfReference(ref);
			}
		}, EBDIFPADSupervisionLevel.class);
	}

	/**
	 * Enum constants are built first and the static block runs next, so every constant exists and
	 * the natives are bound by the time this map is built.
	 */
	private static final Map<Integer, EBDIFPADSupervisionLevel> lookup = NTypes.getEnumMap(EBDIFPADSupervisionLevel.class);

	public static EBDIFPADSupervisionLevel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static int typeOfReference(HNObjectByReference ref) {
		return EBdifPADSupervisionLevelTypeOf(ref);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		// The status is checked before the handle is read from refType.
		NResult.check(EBdifPADSupervisionLevelTypeOf(refType));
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
		// Codes are the ordinal minus one, so UNSPECIFIED gives -1, UNKNOWN 0, CONTROLLED 1,
		// ASSISTED 2, OBSERVED 3 and UNATTENDED 4.
		return ordinal() == 0 ? -1 : ordinal() - 1;
	}

	private static native int EBdifPADSupervisionLevelTypeOf(HNObjectByReference ref);
}
