/*
 * Defines the image kind codes as enum constants whose numeric values are exchanged with the
 * native biometrics library. When the class is initialized, it binds its native method and
 * registers a callback with the type map. That happens before get, nativeTypeOf or any native type
 * lookup can run.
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

public enum IIRImageKind implements NEnum {

	UNSPECIFIED(0),

	UNCROPPED(1),

	VGA(2),

	CROPPED(3),

	CROPPEDANDMASKED(7);

	/**
	 * Keyed by each constant's value, not its ordinal, so get(7) yields CROPPEDANDMASKED even
	 * though that constant's ordinal is 4.
	 */
	private static final Map<Integer, IIRImageKind> lookup = NTypes.getEnumMap(IIRImageKind.class);

	static {
		Native.register(IIRImageKind.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return nativeTypeOfImageKind(typePtr);
			}
		}, IIRImageKind.class);
	}

	static int nativeTypeOfImageKind(HNObjectByReference typePtr) {
		return IirImageKindTypeOf(typePtr);
	}

	public static IIRImageKind get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		// The native call writes a type handle into pType. After wrapping, hType is nulled so the
		// finally block passes null to unref, and the handle is released only if wrapping throws.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(IirImageKindTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned object now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private static native int IirImageKindTypeOf(HNObjectByReference typePtr);

	private int value;

	private IIRImageKind(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
