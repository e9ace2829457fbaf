/*
 * Native BDIF scale units enumeration seen from Java. Constants store the native int code, and the
 * lookup map built at class initialisation serves get. BdifScaleUnitsTypeOf, bound by
 * Native.register, supplies the type both to NTypeMap and to nativeTypeOf.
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
 * Units of the resolution of a BDIF image.
 */
public enum BDIFScaleUnits implements NEnum {

	;

	private static native int BdifScaleUnitsTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, BDIFScaleUnits> lookup = NTypes.getEnumMap(BDIFScaleUnits.class);

	static {
		Native.register(BDIFScaleUnits.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return BdifScaleUnitsTypeOf(typeRef);
			}
		}, BDIFScaleUnits.class);
	}

	/**
	 * Resolves a code from native data through lookup; what a code absent from the map yields is
	 * decided by NTypes.getEnum.
	 */
	public static BDIFScaleUnits get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifScaleUnitsTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * The native int code of the constant, set only by the constructor and returned by getValue.
	 */
	private int value;

	BDIFScaleUnits(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
