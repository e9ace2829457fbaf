/*
 * Wraps the native distortion kind enumeration as three Java constants numbered 1 to 3, with no
 * zero value. get converts a native integer back through a lookup map built from the constants,
 * and nativeTypeOf fetches the library's type object for the enumeration. The static block binds
 * the native query and registers the enum with the type map when the class loads.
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

public enum ANDistortionCode implements NEnum {

	BARREL(1),
	INFLATED(2),
	PINCUSHION(3);

	private static final Map<Integer, ANDistortionCode> lookup = NTypes.getEnumMap(ANDistortionCode.class);
	private int value;

	private ANDistortionCode(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference hNATypePtr) {
		return ANDistortionCodeTypeOf(hNATypePtr);
	}

	/**
	 * Values sit one above ordinals, so indexing values() would be off by one: values()[3] is out
	 * of range, while get(3) finds the constant declared with 3, PINCUSHION.
	 */
	public static ANDistortionCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(ANDistortionCodeTypeOf(reference));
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

	private static native int ANDistortionCodeTypeOf(HNObjectByReference hNATypePtr);

	static {
		Native.register(ANDistortionCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hNATypePtr) {
				return typeOfReference(hNATypePtr);
			}
		}, ANDistortionCode.class);
	}
}
