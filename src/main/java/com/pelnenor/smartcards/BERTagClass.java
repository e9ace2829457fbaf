/*
 * Enum giving the four BER tag classes explicit native numbers 0 to 3, with get(int) for the
 * reverse mapping. The static block registers the type-of callback so the framework knows the
 * native enum type.
 */
package com.pelnenor.smartcards;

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

public enum BERTagClass implements NEnum {

	UNIVERSAL(0),
	APPLICATION(1),
	CONTEXT_SPECIFIC(2),
	PRIVATE(3);

	/**
	 * Built from the constants, which already exist when this initializer runs; get resolves
	 * native ints through it.
	 */
	private static final Map<Integer, BERTagClass> lookup = NTypes.getEnumMap(BERTagClass.class);

	static {
		Native.register(BERTagClass.class, NMedia.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BERTagClass.typeOfReference(phType);
			}
		}, BERTagClass.class);
	}

	private static native int BerTagClassTypeOf(HNObjectByReference phType);

	private int value;

	BERTagClass(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference phType) {
		return BerTagClassTypeOf(phType);
	}

	public static BERTagClass get(int value) {
		// The result for a number with no constant depends on NTypes.getEnum.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BerTagClassTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the wrapper now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		// Returns the number given in the constant's declaration, which is what BERTag.getValue
		// passes to the native side.
		return value;
	}
}
