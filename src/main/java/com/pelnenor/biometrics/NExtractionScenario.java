/*
 * Maps extraction scenario names to the integer codes used by the native library, and registers
 * the enum with NTypeMap once its native function is bound. Conversion from a code goes through a
 * lookup map built by NTypes.getEnumMap, and getValue returns the code.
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

public enum NExtractionScenario implements NEnum {

	NotUsed(0),
	LowestUsableQualityExtraction(1),
	OptimizedSpeed(2),
	Minex(3),
	MocMinex(4),
	LatentFinger(5),
	ContactlessSlap(6),
	StreamOptimizedSpeed(7),
	StreamOptimizedAccuracy(8),
	/**
	 * Codes are not contiguous: SelfCheck has ordinal 9 but value 999. Conversions must therefore
	 * use getValue and get rather than ordinal().
	 */
	SelfCheck(999);

	static {
		Native.register(NExtractionScenario.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference t) {
				return typeOfNative(t);
			}
		}, NExtractionScenario.class);
	}

	/**
	 * Keyed by code and built after the constants and the static block have run. get(int) resolves
	 * codes through it.
	 */
	private static final Map<Integer, NExtractionScenario> lookup = NTypes.getEnumMap(NExtractionScenario.class);

	private int value;

	private NExtractionScenario(int value) {
		this.value = value;
	}

	private static native int NExtractionScenarioTypeOf(HNObjectByReference t);

	static int typeOfNative(HNObjectByReference t) {
		return NExtractionScenarioTypeOf(t);
	}

	public static NExtractionScenario get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		final HNObjectByReference value = new HNObjectByReference();
		NResult.check(NExtractionScenarioTypeOf(value));
		HNObject typeHandle = value.getValue();
		boolean success = false;
		try {
			NType valueType = NObject.fromHandle(typeHandle, true, true, NType.class);
			success = true;
			return valueType;
		} finally {
			if (!success) {
				NObject.unref(typeHandle);
			}
		}
	}

	@Override
	public int getValue() {
		return value;
	}

}
