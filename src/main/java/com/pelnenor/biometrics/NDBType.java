/*
 * Mirrors the native database value-type codes as enum constants with the same integers, and
 * registers the enum with the type map when the class loads. The codes are not contiguous: BLOB is
 * 4, and no constant carries 3.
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

public enum NDBType implements NEnum {
	NONE(0),
	STRING(1),
	INTEGER(2),
	BLOB(4);

	private int value;

	private NDBType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static final Map<Integer, NDBType> lookup = NTypes.getEnumMap(NDBType.class);
	public static NDBType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		// Binding must come before registration, because NatveTypeOf calls the native method this
		// line binds.
		Native.register(NDBType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NatveTypeOf(), NDBType.class);
	}

	private static class NatveTypeOf implements NCore.NativeTypeOf {
		@Override
		public int typeOf(HNObjectByReference refType) {
			return NDBTypeTypeOf(refType);
		}
	}

	/**
	 * Uses the same checked wrapping as the other enums: a failing status throws before a handle
	 * exists, and a failing wrap releases the handle before rethrowing.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(NDBTypeTypeOf(refType));
		HNObject handle = refType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return type;
	}

	private static native int NDBTypeTypeOf(HNObjectByReference phType);
}
