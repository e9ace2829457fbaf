/*
 * Maps native impression type codes to constants, looked up by value rather than by ordinal since
 * the codes skip from 1 to 10. Loading the enum binds its native type function to the biometrics
 * library and registers it in NTypeMap as an enum.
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
 * How a finger or palm image was taken.
 */
public enum NFImpressionType implements NEnum {

	LIVE_SCAN_PLAIN(0),

	LIVE_SCAN_ROLLED(1),

	LIVE_SCAN_PALM(10),

	;

	private static native int NFImpressionTypeTypeOf(HNObjectByReference typeRef);

	/**
	 * Built from the constants when the enum initializes; get resolves codes through it.
	 */
	private static final Map<Integer, NFImpressionType> lookup = NTypes.getEnumMap(NFImpressionType.class);

	static {
		Native.register(NFImpressionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return NFImpressionTypeTypeOf(typeRef);
			}
		}, NFImpressionType.class);
	}

	public static NFImpressionType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFImpressionTypeTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private final int value;

	NFImpressionType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public boolean isRolled() {
		// Only LIVE_SCAN_ROLLED counts; plain and palm scans are not rolled.
		return this == LIVE_SCAN_ROLLED;
	}

	public boolean isPalm() {
		// Only LIVE_SCAN_PALM counts, so isRolled and isPalm are never both true.
		return this == LIVE_SCAN_PALM;
	}

}
