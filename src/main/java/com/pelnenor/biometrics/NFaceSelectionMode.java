/*
 * Java enum mirroring a native face-selection setting, where each constant carries the integer
 * that stands for it. The static initializer binds the native type-query function and registers
 * the enum with NTypeMap. The lookup table lets get turn an integer into a constant, and getValue
 * gives the integer back.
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

/**
 * Represents modes for selecting a face in an image.
 */
public enum NFaceSelectionMode implements NEnum {

	/**
	 * Selects best detected face.
	 */
	BEST(0),
	/**
	 * Selects last detected face.
	 */
	LAST(1);

	static {
		Native.register(NFaceSelectionMode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum((new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NFaceSelectionMode.typeOfNative(type);
			}
		}), NFaceSelectionMode.class);
	}

	/**
	 * Table that get consults to turn an integer into its constant; it is built from the class
	 * once the static block has run.
	 */
	private static final Map<Integer, NFaceSelectionMode> lookup = NTypes.getEnumMap(NFaceSelectionMode.class);

	private int value;

	/**
	 * Stores the integer written in the constant's declaration, 0 for BEST and 1 for LAST.
	 */
	NFaceSelectionMode(int value) {
		this.value = value;
	}

	static int typeOfNative(HNObjectByReference type) {
		return NFaceSelectionModeTypeOf(type);
	}


	public static NFaceSelectionMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	// ========================================================
	// native methods
	// ========================================================

	private native static int NFaceSelectionModeTypeOf(HNObjectByReference typeRef);

	/**
	 * Follows the same handle-ownership pattern as NFace.nativeTypeOf: the finally block releases
	 * the type handle only if wrapping it threw.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(NFaceSelectionModeTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			// releases the handle only when wrapping it failed
			NObject.unref(hType);
		}
	}
	
	@Override
	public int getValue() {
		// Returns the declared integer, for example 1 for LAST.
		return this.value;
	}
}
