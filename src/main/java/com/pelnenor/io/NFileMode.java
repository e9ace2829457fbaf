/*
 * Maps the native file-mode codes 1 to 6 onto Java constants and back, and registers the enum with
 * NTypeMap so its native type can be found. get turns a code into a constant through the lookup
 * map filled when the class loads.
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

public enum NFileMode implements NEnum {

	CREATE_NEW(1),
	CREATE(2),
	OPEN(3),
	OPEN_OR_CREATE(4),
	TRUNCATE(5),
	APPEND(6);

	static {
		Native.register(NFileMode.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return typeOfReference(reference);
			}
		}, NFileMode.class);
	}

	private static final Map<Integer, NFileMode> lookup;
	private int value;

	private static native int NFileModeTypeOf(HNObjectByReference result);

	static int typeOfReference(HNObjectByReference reference) {
		return NFileModeTypeOf(reference);
	}

	public static NFileMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NFileModeTypeOf(reference));
		HNObject handle = reference.getValue();
		boolean success = false;
		try {
			// If fromHandle throws, the finally block unrefs the handle so it is not leaked; on
			// success the handle is left to the returned type.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	private NFileMode(int value) {
		this.value = value;
	}

	static {
		// Enum constants are initialized before this later static block runs, so every constant
		// exists when lookup is filled. For example, this lets get(3) find OPEN.
		lookup = NTypes.getEnumMap(NFileMode.class);
		for (NFileMode value : EnumSet.allOf(NFileMode.class)) {
			lookup.put(value.getValue(), value);
		}
	}

}
