package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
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

public final class FMRMinutia {

	static {
		Native.register(FMRMinutia.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return queryNativeType(phType);
			}
		}, FMRMinutia.class, FMRMinutiaData.class);
		Native.register(FMRMinutia.class, NBiometrics.NATIVE_LIBRARY);
	}

	public short x;

	public short y;

	public BDIFFPMinutiaType type;

	/**
	 * Encoded angle in the units of a BDIFStandard, not degrees or radians. The same byte gives
	 * different results under ANSI and ISO, so read and write it through the standard-aware
	 * methods.
	 */
	public byte angle;

	public byte quality;

	/**
	 * Defaults to the origin, END type, angle 0 and quality 0.
	 */
	public FMRMinutia() {
		this((short)0, (short)0, BDIFFPMinutiaType.END, (byte) 0);
	}

	static int queryNativeType(HNObjectByReference phObject) {
		return FmrMinutiaTypeOf(phObject);
	}

	/**
	 * Only negative results are rejected. The byte cast keeps the low 8 bits, so 128 to 255 are
	 * stored as negative bytes; for example, 200 becomes -56.
	 */
	private static byte checkAngle(int angle) {
		if (angle < 0) {
			throw new IllegalArgumentException("Invalid angle");
		}
		return (byte) angle;
	}

	private native static int FmrMinutiaTypeOf(HNObjectByReference phObject);

	private static native int FmrMinutiaToStringN(FMRMinutiaData minutia, HNString phString, HNStringByReference phStringInfo);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		// A failed native call throws through NResult before any handle is taken.
		NResult.check(FmrMinutiaTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the type object; only release on failure
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Given a standard, attempts to return angle value in radians.
	 * @param standard Standard by which angle will be converted.
	 * @return angle value in radians.
	 */
	public double getAngle(BDIFStandard standard) {
		return BDIFTypes.angleToRadians(angle, standard);
	}

	/**
	 * Given a standard, attempts to return angle value in degrees.
	 * @param standard Standard by which angle will be converted.
	 * @return angle value in degrees.
	 */
	public float getAngleDeg(BDIFStandard standard) {
		return BDIFTypes.angleToDegrees(angle, standard);
	}

	/**
	 * Assumes that angle value is defined in BDIFStandard.ANSI
	 * @return Angle value represented in radians.
	 */
	public double getAnsiAngle() {
		return BDIFTypes.angleToRadians(angle, BDIFStandard.ANSI);
	}

	/**
	 * Assumes that angle value is defined in BDIFStandard.ANSI
	 * @return Angle value represented in degrees.
	 */
	public float getAnsiAngleDeg() {
		return BDIFTypes.angleToDegrees(angle, BDIFStandard.ANSI);
	}

	/**
	 * Assumes that angle value is defined in BDIFStandard.ISO
	 * @return Angle value represented in radians.
	 */
	public double getIsoAngle() {
		return BDIFTypes.angleToRadians(angle, BDIFStandard.ISO);
	}

	/**
	 * Assumes that angle value is defined in BDIFStandard.ISO
	 * @return Angle value represented in degrees.
	 */
	public float getIsoAngleDeg() {
		return BDIFTypes.angleToDegrees(angle, BDIFStandard.ISO);
	}

	/**
	 * Sets angle value, given a standard.
	 * @param angle Angle value represented in radians.
	 * @param standard Standard by which angle will be represented.
	 */
	public void setAngle(double angle, BDIFStandard standard) {
		// The conversion and check run before the assignment, so a rejected angle throws
		// IllegalArgumentException and leaves the current value unchanged.
		this.angle = checkAngle(BDIFTypes.angleFromRadians(angle, standard));
	}

	/**
	 * Sets angle value, given a standard.
	 * @param angle Angle value represented in degrees.
	 * @param standard Standard by which angle will be represented.
	 */
	public void setAngleDeg(float angle, BDIFStandard standard) {
		this.angle = checkAngle(BDIFTypes.angleFromDegrees(angle, standard));
	}

	/**
	 * Sets angle represented in ANSI standard.
	 * @param angle New value of angle in radians.
	 */
	public void setAnsiAngle(double angle) {
		this.angle = checkAngle(BDIFTypes.angleFromRadians(angle, BDIFStandard.ANSI));
	}

	/**
	 * Sets angle represented in ANSI standard.
	 * @param angle New value of angle in degrees.
	 */
	public void setAnsiAngleDeg(float angle) {
		this.angle = checkAngle(BDIFTypes.angleFromDegrees(angle, BDIFStandard.ANSI));
	}

	/**
	 * Sets angle represented in ISO standard.
	 * @param angle New value of angle in radians.
	 */
	public void setIsoAngle(double angle) {
		this.angle = checkAngle(BDIFTypes.angleFromRadians(angle, BDIFStandard.ISO));
	}

	/**
	 * Sets angle represented in ISO standard.
	 * @param angle New value of angle in degrees.
	 */
	public void setIsoAngleDeg(float angle) {
		this.angle = checkAngle(BDIFTypes.angleFromDegrees(angle, BDIFStandard.ISO));
	}

	@Override
	public String toString() {
		return toString(null);
	}

	public final String toString(String format) {
		// Both the format wrapper and the native structure are closed on exit, including when
		// NResult.check throws.
		try (NStringWrapper phFormat = new NStringWrapper(format); FMRMinutiaData pData = new FMRMinutiaData()) {
			// The native formatter reads the minutia from pData, so pData must be filled from this
			// object before the call.
			pData.setObject(this);
			HNStringByReference phStringInfo = new HNStringByReference();
			NResult.check(FmrMinutiaToStringN(pData, phFormat.getHandle(), phStringInfo));
			HNString hString = phStringInfo.getValue();
			// The returned string handle is the caller's to release, and it is freed even if
			// conversion to a Java string fails.
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		}
	}

	public FMRMinutia(short x, short y, BDIFFPMinutiaType type, byte angle) {
		this(x, y, type, angle, (byte)0);
	}

	public FMRMinutia(short x, short y, BDIFFPMinutiaType type, double angle, BDIFStandard standard) {
		this(x, y, type, angle, (byte)0, standard);
	}

	public FMRMinutia(short x, short y, BDIFFPMinutiaType type, double angle, byte quality, BDIFStandard standard) {
		// The angle is converted and checked before any field is set, so a negative encoded angle
		// throws IllegalArgumentException from the constructor.
		this(x, y, type, checkAngle(BDIFTypes.angleFromRadians(angle, standard)), quality);
	}

	public FMRMinutia(short x, short y, BDIFFPMinutiaType type, byte angle, byte quality) {
		super();
		this.x = x;
		this.y = y;
		this.type = type;
		this.angle = angle;
		this.quality = quality;
	}

}
