/*
 * Maps the iris boundary codes to enum constants and registers the enum with the type map. The
 * static block binds IirIrisBoundaryTypeOf to the native library, so the registered callback and
 * nativeTypeOf can both query the native type. get turns a stored code back into a constant.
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
 * Definition of iris boundary types
 */
public enum IIRIrisBoundary implements NEnum {

	UNDEFINED(0x00),

	PROCESSED(0x01);

	private static final Map<Integer, IIRIrisBoundary> lookup = NTypes.getEnumMap(IIRIrisBoundary.class);

	static {
		// Native.register must run before IirIrisBoundaryTypeOf is called. Putting it in the
		// static block ensures that, because class initialization precedes get, nativeTypeOf and
		// the callback.
		Native.register(IIRIrisBoundary.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return nativeTypeOfIrisBoundary(typePtr);
			}
		}, IIRIrisBoundary.class);
	}

	static int nativeTypeOfIrisBoundary(HNObjectByReference typePtr) {
		return IirIrisBoundaryTypeOf(typePtr);
	}

	public static IIRIrisBoundary get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		// The returned type handle is released in finally only if NObject.fromHandle throws. On
		// success hType is nulled and the NType keeps the handle.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(IirIrisBoundaryTypeOf(pType));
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

	private static native int IirIrisBoundaryTypeOf(HNObjectByReference typePtr);

	private int value;

	private IIRIrisBoundary(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
