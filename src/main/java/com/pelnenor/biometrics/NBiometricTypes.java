package com.pelnenor.biometrics;

/**
 * Conversions of the biometric value types. Angles of minutiae, cores and deltas are stored in
 * raw units: 256 units make a full turn, so a raw angle is 0 to 255.
 */
public final class NBiometricTypes {

	private static final int ANGLE_UNITS = 256;

	private NBiometricTypes() {
	}

	private static int normalizeAngle(long value) {
		return (int) (((value % ANGLE_UNITS) + ANGLE_UNITS) % ANGLE_UNITS);
	}

	public static float angleToDegrees(int value) {
		return value * 360f / ANGLE_UNITS;
	}

	public static float angleToDegrees(byte value) {
		return angleToDegrees(value & 0xFF);
	}

	public static int angleFromDegrees(float value) {
		return normalizeAngle(Math.round(value * ANGLE_UNITS / 360.0));
	}

	public static double angleToRadians(int value) {
		return value * 2 * Math.PI / ANGLE_UNITS;
	}

	public static double angleToRadians(byte value) {
		return angleToRadians(value & 0xFF);
	}

	public static int angleFromRadians(double value) {
		return normalizeAngle(Math.round(value * ANGLE_UNITS / (2 * Math.PI)));
	}

	/**
	 * An NFIQ 1.0 score (1, the best, to 5) as an NFIQ quality; any other value is UNKNOWN.
	 */
	public static NFIQQuality NFIQ1ToNFIQQuality(short value) {
		return value >= 1 && value <= 5 ? NFIQQuality.get(value) : NFIQQuality.UNKNOWN;
	}

}
