/*
 * Maps the occlusion data codes to enum constants and ties the enum to its native type. Class
 * initialization binds IirIrisOcclusionsTypeOf and registers a callback with the type map. get
 * then resolves numeric codes, and nativeTypeOf wraps the native type handle.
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
 * Occlusion data code enumeration
 */
public enum IIRIrisOcclusions implements NEnum {

	UNDEFINED(0x00),

	BASE(0x01);

	/**
	 * Keyed by value, so get(0x01) yields BASE; lookups go through this map rather than ordinals.
	 */
	private static final Map<Integer, IIRIrisOcclusions> lookup = NTypes.getEnumMap(IIRIrisOcclusions.class);

	static {
		Native.register(IIRIrisOcclusions.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return nativeTypeOfIrisOcclusions(typePtr);
			}
		}, IIRIrisOcclusions.class);
	}

	static int nativeTypeOfIrisOcclusions(HNObjectByReference typePtr) {
		return IirIrisOcclusionsTypeOf(typePtr);
	}

	public static IIRIrisOcclusions get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		// After NResult.check, the handle in pType is wrapped. hType is cleared so the finally
		// block does not release the handle now held by the NType, but still releases it if
		// wrapping throws.
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(IirIrisOcclusionsTypeOf(pType));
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

	private static native int IirIrisOcclusionsTypeOf(HNObjectByReference typePtr);

	private int value;

	private IIRIrisOcclusions(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
