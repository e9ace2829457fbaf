/*
 * Lists the spectral bands of a face capture device with explicit native codes from 0x00 to 0x03,
 * and registers the enum's native type with NTypeMap. get(int) turns a native code back into a
 * constant through the lookup map, and getValue returns the stored code.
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

public enum FCRImageCaptureDeviceSpectral implements NEnum {

	/**
	 * Here the codes match the ordinals (UNSPECIFIED is 0, THERMAL is 3), but getValue reads the
	 * field, so the two can differ if constants are reordered.
	 */
	UNSPECIFIED(0x00), WHITE_LIGHT(0x01), NEAR_INFRARED(0x02), THERMAL(0x03);

	static {
		Native.register(FCRImageCaptureDeviceSpectral.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return typeOfReference(ref);
			}
		}, FCRImageCaptureDeviceSpectral.class);
	}

	private static final Map<Integer, FCRImageCaptureDeviceSpectral> lookup = NTypes.getEnumMap(FCRImageCaptureDeviceSpectral.class);

	public static FCRImageCaptureDeviceSpectral get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static int typeOfReference(HNObjectByReference ref) {
		return FcrImageCaptureDeviceSpectralTypeOf(ref);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		// The status is checked before the handle is taken from refType.
		NResult.check(FcrImageCaptureDeviceSpectralTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			// If this throws, hType is still set and the finally block unrefs it.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * This field holds the code passed by the constant's declaration.
	 */
	private int value;

	private FCRImageCaptureDeviceSpectral(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int FcrImageCaptureDeviceSpectralTypeOf(HNObjectByReference ref);
}
