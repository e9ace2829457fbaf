/*
 * Maps integer codes for fingerprint capture-device technologies to Java constants and links the
 * enum to its native type. Loading the class registers its native methods against the biometrics
 * library and adds the enum to NTypeMap, with a callback that asks the native side for the type
 * handle. get turns an integer code into a constant through a map built from the constants, and
 * nativeTypeOf wraps the native type handle in an NType.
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

public enum EBDIFFPCaptureDeviceTechnology implements NEnum {

	/**
	 * Codes are fixed values, not ordinals: UNSPECIFIED has ordinal 0 but code -1, and no constant
	 * carries code 8, so ordinals and codes differ throughout.
	 */
	UNSPECIFIED(-1), UNKNOWN(0), OTHER(1), SCANNED_INK_ON_PAPER(2), OPTICAL_TIR_BRIGHT_FIELD(3), OPTICAL_TIR_DARK_FIELD(4), OPTICAL_IMAGE(5), OPTICAL_LOW_FREQUENCY_3D_MAPPED(
			6), OPTICAL_HIGH_FREQUENCY_3D_MAPPED(7), CAPACITIVE(9), CAPACITIVE_RF(10), ELECTRO_LUMINESCENCE(11), REFLECTED_ULTRASONIC(12), IMPEDIOGRAPHIC_ULTRASONIC(
			13), THERMAL(14), DIRECT_PRESSURE(15), INDIRECT_PRESSURE(16), LIVE_TAPE(17), LATENT_IMPRESSION(18), LATENT_PHOTO(19), LATENT_MOLDED(20), LATENT_TRACING(
			21), LATENT_LIFT(22),;

	static {
		// Registration must happen before any native method of this enum runs, including the
		// typeOf callback handed to NTypeMap just below.
		Native.register(EBDIFFPCaptureDeviceTechnology.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppValue) {
				return EBDIFFPCaptureDeviceTechnology.typeOfReference(ppValue);
			}
		}, EBDIFFPCaptureDeviceTechnology.class);
	}

	private static native int EBdifFPCaptureDeviceTechnologyTypeOf(HNObjectByReference phType);

	static int typeOfReference(HNObjectByReference ppValue) {
		return EBdifFPCaptureDeviceTechnologyTypeOf(ppValue);
	}

	public static EBDIFFPCaptureDeviceTechnology get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns {@link NType} for this type.
	 *
	 * @return {@link NType} for this type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		// The native call's result code goes through NResult.check before the handle left in
		// ppType is read.
		NResult.check(EBdifFPCaptureDeviceTechnologyTypeOf(ppType));
		HNObject pType = ppType.getValue();
		NType value;
		try {
			value = NObject.fromHandle(pType, true, true, NType.class);
		} catch (Throwable e) {
			// If wrapping the handle throws, the handle is released here before the error is
			// rethrown.
			NObject.unref(pType);
			throw e;
		}
		NObject.unref(null);
		return value;
	}

	private int value;

	private EBDIFFPCaptureDeviceTechnology(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Declared last, so it is filled after the static block during class initialization; get reads
	 * it.
	 */
	private static final Map<Integer, EBDIFFPCaptureDeviceTechnology> lookup = NTypes.getEnumMap(EBDIFFPCaptureDeviceTechnology.class);
}
