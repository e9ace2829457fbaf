package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

/**
 * This class contains general types and helper functions used by the native wrapper for the {@code Bdif} component.<br>
 * These discrete enumeration values correspond to designations between values in ISO or ANSI fields or defining the values of particular pixel settings in
 * images.
 */
public final class BDIFTypes {
	/** Quality score not reported. */
	public static final int QUALITY_NOT_REPORTED = 0xfe;
	/** Attempted quality computation, but failed. */
	public static final int QUALITY_COMPUTATION_FAILED = 0xff;
	/** The certification scheme is FP Certification for AFIS tested products. */
	public static final int CERTIFICATION_SCHEME_ID_FP_FOR_AFIS = 1;
	/** The certification scheme is FP Certification for Personal Verification tested products. */
	public static final int CERTIFICATION_SCHEME_ID_FP_FOR_PERSONAL_VERIFICATION = 2;
	/** The certification scheme is FP Certification for Optical Fingerprint Scanners. */
	public static final int CERTIFICATION_SCHEME_ID_FP_FOR_OPTICAL_FINGERPRINT_SCANNERS = 3;
	/** Device unique identifier length in bytes. */
	public static final int IRIS_DEVICE_UNIQUE_IDENTIFIER_LENGTH = 16;
	/** Do not perform strict reading */
	public static final int FLAG_NON_STRICT_READ = 0x01;
	/** Do not check if product ID is registered */
	public static final int FLAG_DO_NOT_CHECK_CBEFF_PRODUCT_ID = 0x02;
	/** <b>Allow QualityBlock</b>. */
	public static final int FLAG_ALLOW_QUALITY = 0x04;
	/** <b>Allow feature values outside their legal values</b>. */
	public static final int FLAG_ALLOW_OUT_OF_BOUNDS_FEATURES = 0x08;

