/*
 * Maps biometric attribute identifiers to the integer codes used by the native library. The codes
 * fall into separate ranges: 1–19, 200–213 with 299, 380–382, 400–421 with 580–599, and 600–609. A
 * lookup map built from the constants turns native ints back into constants, and the static block
 * registers the enum's native type query with NTypeMap.
 */
package com.pelnenor.biometrics;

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

public enum NBiometricAttributeId implements NEnum {
	QUALITY(1),
	DETECTION_CONFIDENCE(2),
	LIVENESS(3),
	OCCLUSION(4),
	RESOLUTION(5),
	MOTION_BLUR(6),
	COMPRESSION_ARTIFACTS(7),
	OVEREXPOSURE(8),
	UNDEREXPOSURE(9),
	GRAYSCALE_DENSITY(10),
	SHARPNESS(11),
	CONTRAST(12),
	BACKGROUND_UNIFORMITY(13),
	SATURATION(14),
	NOISE(15),
	WASHED_OUT(16),
	PIXELATION(17),
	INTERLACE(18),
	LIVENESS_QUALITY(19),

	TOO_WET(200),
	TOO_DRY(201),
	PRESSED_TOO_HARD(202),
	PRESSED_TOO_SOFT(203),
	FINGER_TIP(204),
	SLAP_WRONG_HAND(205),
	SLAP_UNNATURAL_HAND_GEOMETRY(206),
	SLAP_FINGER_ANGLE_TOO_DIFFERENT(207),
	ANOMALY_LOW_AREA(208),
	ANOMALY_INTERDIGIT(209),
	ANOMALY_SECOND_PHALAX(210),
	ANOMALY_PALM(211),
	ANOMALY_INVISIBLE_PATTERN(212),
	ANOMALY_FOOT_PRINT(213),
	GHOST_FINGER(299),

	NFIQ_10(380),
	NFIQ_20(381),
	NFIQ_21(382),

	AGE(400),
	POSE(401),
	EYES_OPEN(402),
	DARK_GLASSES(403),
	GLASSES(404),
	MOUTH_OPEN(405),
	BEARD(406),
	MUSTACHE(407),
	HEAD_COVERING(408),
	HEAVY_FRAME_GLASSES(409),
	LOOKING_AWAY(410),
	RED_EYE(411),
	FACE_DARKNESS(412),
	SKIN_TONE(413),
	SKIN_REFLECTION(414),
	GLASSES_REFLECTION(415),
	FACE_MASK(416),
	ADDITIONAL_FACES_DETECTED(417),
	GENDER_MALE(418),
	GENDER_FEMALE(419),
	SMILE(420),
	IMAGE_QUALITY(421),
	EYES_SIZE(580),
	NOSE_SIZE(581),
	MOUTH_SIZE(582),
	HEAD_MOVEMENT(583),
	IMAGE_RESOLUTION(584),
	MORPH(599),

	USABLE_IRIS_AREA(600),
	IRIS_SCLERA_CONTRAST(601),
	IRIS_PUPIL_CONTRAST(602),
	PUPIL_BOUNDARY_CIRCULARITY(603),
	IRIS_BOUNDARY_CIRCULARITY(604),
	GRAYSCALE_UTILISATION(605),
	PUPIL_TO_IRIS_RATIO(606),
	IRIS_PUPIL_CONCENTRICITY(607),
	MARGIN_ADEQUACY(608),
	COSMETIC_LENSES(609);

	/**
	 * Keys are each constant's getValue(), so get(381) returns NFIQ_20. The constants are created
	 * before this field, so the map sees all of them.
	 */
	private static final Map<Integer, NBiometricAttributeId> lookup = NTypes.getEnumMap(NBiometricAttributeId.class);

	static {
		// Binds NBiometricAttributeIdTypeOf to the native library; this must happen before
		// nativeTypeOf or the registered type query runs.
		Native.register(NBiometricAttributeId.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return attributeIdTypeOf(value);
			}
		}, NBiometricAttributeId.class);
	}

	/**
	 * Passes the status code back unchecked, as the NativeTypeOf callback expects.
	 */
	static int attributeIdTypeOf(HNObjectByReference value) {
		return NBiometricAttributeIdTypeOf(value);
	}

	public static NBiometricAttributeId get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NBiometricAttributeIdTypeOf(value));
		HNObject handle = value.getValue();
		NType type;
		// If wrapping fails, the handle is released before rethrowing so the reference obtained
		// from the native call is not leaked.
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	private static native int NBiometricAttributeIdTypeOf(HNObjectByReference value);

	/**
	 * The native code for this constant, for example 200 for TOO_WET; getValue returns it for
	 * native calls and as the key in lookup.
	 */
	private int value;

	private NBiometricAttributeId(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
