/*
 * Maps native operating-system family codes to enum constants and back, and asks native code which
 * family is current. Each constant holds a distinct single-bit value, so several families can be
 * combined in one int mask. The static block binds the natives, registers the enum in NTypeMap,
 * and then builds the int-to-constant lookup that get, getSet and getCurrent use.
 */
package com.pelnenor.util;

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

public enum NOSFamily implements NEnum {

	/** Desktop versions of Microsoft Windows. */	
	WINDOWS(0x00000001),
	/** Microsoft Windows CE. */	
	WINDOWS_CE(0x00000002),
	/** Microsoft Windows Phone. */	
	WINDOWS_PHONE(0x00000004),
	/** Apple Mac OS X. */	
	MAC_OS_X(0x00000008),
	/** Apple iOS. */	
	IOS(0x00000010),
	/** Linux desktop versions. */	
	LINUX(0x00000020),
	/** Embedded Linux. */	
	EMBEDDED_LINUX(0x00000040),
	/** Android. */	
	ANDROID(0x00000080),
	/** Unix. */	
	UNIX(0x00000100),
	/** Mobile. */	
	MOBILE(0x00000200);

	static int typeOfNative(HNObjectByReference type) {
		return NOSFamilyTypeOf(type);
	}

	private static native int NOSFamilyTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		int result = NOSFamilyTypeOf(type);
		NResult.check(result);
		HNObject handle = type.getValue();
		NType value;
		try {
			value = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return value;
	}

	/**
	 * Built once in the static block from NTypes.getEnumMap; get and getSet both read it.
	 */
	private static final Map<Integer, NOSFamily> lookup;

	private static native int NOSFamilyGetCurrent();

	/**
	 * Resolves one native code through the lookup map.
	 */
	public static NOSFamily get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Hands the mask, the lookup and the class to NTypes.getEnumSet; for example, a mask of 0x21
	 * combines the WINDOWS and LINUX bits.
	 */
	public static EnumSet<NOSFamily> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NOSFamily.class);
	}

	/**
	 * Asks native code for the running family's code and resolves it through get.
	 */
	public static NOSFamily getCurrent() {
		return get(NOSFamilyGetCurrent());
	}
	/**
	 * The native code for this constant, returned by getValue for native calls.
	 */
	private int value;

	NOSFamily(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	static {
		Native.register(NOSFamily.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOfNative(type);
			}
		}, NOSFamily.class);
		// Runs after every constant has been constructed, so the map covers all ten values.
		lookup = NTypes.getEnumMap(NOSFamily.class);
	}

}
