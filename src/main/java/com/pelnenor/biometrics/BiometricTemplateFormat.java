/*
 * Maps the native biometric template format codes 0, 1 and 2 to enum constants and registers the
 * enum with the native type map. When the class loads, it first builds the code-to-constant
 * lookup, then binds the native TypeOf function and registers a callback that forwards to it. The
 * get method turns a raw code back into a constant, and nativeTypeOf wraps the native type handle
 * as an NType.
 */
package com.pelnenor.biometrics;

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

public enum BiometricTemplateFormat implements NEnum {

	PROPRIETARY(0), MOC_COMPACT(1), MOC_NORMAL(2);

	private static final Map<Integer, BiometricTemplateFormat> lookup;

	static {
		// The lookup is filled in this earlier static block, so the map exists before the type
		// registration below runs.
		lookup = NTypes.getEnumMap(BiometricTemplateFormat.class);
	}

	static {
		Native.register(BiometricTemplateFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return nativeTypeCode(pType);
			}
		}, BiometricTemplateFormat.class);
	}

	static int nativeTypeCode(HNObjectByReference pType) {
		return BiometricTemplateFormatTypeOf(pType);
	}

	private int value;

	private BiometricTemplateFormat(int value) {
		this.value = value;
	}

	public static BiometricTemplateFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(BiometricTemplateFormatTypeOf(pType));
		HNObject handle = pType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BiometricTemplateFormatTypeOf(HNObjectByReference pType);

}
