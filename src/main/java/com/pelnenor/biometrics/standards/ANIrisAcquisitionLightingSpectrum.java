/*
 * Maps iris acquisition lighting spectrum codes to Java constants and links them to the native
 * library. Class loading binds the native type query and registers the enum with NTypeMap through
 * a callback. get resolves a code through the lookup map, getValue returns it, and nativeTypeOf
 * wraps the native type handle in an NType.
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

public enum ANIrisAcquisitionLightingSpectrum implements NEnum {

	UNSPECIFIED(0),
	NIR(1),
	VIS(2),
	DEFINED(3),
	ANIALS_RED(4),
	ANIALS_UNDEFINED(5),
	/**
	 * Unlike the other enums here, UNSPECIFIED is 0, so codes equal ordinals from UNSPECIFIED
	 * through ANIALS_UNDEFINED (0 to 5). OTHER jumps to code 255 at ordinal 6.
	 */
	OTHER(255);

	static {
		Native.register(ANIrisAcquisitionLightingSpectrum.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return queryNativeTypeOf(typePtr);
			}
		}, ANIrisAcquisitionLightingSpectrum.class);
	}

	static int queryNativeTypeOf(HNObjectByReference typePtr) {
		return ANIrisAcquisitionLightingSpectrumTypeOf(typePtr);
	}

	private static final Map<Integer, ANIrisAcquisitionLightingSpectrum> lookup = NTypes.getEnumMap(ANIrisAcquisitionLightingSpectrum.class);

	private int value;

	private ANIrisAcquisitionLightingSpectrum(int value) {
		this.value = value;
	}

	/**
	 * This delegates to NTypes.getEnum with this enum's own map, so a code is matched only against
	 * the seven constants declared above.
	 */
	public static ANIrisAcquisitionLightingSpectrum get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		// The native call fills typePtr, and its result code is checked before the handle is
		// taken.
		NResult.check(ANIrisAcquisitionLightingSpectrumTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// the handle is now owned by the returned object
			type = null;
			return result;
		} finally {
			// This runs on both paths, but only the failure path still has a handle to release.
			NObject.unref(type);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Gets type of native ANIrisAcquisitionLightingSpectrum.
	 * 
	 * @param pType A pointer that upon successful completion will store a handle to the retrieved type.
	 * @return result code of the operation.
	 */
	private static native int ANIrisAcquisitionLightingSpectrumTypeOf(HNObjectByReference pType);
}
