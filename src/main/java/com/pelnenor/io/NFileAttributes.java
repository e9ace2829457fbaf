/*
 * Maps integer file and directory metadata values onto Java constants. On class load it binds its
 * native type query, registers the enum with NTypeMap and fills a lookup map from each constant's
 * value, which get(int) then consults. nativeTypeOf wraps the native type handle as an NType and
 * unrefs the handle only if that wrapping fails.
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

/**
 * Contains constants that are used to specify metadata about a file or directory.
 */
public enum NFileAttributes implements NEnum {

	/**
	 * No file attributes.
	 */
	NONE(0x00000000),
	/**
	 * The file is a directory.
	 */
	DIRECTORY(0x00000001),
	;

	private static final Map<Integer, NFileAttributes> lookup;
	static {
		Native.register(NFileAttributes.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ptr) {
				return attributesTypeOf(ptr);
			}
		}, NFileAttributes.class);

		// The map comes from NTypes and is filled here with every constant keyed by getValue, so 0
		// maps to NONE and 1 to DIRECTORY.
		lookup = NTypes.getEnumMap(NFileAttributes.class);
		for (NFileAttributes item : EnumSet.allOf(NFileAttributes.class)) {
			lookup.put(item.getValue(), item);
		}
	}

	private int value;

	private NFileAttributes(int value) {
		this.value = value;
	}

	static int attributesTypeOf(HNObjectByReference ptr) {
		return NFileAttributesTypeOf(ptr);
	}

	/**
	 * Resolves a value through the lookup map built at class load, so get(1) gives DIRECTORY.
	 */
	public static NFileAttributes get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int NFileAttributesTypeOf(HNObjectByReference ptr);

	public static NType nativeTypeOf() {
		NType nativeType;
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(NFileAttributesTypeOf(ptr));
		HNObject hObject = ptr.getValue();
		try {
			nativeType = NObject.fromHandle(hObject, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			hObject = null;
		} finally {
			NObject.unref(hObject);
		}
		return nativeType;
	}

	@Override
	public int getValue() {
		return value;
	}
}
