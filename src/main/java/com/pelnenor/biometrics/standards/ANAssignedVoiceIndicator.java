/*
 * Defines three enum constants with the int codes 1, 2 and 3 and ties the enum to its description
 * in the native library. Each constant keeps its code for getValue, and get turns a code back into
 * a constant through a shared lookup map. The static block binds the native entry point with JNA
 * and then registers the enum with NTypeMap, so both must be in place before nativeTypeOf or the
 * NTypeMap callback can reach native code.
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

public enum ANAssignedVoiceIndicator implements NEnum {
	ASSIGNED_IDENTITY(1),
	NOT_ASSIGNED_IDENTITY(2),
	QUESTIONED_IDENTITY(3);

	/**
	 * Built once during class initialization, after the constants and before the static block,
	 * because static initializers run in textual order.
	 */
	private static final Map<Integer, ANAssignedVoiceIndicator> lookup = NTypes.getEnumMap(ANAssignedVoiceIndicator.class);

	private int value;

	ANAssignedVoiceIndicator(int value) {
		this.value = value;
	}

	/**
	 * Used by the NTypeMap callback registered below; it returns the raw native status without
	 * checking it, unlike nativeTypeOf.
	 */
	static int typeOfReference(HNObjectByReference hValue) {
		return ANAssignedVoiceIndicatorTypeOf(hValue);
	}

	public static ANAssignedVoiceIndicator get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Asks the native library for the type handle, passes the status through NResult.check before
	 * reading the handle, and wraps that handle in an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANAssignedVoiceIndicatorTypeOf(hType));
		HNObject valueType_ = hType.getValue();
		try {
			NType type = NObject.fromHandle(valueType_, true, true, NType.class);
			// ownership of the handle passed to the returned object
			valueType_ = null;
			return type;
		} finally {
			// Only reaches unref with the handle if fromHandle threw before ownership moved to the
			// returned NType.
			NObject.unref(valueType_);
		}
	}

	private static native int ANAssignedVoiceIndicatorTypeOf(HNObjectByReference phType);

	@Override
	public int getValue() {
		return value;
	}

	static {
		// JNA binds the private native method here, before NTypeMap can call back into it.
		Native.register(ANAssignedVoiceIndicator.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hValue) {
				return typeOfReference(hValue);
			}
		}, ANAssignedVoiceIndicator.class);
	}
}
