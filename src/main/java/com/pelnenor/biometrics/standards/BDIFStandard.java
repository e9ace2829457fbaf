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
 * Enumeration of ISO or ANSI BDIF standards.
 */
public enum BDIFStandard implements NEnum {

	/** Unspecified. */
	UNSPECIFIED(-1),
	/** ISO standard. */
	ISO(0),
	/** ANSI standard. */
	ANSI(1);

	/**
	 * UNSPECIFIED has value -1 but ordinal 0, so get resolves by value through this map, never by
	 * ordinal.
	 */
	private static final Map<Integer, BDIFStandard> lookup = NTypes.getEnumMap(BDIFStandard.class);

	static {
		// Binds this enum's native methods and links the enum to its native type, so the runtime
		// can map that type back to this class.
		Native.register(BDIFStandard.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference result) {
				return queryStandardType(result);
			}
		}, BDIFStandard.class);
	}

	static int queryStandardType(HNObjectByReference result) {
		return BdifStandardTypeOf(result);
	}

	private int value;

	private BDIFStandard(int value) {
		this.value = value;
	}

	/**
	 * Returns the BDIFStandard enumeration that matches <b>value</b>.
	 *
	 * @param value
	 *          The value of type BDIFStandard.
	 * @return The corresponding BDIFStandard enumeration object.
	 */
	public static BDIFStandard get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns the native type.
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifStandardTypeOf(phType));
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

	/**
	 * Checks if this enum is valid.
	 * @return <b>true</b> if this enum is valid; otherwise <b>false</b>.
	 */
	public boolean isValid() {
		// Validity is decided by the native library from the numeric value alone.
		return BdifStandardIsValid(value);
	}

	private static native boolean BdifStandardIsValid(int value);

	private static native int BdifStandardTypeOf(HNObjectByReference phType);
}
