/*
 * Mirrors the native damaged-eye enumeration as Java constants, each storing the integer value the
 * library expects. get turns a native integer back into a constant through a map keyed once at
 * class load, and nativeTypeOf asks the library for the enumeration's type object. Class
 * initialization binds the native method and registers the enum with the type map before any of
 * this is used.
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

public enum ANDamagedEye implements NEnum {

	UNSPECIFIED(0),
	MISSING(1),
	UNABLE_TO_CAPTURE(2);

	private static final Map<Integer, ANDamagedEye> lookup = NTypes.getEnumMap(ANDamagedEye.class);
	private int value;

	private ANDamagedEye(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference hNATypePtr) {
		return ANDamagedEyeTypeOf(hNATypePtr);
	}

	public static ANDamagedEye get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		// The native status is handed to NResult.check before reading the handle, so the handle is
		// only read after that check.
		NResult.check(ANDamagedEyeTypeOf(reference));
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

	private static native int ANDamagedEyeTypeOf(HNObjectByReference hNATypePtr);

	static {
		Native.register(ANDamagedEye.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hNATypePtr) {
				return typeOfReference(hNATypePtr);
			}
		}, ANDamagedEye.class);
	}
}
