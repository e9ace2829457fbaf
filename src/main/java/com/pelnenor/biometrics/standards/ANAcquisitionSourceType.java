/*
 * Enumerates acquisition source kinds, each carrying a fixed native integer code from 0 to 31. A
 * lookup map built from the constants turns codes back into values through get, and getValue gives
 * the code for native calls. The static block binds the native function and registers the enum
 * with NTypeMap. nativeTypeOf returns the native type object for the enum.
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

public enum ANAcquisitionSourceType implements NEnum {

	// ==========================================================
	// Public enum values
	// ==========================================================
	UNSPECIFIED(0),
	/**
	 * Codes rise by one in declaration order with no gaps, from 0 for UNSPECIFIED to 31 for OTHER.
	 */
	STATIC_DIGITAL_IMAGE_FROM_UNKNOWN_SOURCE(1),
	STATIC_DIGITAL_IMAGE_FROM_DIGITAL_CAMERA(2),
	STATIC_DIGITAL_IMAGE_FROM_SCANNER(3),
	SINGLE_VIDEO_FRAME_FROM_UNKNOWN_SOURCE(4),
	SINGLE_VIDEO_FRAME_FROM_ANALOG_CAMERA(5),
	SINGLE_VIDEO_FRAME_FROM_DIGITAL_CAMERA(6),
	VIDEO_SEQUENCE_FROM_UNKNOWN_SOURCE(7),
	VIDEO_SEQUENCE_FROM_ANALOG_CAMERA_IN_ANALOG_FORMAT(8),
	VIDEO_SEQUENCE_FROM_ANALOG_SOURCE_IN_DIGITAL_FORMAT(9),
	VIDEO_SEQUENCE_FROM_DIGITAL_CAMERA(10),
	COMPUTER_SCREEN_IMAGE_CAPTURE(11),
	ANALOG_AUDIO_RECORDING_DEVICE_IN_ANALOG_FORM(12),
	ANALOG_AUDIO_RECORDING_DEVICE_IN_DIGITAL_FORM(13),
	DIGITAL_AUDIO_RECORDING_DEVICE(14),
	LANDLINE_TELEPHONE_BOTH_SENDER_AND_RECEIVER(15),
	MOBILE_TELEPHONE_BOTH_SENDER_AND_RECEIVER(16),
	SATELLITE_TELEPHONE_BOTH_SENDER_AND_RECEIVER(17),
	TELEPHONE_UNKNOWN_OR_MIXED_SOURCE(18),
	TELEVISION_NSTC(19),
	TELEVISION_PAL(20),
	TELEVISION_OTHER(21),
	VOIP(22),
	RADIO_TRANSMISSION_SHORT_WAVE(23),
	RADIO_TRANSMISSION_AMATEUR_RADIO(24),
	RADIO_TRANSMISSION_FM(25),
	RADIO_TRANSMISSION_LONG_WAVE(26),
	RADIO_TRANSMISSION_AM(27),
	RADIO_TRANSMISSION_AIRCRAFT_FREQUENCIES(28),
	RADIO_TRANSMISSION_SHIP_AND_COASTAL_STATION_FREQUENCIES(29),
	VENDOR_SPECIFIC_CAPTURE_FORMAT(30),
	OTHER(31);

	// ==========================================================
	// Private static final fields
	// ==========================================================
	private static final Map<Integer, ANAcquisitionSourceType> lookup = NTypes.getEnumMap(ANAcquisitionSourceType.class);

	// ==========================================================
	// Private fields
	// ==========================================================
	private int value;

	// ==========================================================
	// Public static initializers
	// ==========================================================
	static {
		// The enum constants and the lookup map declared above are initialized before this block
		// runs, in textual order.
		Native.register(ANAcquisitionSourceType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference reference) {
				return queryNativeType(reference);
			}
		}, ANAcquisitionSourceType.class);
	}

	// ==========================================================
	// Private constructors
	// ==========================================================
	private ANAcquisitionSourceType(int value) {
		// The code is assigned only here, once per constant.
		this.value = value;
	}

	// ==========================================================
	// Package private static methods
	// ==========================================================
	static int queryNativeType(HNObjectByReference reference) {
		// Calls ANAcquisitionSourceTypeTypeOf, the enum's own type function and not the one
		// ANAcquisitionSource uses; the status is returned unchecked.
		return ANAcquisitionSourceTypeTypeOf(reference);
	}

	// ==========================================================
	// Public static methods
	// ==========================================================
	public static ANAcquisitionSourceType get(int value) {
		// Looks the code up in the map: for example, get(3) returns
		// STATIC_DIGITAL_IMAGE_FROM_SCANNER and get(22) returns VOIP.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANAcquisitionSourceTypeTypeOf(type));
		HNObject typeRef = type.getValue();
		try {
			// If wrapping fails, typeRef is still set and finally releases it. Once the NType is
			// built, typeRef is cleared so the handle stays with the NType.
			NType result = NObject.fromHandle(typeRef, true, true, NType.class);
			// ownership of the handle passed to the returned object
			typeRef = null;
			return result;
		} finally {
			NObject.unref(typeRef);
		}
	}

	// ==========================================================
	// Public methods
	// ==========================================================
	@Override
	public int getValue() {
		// Returns the code given at construction, for example 31 for OTHER or 0 for UNSPECIFIED.
		return value;
	}

	// ==========================================================
	// Private static native methods
	// ==========================================================
	private static native int ANAcquisitionSourceTypeTypeOf(HNObjectByReference reference);
}
