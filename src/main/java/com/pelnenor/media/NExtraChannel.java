/*
 * Maps the native codes for an extra image channel to Java constants: 0 none, 1 alpha, 2 palpha.
 * The static initializer binds the native methods and registers the enum with NTypeMap. get turns
 * a code back into a constant through a lookup map, and isValid asks the native library about the
 * constant's code.
 */
package com.pelnenor.media;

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

public enum NExtraChannel implements NEnum {

	NONE(0),

	ALPHA(1),

	PALPHA(2);

	/**
	 * Built when the class loads, before the static block runs, and keyed by each constant's code,
	 * so get(1) returns ALPHA.
	 */
	private static final Map<Integer, NExtraChannel> lookup = NTypes.getEnumMap(NExtraChannel.class);

	static {
		Native.register(NExtraChannel.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phObject) {
				return nativeTypeId(phObject);
			}
		}, NExtraChannel.class);
	}

	static int nativeTypeId(HNObjectByReference phObject) {
		return NExtraChannelTypeOf(phObject);
	}

	public static NExtraChannel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NExtraChannelTypeOf(phObject));
		HNObject handle = phObject.getValue();
		NType value;
		// If wrapping the type handle throws, the handle is released with NObject.unref before the
		// error is rethrown.
		try {
			value = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return value;
	}

	private int value;

	NExtraChannel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Validity is decided by the native library from the constant's integer value, not in Java.
	 */
	public boolean isValid() {
		return NExtraChannelIsValid(value);
	}

	private static native boolean NExtraChannelIsValid(int extraChannel);

	private static native int NExtraChannelTypeOf(HNObjectByReference phObject);

}
