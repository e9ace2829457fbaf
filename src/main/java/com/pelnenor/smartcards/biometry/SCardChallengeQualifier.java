/*
 * Maps the native challenge qualifier codes 0 and 1 to Java constants. An int read from the native
 * side becomes a constant through get, and a constant gives back its int through getValue. Loading
 * the class binds the native type query to the media library and registers the enum with the type
 * map. nativeTypeOf asks the native side for the type handle and wraps it as an NType, releasing
 * the handle if wrapping throws.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

public enum SCardChallengeQualifier implements NEnum {

	UNSPECIFIED(0),
	UTF8_CODING(1);

	/**
	 * Built once from the declared constants and keyed by their values; get reads from this map.
	 */
	private static Map<Integer, SCardChallengeQualifier> lookup = NTypes.getEnumMap(SCardChallengeQualifier.class);

	private int value;

	static {
		// This binding happens when the class is first loaded, before the native query below can
		// be called.
		Native.register(SCardChallengeQualifier.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return resolveTypeOf(type);
			}
		}, SCardChallengeQualifier.class);
	}

	private SCardChallengeQualifier(int value) {
		this.value = value;
	}

	static int resolveTypeOf(HNObjectByReference type) {
		return SCardChallengeQualifierTypeOf(type);
	}

	public static SCardChallengeQualifier get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	/**
	 * Gets the native type of SCardChallengeQualifier.
	 *
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		// The status is checked before the handle is read, so a failed query never reaches the
		// wrapping step.
		NResult.check(SCardChallengeQualifierTypeOf(hType));
		HNObject handle = hType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			// On a failed wrap the handle is released so it does not stay referenced, then the
			// same error is rethrown.
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	// ===========================================================
	// Getters and setters
	// ===========================================================

	@Override
	public int getValue() {
		return value;
	}

	// ===========================================================
	// Private static native methods
	// ===========================================================

	private static native int SCardChallengeQualifierTypeOf(HNObjectByReference phType);

}
