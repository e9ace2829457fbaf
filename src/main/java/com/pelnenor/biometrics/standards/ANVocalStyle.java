/*
 * Enum of vocal style codes that mirror a native enumeration, with each constant carrying the
 * integer the native side uses. Class initialization creates the constants, then builds the lookup
 * map, then binds the native type query to the biometrics library and registers the enum with
 * NTypeMap. get turns an integer back into a constant through that map, and nativeTypeOf returns
 * the native type description.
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

public enum ANVocalStyle implements NEnum {

	/**
	 * Codes start at -1, so each value is one less than the constant's ordinal: SUNG has ordinal 4
	 * but value 3. Use getValue rather than ordinal() wherever the code is needed.
	 */
	UNSPECIFIED(-1),
	UNKNOWN(0),
	SPOKEN(1),
	WHISPERED(2),
	SUNG(3),
	CHANTED(4),
	RAPPED(5),
	MANTRA(6),
	FALSETTO_HEAD_VOICE(7),
	SPOKEN_WITH_LAUGHTER(8),
	MEGAPHONE_PUBLIC_ADDRESS_SYSTEM(9),
	SHOUTING_YELLING(10),
	OTHER(11);

	/**
	 * Enum constants are initialized before other static fields, so this map is built only once
	 * all constants exist.
	 */
	private static final Map<Integer, ANVocalStyle> lookup = NTypes.getEnumMap(ANVocalStyle.class);

	private static native int ANVocalStyleTypeOf(HNObjectByReference ppType);

	static int queryNativeType(HNObjectByReference ppType) {
		return ANVocalStyleTypeOf(ppType);
	}

	/**
	 * Looks the integer up in the map built at class load, through NTypes.getEnum.
	 */
	public static ANVocalStyle get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(ANVocalStyleTypeOf(ppType));
		HNObject hType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The handle now belongs to the returned object; release it only on failure.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	static {
		Native.register(ANVocalStyle.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return ANVocalStyle.queryNativeType(ppType);
			}
		}, ANVocalStyle.class);
	}

	private int value;

	private ANVocalStyle(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
