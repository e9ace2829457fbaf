/*
 * Flags of a native module, each a single bit. get maps one int code to a constant through a
 * lookup built from the values, and getSet turns an int into an EnumSet through the same lookup.
 */
package com.pelnenor.lang;

import java.util.EnumSet;
import java.util.Map;

/**
 * Build options of a native module, as flags.
 */
public enum NModuleOption implements NEnum {

	DEBUG(0x00000001),
	PROFILE(0x00000002),
	UNICODE(0x00000004),
	NOUNICODE(0x00000008),
	;

	private static final Map<Integer, NModuleOption> lookup = NTypes.getEnumMap(NModuleOption.class);

	public static NModuleOption get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NModuleOption> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NModuleOption.class);
	}

	private final int value;

	NModuleOption(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
