/*
 * Maps the previous compression codes 0, 1 and 2 to enum constants shared with the native library.
 * On initialization the class binds IirPreviousCompressionTypeOf and registers a callback with the
 * type map. That lets get translate stored codes and nativeTypeOf return the native type.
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

public enum IIRPreviousCompression implements NEnum {

	UNDEFINED(0),

	LOSSLESSORNONE(1),

	LOSSY(2);

	/**
	 * Keyed by each constant's value, so get(2) returns LOSSY; the values here match the ordinals
	 * but lookups still use the map.
	 */
	private static final Map<Integer, IIRPreviousCompression> lookup = NTypes.getEnumMap(IIRPreviousCompression.class);

	static {
		Native.register(IIRPreviousCompression.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return nativeTypeOfPreviousCompression(typePtr);
			}
		}, IIRPreviousCompression.class);
	}

	static int nativeTypeOfPreviousCompression(HNObjectByReference typePtr) {
		return IirPreviousCompressionTypeOf(typePtr);
	}

	public static IIRPreviousCompression get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		// The handle in pType is wrapped only after the status check. Nulling hType passes
		// ownership to the NType, and the finally block releases the handle only if wrapping
		// throws.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(IirPreviousCompressionTypeOf(pType));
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

	private static native int IirPreviousCompressionTypeOf(HNObjectByReference typePtr);

	private int value;

	private IIRPreviousCompression(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
