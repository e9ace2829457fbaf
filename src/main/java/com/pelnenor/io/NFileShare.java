/*
 * Maps the native file-share codes 0 to 3 onto Java constants and back. The enum is registered
 * with NTypeMap, and a code-to-constant map for get is built when the class loads.
 */
package com.pelnenor.io;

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

public enum NFileShare implements NEnum {

	NONE(0),
	READ(1),
	WRITE(2),
	/**
	 * Its value 3 is the bitwise OR of READ (1) and WRITE (2).
	 */
	READ_WRITE(3);

	static {
		Native.register(NFileShare.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return typeOfReference(reference);
			}
		}, NFileShare.class);
	}

	private static final Map<Integer, NFileShare> lookup;
	private int value;

	private static native int NFileShareTypeOf(HNObjectByReference result);

	static int typeOfReference(HNObjectByReference reference) {
		return NFileShareTypeOf(reference);
	}

	public static NFileShare get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NFileShareTypeOf(reference));
		HNObject handle = reference.getValue();
		boolean success = false;
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			// Releases the type handle only when fromHandle failed, so a successful call leaves it
			// to the returned type.
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	private NFileShare(int value) {
		this.value = value;
	}

	static {
		// Fills lookup from getValue, for example 0 to NONE. get depends on this map, and enum
		// initialization order guarantees all four constants exist by now.
		lookup = NTypes.getEnumMap(NFileShare.class);
		for (NFileShare value : EnumSet.allOf(NFileShare.class)) {
			lookup.put(value.getValue(), value);
		}
	}

}
