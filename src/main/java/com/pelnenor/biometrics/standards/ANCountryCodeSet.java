/*
 * Maps the native country code set enumeration onto Java constants, each holding the integer the
 * native library uses for it. A lookup map built from the constants turns native integers back
 * into constants, and nativeTypeOf fetches the library's type object for the enumeration. The
 * static block binds the native query to the library and registers the enum with the type map, so
 * loading the class is enough to make both paths usable.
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

public enum ANCountryCodeSet implements NEnum {

	UNSPECIFIED(0),
	ISO_31661(1),
	GENC(2);

	private static final Map<Integer, ANCountryCodeSet> lookup = NTypes.getEnumMap(ANCountryCodeSet.class);
	private int value;

	private ANCountryCodeSet(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference hNATypePtr) {
		return ANCountryCodeSetTypeOf(hNATypePtr);
	}

	public static ANCountryCodeSet get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(ANCountryCodeSetTypeOf(reference));
		HNObject hNType = reference.getValue();
		NType value;
		try {
			value = NObject.fromHandle(hNType, true, true, NType.class);
		} catch (Throwable e) {
			// If wrapping the handle fails, it is unreferenced here so the native reference is not
			// left behind, then the original throwable is rethrown unchanged.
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

	private static native int ANCountryCodeSetTypeOf(HNObjectByReference hNATypePtr);

	static {
		Native.register(ANCountryCodeSet.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hNATypePtr) {
				return typeOfReference(hNATypePtr);
			}
		}, ANCountryCodeSet.class);
	}
}
