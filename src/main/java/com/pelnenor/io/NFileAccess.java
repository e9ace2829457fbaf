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
 * Enumeration of file access modes.
 */
public enum NFileAccess implements NEnum {
	/**
	 * The file can only be accessed for reading.
	 */
	READ(0x00000001),
	/**
	 * The file can only be accessed for writing.
	 */
	WRITE(0x00000002),
	/**
	 * The file can be accessed for reading and writing.
	 */
	READ_WRITE(0x00000003),
	;

	private static final Map<Integer, NFileAccess> lookup;
	static {
		// The enum constants already exist when this block runs, so the lookup can be filled from
		// them.
		Native.register(NFileAccess.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ptr) {
				return accessTypeOf(ptr);
			}
		}, NFileAccess.class);

		// This maps each native integer value to its constant. The values must be distinct, or a
		// later put replaces an earlier one.
		lookup = NTypes.getEnumMap(NFileAccess.class);
		for (NFileAccess item : EnumSet.allOf(NFileAccess.class)) {
			// READ_WRITE (3) equals READ (1) | WRITE (2), yet it has its own entry under key 3.
			lookup.put(item.getValue(), item);
		}
	}

	private int value;

	private NFileAccess(int value) {
		this.value = value;
	}

	static int accessTypeOf(HNObjectByReference ptr) {
		return NFileAccessTypeOf(ptr);
	}

	/**
	 * Lookup goes by the native value, for example 3 gives READ_WRITE.
	 */
	public static NFileAccess get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int NFileAccessTypeOf(HNObjectByReference ptr);

	public static NType nativeTypeOf() {
		NType nativeType;
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(NFileAccessTypeOf(ptr));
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
