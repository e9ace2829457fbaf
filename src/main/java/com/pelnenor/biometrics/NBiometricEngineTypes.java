/*
 * Class that cannot be instantiated; it registers the native type query for NBiometricEngineTypes,
 * NMatchingSpeed and NTemplateSize, and exposes that native type as an NType.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class NBiometricEngineTypes {

	static {
		// Binds the native type query before the registration below can call it.
		Native.register(NBiometricEngineTypes.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handle) {
				return queryTypeOf(handle);
			}
		}, NBiometricEngineTypes.class, NMatchingSpeed.class, NTemplateSize.class);
	}

	/**
	 * The constructor is private, so no instances can be made, and only the static members are
	 * usable.
	 */
	private NBiometricEngineTypes() {
		super();
	}

	static int queryTypeOf(HNObjectByReference value) {
		return NBiometricEngineTypesTypeOf(value);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NBiometricEngineTypesTypeOf(pValue));
		HNObject value = pValue.getValue();
		try {
			// On success the NType takes over the handle. The local is then cleared so that the
			// finally block releases the handle only if wrapping failed.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// The handle is now owned by the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private static native int NBiometricEngineTypesTypeOf(HNObjectByReference pType);
}
