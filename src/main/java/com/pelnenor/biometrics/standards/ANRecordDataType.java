/*
 * Maps the integer codes 0 to 2 to enum constants and provides the matching native type object.
 * The static block binds this class's native method to the biometrics library and registers a
 * type-of callback for the enum with NTypeMap.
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

public enum ANRecordDataType implements NEnum {

	BINARY(0),
	ASCII(1),
	ASCII_BINARY(2);

	/**
	 * Built once from the constants and keyed by each constant's value, so get resolves a code
	 * without scanning values().
	 */
	private static final Map<Integer, ANRecordDataType> lookup = NTypes.getEnumMap(ANRecordDataType.class);

	private int value;

	static {
		// Must run before ANRecordDataTypeTypeOf is first called, since it binds that native
		// declaration.
		Native.register(ANRecordDataType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference reference) {
				return typeOfReference(reference);
			}
		}, ANRecordDataType.class);
	}

	private ANRecordDataType(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference reference) {
		return ANRecordDataTypeTypeOf(reference);
	}

	/**
	 * For example, get(2) returns ASCII_BINARY.
	 */
	public static ANRecordDataType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		// Checks the native status code before the reference's handle is read.
		NResult.check(ANRecordDataTypeTypeOf(reference));
		NType type = null;
		HNObject value = reference.getValue();
		try {
			type = NObject.fromHandle(value, true, true, NType.class);
			// The returned object now owns the handle; only release it on failure.
			value = null;
		} finally {
			NObject.unref(value);
		}
		return type;
	}

	private static native int ANRecordDataTypeTypeOf(HNObjectByReference reference);

	@Override
	public int getValue() {
		return this.value;
	}
}
