/*
 * Enum giving BER tag encodings explicit native numbers, 0 for primitive and 1 for constructed,
 * with get(int) for the reverse mapping. The static block registers the type-of callback so the
 * framework knows the native enum type.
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

public enum BERTagEncoding implements NEnum {

	PRIMITIVE(0),
	CONSTRUCTED(1);

	/**
	 * Built from the two constants, which already exist when this initializer runs; get resolves
	 * native ints through it.
	 */
	private static final Map<Integer, BERTagEncoding> lookup = NTypes.getEnumMap(BERTagEncoding.class);

	static {
		Native.register(BERTagEncoding.class, NMedia.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BERTagEncoding.typeOfReference(phType);
			}
		}, BERTagEncoding.class);
	}

	private static native int BerTagEncodingTypeOf(HNObjectByReference phType);

	private int value;

	BERTagEncoding(int value) {
		this.value = value;
	}

	static int typeOfReference(HNObjectByReference phType) {
		return BerTagEncodingTypeOf(phType);
	}

	public static BERTagEncoding get(int value) {
		// The result for a number other than 0 or 1 depends on NTypes.getEnum.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BerTagEncodingTypeOf(phType));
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
