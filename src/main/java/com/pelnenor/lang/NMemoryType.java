/*
 * Maps native memory-type codes to enum constants and binds the enum to a native type-query
 * function. The static initializer registers the native method, then adds the enum to the type map
 * with a callback that calls that query. nativeTypeOf runs the same query and wraps the returned
 * handle as an NType.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

import java.util.Map;

public enum NMemoryType implements NEnum {

	NONE(0),
	DEFAULT(1),
	ALIGNED(2),
	STANDARD(3),
	WIN32_LOCAL(4),
	WIN32_GLOBAL(5),
	/**
	 * Codes skip from 5 to 15, so they cannot be used as ordinal indexes.
	 */
	CUSTOM(15);

	private static final Map<Integer, NMemoryType> lookup = NTypes.getEnumMap(NMemoryType.class);

	static {
		// Registration must happen before the callback or nativeTypeOf invoke the native method.
		Native.register(NMemoryType.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference memoryTypeRef) {
				return memoryTypeOf(memoryTypeRef);
			}
		}, NMemoryType.class);
	}

	private int value;
	private NMemoryType(int value) {
		this.value = value;
	}

	static int memoryTypeOf(HNObjectByReference memoryTypeRef) {
		return NMemoryTypeTypeOf(memoryTypeRef);
	}

	public static NMemoryType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference memoryTypeRef = new HNObjectByReference();
		// The result is checked before the handle is read.
		NResult.check(NMemoryTypeTypeOf(memoryTypeRef));
		HNObject handle = memoryTypeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// After success the handle is null, so this releases it only when fromHandle throws.
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NMemoryTypeTypeOf(HNObjectByReference memoryTypeRef);

}
