/*
 * Represents the native diarization indicator as two Java constants, NO_DIARY and DIARY, each with
 * its native integer. get maps an integer back to a constant through a lookup map built from the
 * constants, and nativeTypeOf retrieves the library's type object for the enumeration. Loading the
 * class binds the native query and registers the enum with the type map.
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

public enum ANDiarizationIndicator implements NEnum {

	/**
	 * Here the native values 0 and 1 equal the ordinals, unlike the enums that start at 1, but
	 * conversion still goes through getValue and get.
	 */
	NO_DIARY(0),
	DIARY(1);

	private static final Map<Integer, ANDiarizationIndicator> lookup = NTypes.getEnumMap(ANDiarizationIndicator.class);
	private int value;

	private ANDiarizationIndicator(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference hNATypePtr) {
		return ANDiarizationIndicatorTypeOf(hNATypePtr);
	}

	public static ANDiarizationIndicator get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(ANDiarizationIndicatorTypeOf(reference));
		HNObject hNType = reference.getValue();
		NType value;
		try {
			value = NObject.fromHandle(hNType, true, true, NType.class);
		} catch (Throwable e) {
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

	private static native int ANDiarizationIndicatorTypeOf(HNObjectByReference hNATypePtr);

	static {
		Native.register(ANDiarizationIndicator.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hNATypePtr) {
				return typeOfReference(hNATypePtr);
			}
		}, ANDiarizationIndicator.class);
	}
}