	static {
		// Runs before any static helper below, so every native method is bound before its first
		// call.
		Native.register(BDIFTypes.class, NBiometrics.NATIVE_LIBRARY);
		// Links BDIFTypes and every listed type to the single native type returned by
		// BdifTypesTypeOf.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference result) {
				return queryTypesType(result);
			}
		}, BDIFTypes.class, BDIFStandard.class, BDIFScaleUnits.class, BDIFFPPosition.class, BDIFFPImpressionType.class,
				BDIFFPatternClass.class, BDIFFPMinutiaType.class, BDIFGender.class, BDIFEyeColor.class, BDIFHairColor.class, BDIFFaceProperty.class,
				BDIFFaceExpression.class, BDIFFaceFeaturePointType.class, BDIFImageSourceType.class, BDIFEyePosition.class, BDIFIrisOrientation.class,
				BDIFIrisScanType.class, BDIFFPMinutiaNeighbor.class, BDIFFaceFeaturePoint.class, BDIFCertificationBlock.class,
				BDIFFaceExpressionBitMask.class, BDIFFacePostAcquisitionProcessing.class, BDIFFaceSpatialSamplingRateLevel.class,
				BDIFFaceTemporalSemantics.class, BDIFFPAnnotation.class, BDIFFPAnnotationCode.class, BDIFFPCaptureDeviceTechnology.class,
				BDIFFPExtendedData.class, BDIFFPExtendedDataTypeID.class, BDIFFPMinutiaRidgeEndingType.class, BDIFFPSegmentationStatus.class,
				BDIFCaptureDateTime.class);
	}

	/**
	 * Holds only constants and static helpers and is never instantiated.
	 */
	private BDIFTypes() {
	}

	static int queryTypesType(HNObjectByReference result) {
		return BdifTypesTypeOf(result);
	}

	/**
	 * Converts {@code angle} in degrees to the angle representation used by {@code standard}.
	 * @param angle Angle in degrees.
	 * @param standard The standard.
	 * @return The converted angle.
	 * @throws NullPointerException if {@code standard} is {@code null}.
	 */
	public static int angleFromDegrees(float angle, BDIFStandard standard) {
		// Checked here so a null standard fails with the argument's name before getValue is
		// reached.
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		return BdifAngleFromDegrees(angle, standard.getValue());
	}

	/**
	 * Converts {@code angle} in radians to the angle representation used by {@code standard}.
	 * @param angle Angle in radians.
	 * @param standard The standard.
	 * @return The converted angle.
	 * @throws NullPointerException if {@code standard} is {@code null}.
	 */
	public static int angleFromRadians(double angle, BDIFStandard standard) {
		// Checked here so a null standard fails with the argument's name before getValue is
		// reached.
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		return BdifAngleFromRadians(angle, standard.getValue());
	}

	/**
	 * Converts the {@code safeAngle} value from the representation used by {@code standard} to an angle in degrees.
	 * @param safeAngle Angle in the representation used by {@code standard}.
	 * @param standard The standard.
	 * @return Angle in degrees.
	 * @throws NullPointerException if {@code standard} is {@code null}.
	 */
	public static float angleToDegrees(byte safeAngle, BDIFStandard standard) {
		// Masking reads the byte as unsigned: (byte) 0xB4 is -76 in Java but reaches the
		// conversion as 180.
		return angleToDegrees(safeAngle & 0xFF, standard);
	}

	/**
	 * Converts the {@code safeAngle} value from the representation used by {@code standard} to an angle in degrees.
	 * @param safeAngle Angle in the representation used by {@code standard}.
	 * @param standard The standard.
	 * @return Angle in degrees.
	 * @throws NullPointerException if {@code standard} is {@code null}.
	 */
	public static float angleToDegrees(int safeAngle, BDIFStandard standard) {
		// The int overload passes safeAngle unchanged. A raw byte should go through the byte
		// overload so it is read as unsigned.
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		return BdifAngleToDegrees(safeAngle, standard.getValue());
	}

	/**
	 * Converts the {@code safeAngle} value from the representation used by {@code standard} to an angle in radians.
	 * @param safeAngle Angle in the representation used by {@code standard}.
	 * @param standard The standard.
	 * @return Angle in radians.
	 * @throws NullPointerException if {@code standard} is {@code null}.
	 */
	public static double angleToRadians(byte safeAngle, BDIFStandard standard) {
		// Same unsigned widening as angleToDegrees(byte): (byte) 0xB4 arrives as 180.
		return angleToRadians(safeAngle & 0xFF, standard);
	}

	/**
	 * Converts the {@code safeAngle} value from the representation used by {@code standard} to an angle in radians.
	 * @param safeAngle Angle in the representation used by {@code standard}.
	 * @param standard The standard.
	 * @return Angle in radians.
	 * @throws NullPointerException if {@code standard} is {@code null}.
	 */
	public static double angleToRadians(int safeAngle, BDIFStandard standard) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		return BdifAngleToRadians(safeAngle, standard.getValue());
	}

	/**
	 * Returns a string representation of {@code angle}.
	 * @param angle Angle value.
	 * @return String representation of {@code angle}.
	 */
	public static String angleToString(byte angle) {
		// Delegates to the byte overload taking an indent, so the unsigned masking still applies.
		return angleToString(angle, null);
	}

	/**
	 * Returns a string representation of {@code angle}.
	 * @param angle Angle value.
	 * @param indent Indent values.
	 * @return String representation of {@code angle}.
	 */
	public static String angleToString(byte angle, String indent) {
		// Masks the byte as unsigned before the int overload: (byte) 0xFF becomes 255, not -1.
		return angleToString(angle & 0xFF, indent);
	}

	/**
	 * Returns a string representation of {@code angle}.
	 * @param angle Angle value.
	 * @return String representation of {@code angle}.
	 */
	public static String angleToString(int angle) {
		// Passes the int on unchanged, including negative values and values above 255.
		return angleToString(angle, null);
	}

	/**
	 * Returns a string representation of {@code angle}.
	 * @param angle Angle value.
	 * @param indent Indent values.
	 * @return String representation of {@code angle}.
	 */
	public static String angleToString(int angle, String indent) {
		// indent may be null. The wrapper closes after the native call, and the returned native
		// string is freed even if conversion throws.
		try (NStringWrapper indentWrapper = new NStringWrapper(indent)) {
			HNStringByReference phString = new HNStringByReference();
			NResult.check(BdifAngleToStringN(angle, indentWrapper.getHandle(), phString));
			HNString hString = phString.getValue();
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		}
	}

	/**
	 * Returns format value built from owner and type.
	 * @param owner Organization ID.
	 * @param type Biometric format type.
	 * @return Format value.
	 */
	public static int makeFormat(short owner, short type) {
		// The owner and type are packed into one int in native code; getFormatOwner and
		// getFormatType read the two parts back.
		return BdifMakeFormat(owner, type);
	}

	/**
	 * Returns organization ID for the specified {@code format}.
	 * @param format The format.
	 * @return Organization ID for {@code format}.
	 */
	public static short getFormatOwner(int format) {
		return BdifGetFormatOwner(format);
	}

	/**
	 * Returns format type ID for the specified {@code format}.
	 * @param format The format.
	 * @return format type ID for {@code format}.
	 */
	public static short getFormatType(int format) {
		return BdifGetFormatType(format);
	}

	/**
	 * Checks for correct certification flag.
	 * @param block Certification flag.
	 * @return <b>true</b> if correct; otherwise, <b>false</b>.
	 */
	public static boolean isCertificationFlagValid(byte block) {
		// The byte is wrapped in NByte for the native call, which alone decides validity.
		return BdifCertificationFlagIsValid(new NByte(block));
	}

	/**
	 * Returns a string representation of {@code score}.
	 * @param score Quality score.
	 * @return String representation of {@code score}.
	 */
	public static String qualityToString(byte score) {
		return qualityToString(score, null);
	}

	/**
	 * Returns a string representation of {@code score}.
	 * @param score Quality score.
	 * @param indent Indent values.
	 * @return String representation of {@code score}.
	 */
	public static String qualityToString(byte score, String indent) {
		try (NStringWrapper indentWrapper = new NStringWrapper(indent)) {
			HNStringByReference phString = new HNStringByReference();
			// Unlike the angle helpers, score is not masked. It widens with sign, so (byte) 0xFE,
			// QUALITY_NOT_REPORTED, arrives as -2, not 254.
			NResult.check(BdifQualityToStringExN(score, indentWrapper.getHandle(), phString));
			HNString hString = phString.getValue();
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		}
	}

	/**
	 * Returns the native type shared by this class and every type registered with it in the static
	 * block.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifTypesTypeOf(phType));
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

	private static native int BdifTypesTypeOf(HNObjectByReference phType);

	private static native int BdifAngleFromDegrees(float angle, int standard);

	private static native int BdifAngleFromRadians(double angle, int standard);

	private static native float BdifAngleToDegrees(int safeAngle, int standard);

	private static native double BdifAngleToRadians(int safeAngle, int standard);

	private static native int BdifMakeFormat(short bdbOrganizationId, short formatType);

	private static native short BdifGetFormatOwner(int format);

	private static native short BdifGetFormatType(int format);

	private static native boolean BdifCertificationFlagIsValid(NByte block);

	private static native int BdifQualityToStringExN(int quality, HNString indent, HNStringByReference pValue);

	private static native int BdifAngleToStringN(int safeAngle, HNString indent, HNStringByReference pValue);

}
