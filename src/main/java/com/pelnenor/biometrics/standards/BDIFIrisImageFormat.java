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
 * Enumeration of iris image formats.
 */
public enum BDIFIrisImageFormat implements NEnum {

	/** Unspecified. */
	UNSPECIFIED(0),
	/** Uncropped image. */
	UNCROPPED(1),
	VGA(2),
	/** Cropped image. */
	CROPPED(3),
	/** Cropped and masked image. */
	CROPPED_AND_MASKED(7);

	/**
	 * Keyed by each constant's value, not its ordinal. The values skip 4 to 6, so
	 * CROPPED_AND_MASKED has value 7 but ordinal 4.
	 */
	private static final Map<Integer, BDIFIrisImageFormat> lookup = NTypes.getEnumMap(BDIFIrisImageFormat.class);

	static {
		// Binds this enum's native methods and links the enum to its native type, so the runtime
		// can map that type back to this class.
		Native.register(BDIFIrisImageFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference result) {
				return queryIrisImageFormatType(result);
			}
		}, BDIFIrisImageFormat.class);
	}

	static int queryIrisImageFormatType(HNObjectByReference result) {
		return BdifIrisImageFormatTypeOf(result);
	}

	private int value;

	private BDIFIrisImageFormat(int value) {
		this.value = value;
	}

	/**
	 * Returns the BDIFIrisImageFormat enumeration that matches <b>value</b>.
	 *
	 * @param value
	 *          The value of type BDIFIrisImageFormat.
	 * @return The corresponding BDIFIrisImageFormat enumeration object.
	 */
	public static BDIFIrisImageFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 *  Returns the native type.
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifIrisImageFormatTypeOf(phType));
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

	private static native int BdifIrisImageFormatTypeOf(HNObjectByReference phType);
}
