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
 * Enumeration of the iris orientation kind.
 */
public enum BDIFIrisOrientation implements NEnum {

	/** Undefined. */
	UNDEFINED(0),
	/** Base. */
	BASE(1),
	/** Flipped representation. */
	FLIPPED(2);

	/**
	 * Keyed by each constant's value. The values 0 to 2 match the ordinals here, but get still
	 * resolves through this map.
	 */
	private static final Map<Integer, BDIFIrisOrientation> lookup = NTypes.getEnumMap(BDIFIrisOrientation.class);

	static {
		// Binds this enum's native methods and links the enum to its native type, so the runtime
		// can map that type back to this class.
		Native.register(BDIFIrisOrientation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference result) {
				return queryIrisOrientationType(result);
			}
		}, BDIFIrisOrientation.class);
	}

	static int queryIrisOrientationType(HNObjectByReference result) {
		return BdifIrisOrientationTypeOf(result);
	}

	private int value;

	private BDIFIrisOrientation(int value) {
		this.value = value;
	}

	/**
	 * Returns the BDIFIrisOrientation enumeration that matches <b>value</b>.
	 *
	 * @param value
	 *          The value of type BDIFIrisOrientation.
	 * @return The corresponding BDIFIrisOrientation enumeration object.
	 */
	public static BDIFIrisOrientation get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 *  Returns the native type.
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifIrisOrientationTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passed to the returned object
			hType = null;
			return type;
		} finally {
			// hType is still set here only if fromHandle threw, so a failed wrap releases the
			// handle; after success the returned NType keeps it.
			NObject.unref(hType);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifIrisOrientationTypeOf(HNObjectByReference phType);
}
