/*
 * Maps the native capture-option integers to enum constants and back. Lookups use a table built
 * from NTypes helpers, and the validity and type queries go to the native library.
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

import java.util.EnumSet;
import java.util.Map;

public enum NBiometricCaptureOption implements NEnum {

	/**
	 * Capture has to be initiated manually. 
	 */
	MANUAL(1), 

	/**
	 * Capture from stream automatically. 
	 */
	STREAM(2);

	/**
	 * Built when the class initializes, from each constant's integer value. Both get and getSet
	 * rely on it.
	 */
	private static final Map<Integer, NBiometricCaptureOption> lookup = NTypes.getEnumMap(NBiometricCaptureOption.class);

	static {
		// Binds the private native methods to the biometrics library before they are used.
		Native.register(NBiometricCaptureOption.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handle) {
				return queryTypeOf(handle);
			}
		}, NBiometricCaptureOption.class);
	}

	public static NBiometricCaptureOption get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Converts a single native integer into a set of constants through NTypes, using the same
	 * lookup table.
	 */
	public static EnumSet<NBiometricCaptureOption> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NBiometricCaptureOption.class);
	}

	static int queryTypeOf(HNObjectByReference value) {
		return NBiometricCaptureOptionsTypeOf(value);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NBiometricCaptureOptionsTypeOf(pValue));
		HNObject value = pValue.getValue();
		try {
			// Ownership of the handle passes to the returned NType. The local is cleared so the
			// finally block does not release it.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// The handle is now owned by the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private int value;

	private NBiometricCaptureOption(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public boolean isValid() {
		// Asks the native library whether this constant's integer value is valid.
		return NBiometricCaptureOptionsIsValid(value);
	}

	// ============================================================
	// Private native functions.
	// ============================================================

	private static native boolean NBiometricCaptureOptionsIsValid(int value);

	private static native int NBiometricCaptureOptionsTypeOf(HNObjectByReference pType);
}
