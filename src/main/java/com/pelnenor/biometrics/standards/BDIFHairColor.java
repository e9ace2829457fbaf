/*
 * Java mirror of the native BDIF hair colour enumeration. Each constant wraps the int code the
 * native side uses, with UNSPECIFIED at 0, and get resolves a code through a class-level map. The
 * static block registers a NTypeMap callback that fetches the native type through
 * BdifHairColorTypeOf.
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

/**
 * Hair colour in a BDIF face or ANSI/NIST record.
 */
public enum BDIFHairColor implements NEnum {

	UNSPECIFIED(0),

	;

	private static native int BdifHairColorTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, BDIFHairColor> lookup = NTypes.getEnumMap(BDIFHairColor.class);

	static {
		Native.register(BDIFHairColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return BdifHairColorTypeOf(typeRef);
			}
		}, BDIFHairColor.class);
	}

	public static BDIFHairColor get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Builds the NType for this enumeration. The status of the native call goes to NResult.check
	 * before the handle is read, and the handle is passed to unref only when fromHandle throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifHairColorTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private int value;

	BDIFHairColor(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
