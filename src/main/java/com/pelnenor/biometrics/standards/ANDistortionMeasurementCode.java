/*
 * Maps the native distortion measurement enumeration onto two Java constants, ESTIMATED and
 * CALCULATED, numbered 1 and 2. get translates a native integer into a constant through a lookup
 * map built once from the constants, and nativeTypeOf returns the library's type object for the
 * enumeration. Class loading binds the native query to the library and registers the enum with the
 * type map.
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

public enum ANDistortionMeasurementCode implements NEnum {

	/**
	 * Each value is one above its ordinal, so ordinal() must not stand in for getValue;
	 * ANDistortion's default constructor picks CALCULATED.
	 */
	ESTIMATED(1),
	CALCULATED(2);

	private static final Map<Integer, ANDistortionMeasurementCode> lookup = NTypes.getEnumMap(ANDistortionMeasurementCode.class);
	private int value;

	private ANDistortionMeasurementCode(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference hNATypePtr) {
		return ANDistortionMeasurementCodeTypeOf(hNATypePtr);
	}

	public static ANDistortionMeasurementCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(ANDistortionMeasurementCodeTypeOf(reference));
		HNObject hNType = reference.getValue();
		NType value;
		try {
			value = NObject.fromHandle(hNType, true, true, NType.class);
		} catch (Throwable e) {
			// Unreferences the handle if wrapping throws, then rethrows the same throwable.
			NObject.unref(hNType);
			throw e;
		}
		NObject.unref(null);
		return value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANDistortionMeasurementCodeTypeOf(HNObjectByReference hNATypePtr);

	static {
		Native.register(ANDistortionMeasurementCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hNATypePtr) {
				return typeOfReference(hNATypePtr);
			}
		}, ANDistortionMeasurementCode.class);
	}
}
