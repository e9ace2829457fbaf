/*
 * Maps the impression-type codes of a BDIF finger image to Java constants and links the enum to
 * its type in the native library. Loading the class binds the native type-of function and
 * registers the enum with NTypeMap. get turns an int code into a constant through a map built
 * once. nativeTypeOf wraps the native type handle in an NType.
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
 * Impression type of a BDIF finger image.
 */
public enum BDIFFPImpressionType implements NEnum {

	;

	private static native int BdifFPImpressionTypeTypeOf(HNObjectByReference typeRef);

	/**
	 * This map is built after the constants exist, because enum constants are created before any
	 * other static field, so every constant is in it.
	 */
	private static final Map<Integer, BDIFFPImpressionType> lookup = NTypes.getEnumMap(BDIFFPImpressionType.class);

	static {
		Native.register(BDIFFPImpressionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return BdifFPImpressionTypeTypeOf(typeRef);
			}
		}, BDIFFPImpressionType.class);
	}

	public static BDIFFPImpressionType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifFPImpressionTypeTypeOf(hType));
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

	BDIFFPImpressionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
