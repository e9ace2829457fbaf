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
 * Defines which matcher to use and its parameters.
 */
public enum NMatchingScenario implements NEnum {

	/** Matcher is not used. */
	NotUsed(0),
	/** The latent fingerprint scenario. */
	LatentFinger(1),
	/** The fingerprint fast matcher license scenario. */
	FingerFastMatcherLicense(2),
	/** The MINEX scenario. */
	Minex(128);

	/**
	 * This is the native integer for the constant. The values have gaps (Minex is 128), so
	 * ordinal() cannot stand in for it.
	 */
	private int value;

	/**
	 * This is declared after the constants, so the table is built only once all of them exist. It
	 * is filled once, when the class loads.
	 */
	private static final Map<Integer, NMatchingScenario> lookup = NTypes.getEnumMap(NMatchingScenario.class);

	private NMatchingScenario(int value) {
		this.value = value;
	}

	static {
		// Binds NMatchingScenarioTypeOf before nativeTypeOf can call it.
		Native.register(NMatchingScenario.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference ppType) {
				return scenarioTypeOf(ppType);
			}
		}, NMatchingScenario.class);
	}

	static int scenarioTypeOf(HNObjectByReference ppType) {
		return NMatchingScenarioTypeOf(ppType);
	}

	private native static int NMatchingScenarioTypeOf(HNObjectByReference ppType);

	/**
	 * Gets the matching scenario defined by its integer value.
	 * @param value Integer value that defines matching scenario.
	 * @return Matching scenario defined by its integer value.
	 */
	public static NMatchingScenario get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NMatchingScenarioTypeOf(handle));
		HNObject value = handle.getValue();
		try {
			// The type handle is released in finally only if wrapping throws.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

}
