/*
 * Maps the two signature kinds, subject and official, to native codes 0 and 1, and registers the
 * enum with the native library's type map. get turns a code back into a constant through a lookup
 * map built from the enum class. getValue gives the code, and nativeTypeOf fetches the native type
 * as an NType that owns its handle.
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

public enum ANSignatureType implements NEnum {

	SUBJECT(0x00),
	OFFICIAL(0x01);

	static {
		Native.register(ANSignatureType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference instance) {
				return readNativeType(instance);
			}
		}, ANSignatureType.class);
	}

	private ANSignatureType(int value) {
		this.value = value;
	}

	private int value;
	/**
	 * Initialized after the static block has run, since Java runs static initializers in source
	 * order, so get must not be reached from that block.
	 */
	private static final Map<Integer, ANSignatureType> lookup = NTypes.<ANSignatureType> getEnumMap(ANSignatureType.class);

	public static ANSignatureType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANSignatureTypeTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	static int readNativeType(HNObjectByReference instance) {
		return ANSignatureTypeTypeOf(instance);
	}

	private static native int ANSignatureTypeTypeOf(HNObjectByReference type);
}
