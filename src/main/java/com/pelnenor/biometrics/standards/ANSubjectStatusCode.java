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
 * Provides values to represent the status of the subject exemplified in the record.
 */
public enum ANSubjectStatusCode implements NEnum {

	/**
	 * Subject status is not specified.
	 */
	UNKNOWN(0),
	/**
	 * Subject is a living person.
	 */
	LIVING_PERSON(1),
	/**
	 * Subject is a non-living person.
	 */
	NON_LIVING_PERSON(2);

	/**
	 * Native code to constant map, built once at class load and used by get.
	 */
	private static final Map<Integer, ANSubjectStatusCode> lookup = NTypes.getEnumMap(ANSubjectStatusCode.class);
	private int value;

	ANSubjectStatusCode(int value) {
		this.value = value;
	}

	static {
		// Binds the native TypeOf function before NTypeMap can invoke the callback that calls it.
		Native.register(ANSubjectStatusCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ptr) {
				return ANSubjectStatusCodeTypeOf(ptr);
			}
		}, ANSubjectStatusCode.class);
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Converts a native integer code to its constant, e.g. 2 gives NON_LIVING_PERSON.
	 */
	public static ANSubjectStatusCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns runtime type of this class.
	 *
	 * @return NType object representing runtime type of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(ANSubjectStatusCodeTypeOf(ptr));
		HNObject h = ptr.getValue();
		try {
			// After successful wrapping h is null, so the finally block passes a live handle to
			// unref only when fromHandle throws.
			NType result = NObject.fromHandle(h, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			h = null;
			return result;
		} finally {
			NObject.unref(h);
		}
	}

	// ===========================================================
	// Native API
	// ===========================================================

	private static native int ANSubjectStatusCodeTypeOf(HNObjectByReference result);
}
