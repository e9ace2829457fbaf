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

/**
 * Codes run from 0 to 3 without gaps, so ordinal happens to equal value. Still convert with get()
 * and getValue(), so a constant added out of order does not shift the mapping.
 */
public enum ANLPContactLine implements NEnum {

	UNSPECIFIED(0),
	LINEAR_CONTACT_LINE(1),
	CURVED_CONTACT_LINE(2),
	MIXED_SHAPE_CONTACT_LINE(3);

	static {
		// Must run before the native method is called; class initialization guarantees this.
		Native.register(ANLPContactLine.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return queryNativeTypeOf(typePtr);
			}
		}, ANLPContactLine.class);
	}

	static int queryNativeTypeOf(HNObjectByReference typePtr) {
		return ANLPContactLineTypeOf(typePtr);
	}

	private static final Map<Integer, ANLPContactLine> lookup = NTypes.getEnumMap(ANLPContactLine.class);

	private int value;

	private ANLPContactLine(int value) {
		this.value = value;
	}

	public static ANLPContactLine get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(ANLPContactLineTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// the handle is now owned by the returned object
			type = null;
			return result;
		} finally {
			// Releases the handle only when fromHandle threw.
			NObject.unref(type);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Gets type of native ANLPContactLine.
	 *
	 * @param pType A pointer that upon successful completion will store a handle to the retrieved type.
	 * @return result code of the operation.
	 */
	private static native int ANLPContactLineTypeOf(HNObjectByReference pType);
}
