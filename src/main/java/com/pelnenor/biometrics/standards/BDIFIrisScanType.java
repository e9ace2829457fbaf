/*
 * Pairs the native BDIF iris scan type enumeration with Java constants holding its int codes,
 * UNDEFINED being 0. get and getValue convert between code and constant, and nativeTypeOf turns
 * the type handle from BdifIrisScanTypeTypeOf into an NType.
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
 * Scan type of a BDIF iris image.
 */
public enum BDIFIrisScanType implements NEnum {

	UNDEFINED(0),

	;

	private static native int BdifIrisScanTypeTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, BDIFIrisScanType> lookup = NTypes.getEnumMap(BDIFIrisScanType.class);

	static {
		Native.register(BDIFIrisScanType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return BdifIrisScanTypeTypeOf(typeRef);
			}
		}, BDIFIrisScanType.class);
	}

	public static BDIFIrisScanType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * A fresh reference receives the type handle. hValue is nulled once fromHandle returns, so the
	 * finally block's unref reaches the handle only on the path where wrapping threw.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifIrisScanTypeTypeOf(hType));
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

	BDIFIrisScanType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
