/*
 * Maps the face position codes 0 to 5 used by the native biometrics library onto enum constants.
 * When the class loads, the static block binds the native type query to the biometrics library and
 * registers the enum with the type map. NatveTypeOf and nativeTypeOf both ask the library for this
 * enum's native type; the first returns the raw status and the second returns a checked NType.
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

public enum NCanonicalFacePosition implements NEnum {
	LEGACY(0),
	PORTRAIT(1),
	HALF_PROFILE_RIGHT(2),
	HALF_PROFILE_LEFT(3),
	PROFILE_RIGH(4),
	PROFILE_LEFT(5);

	private int value;

	private NCanonicalFacePosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static final Map<Integer, NCanonicalFacePosition> lookup = NTypes.getEnumMap(NCanonicalFacePosition.class);
	public static NCanonicalFacePosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		Native.register(NCanonicalFacePosition.class, NBiometrics.NATIVE_LIBRARY);
		// Gives the type map a NatveTypeOf, so it can ask the library for this enum's native type
		// through the bound native method.
		NTypeMap.addEnum(new NatveTypeOf(), NCanonicalFacePosition.class);
	}

	private static class NatveTypeOf implements NCore.NativeTypeOf {
		@Override
		public int typeOf(HNObjectByReference refType) {
			return NCanonicalFacePositionTypeOf(refType);
		}
	}

	/**
	 * NResult.check throws on a failing status before any handle exists. If wrapping the returned
	 * handle as an NType throws, the handle's reference is released and the error rethrown, so the
	 * failure does not leak the handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(NCanonicalFacePositionTypeOf(refType));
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

	private static native int NCanonicalFacePositionTypeOf(HNObjectByReference phType);
}
