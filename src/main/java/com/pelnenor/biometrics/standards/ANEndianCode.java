/*
 * Names byte-order codes with fixed integers: -1 for unspecified, 0 for big endian and 1 for
 * little endian. The enum is tied to its native type: loading the class registers its native type
 * query with JNA, and with NTypeMap through a callback. get turns a code back into a constant, and
 * nativeTypeOf returns the native type wrapped in an NType.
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

public enum ANEndianCode implements NEnum {

	UNSPECIFIED(-1),

	BIG_ENDIAN(0),

	LITTLE_ENDIAN(1);

	private static final Map<Integer, ANEndianCode> lookup = NTypes.getEnumMap(ANEndianCode.class);

	private int value;

	static {
		// Must happen before any call to ANEndianCodeTypeOf; the static initializer ensures this
		// because it completes before any static method of the enum runs.
		Native.register(ANEndianCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfReference(phType);
			}
		}, ANEndianCode.class);
	}

	private static native int ANEndianCodeTypeOf(HNObjectByReference phType);
	static int typeOfReference(HNObjectByReference phType) {
		return ANEndianCodeTypeOf(phType);
	}

	private ANEndianCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static ANEndianCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(ANEndianCodeTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the NType, so nothing is released below
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

}
